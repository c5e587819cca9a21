/*
 * Declares the chainable configuration calls for a shipping-address row: its Address, a click
 * listener, a selected flag, the Epoxy id, layout, span size and lifecycle callbacks. Each call
 * returns the builder, so a row can be set up in a single expression. ShippingAddressModel_
 * implements it and narrows each return type to itself.
 */
package org.bridato.zhx.mall.epoxy;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import org.bridato.zhx.mall.data.Address;

import org.jetbrains.annotations.NotNull;

public interface ShippingAddressModelBuilder {
  /**
   * Sets the address the row shows.
   */
  ShippingAddressModelBuilder address(@NotNull Address address);

  /**
   * Takes a callback that receives the typed model and holder. It shares storage with the plain
   * View.OnClickListener overload below, so whichever is called last replaces the other.
   */
  ShippingAddressModelBuilder listener(
      @NotNull OnModelClickListener<ShippingAddressModel_, ShippingAddressModel.ShippingAddressHolder> listener);

  ShippingAddressModelBuilder listener(@NotNull View.OnClickListener listener);

  ShippingAddressModelBuilder selected(boolean selected);

  /**
   * The id overloads build the row's Epoxy id from a number, several numbers, a string key,
   * several keys, or a key plus a number.
   */
  ShippingAddressModelBuilder id(long id);

  ShippingAddressModelBuilder id(@Nullable Number... ids);

  ShippingAddressModelBuilder id(long id1, long id2);

  ShippingAddressModelBuilder id(@Nullable CharSequence key);

  ShippingAddressModelBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

  ShippingAddressModelBuilder id(@Nullable CharSequence key, long id);

  ShippingAddressModelBuilder layout(@LayoutRes int layoutRes);

  ShippingAddressModelBuilder spanSizeOverride(
      @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

  ShippingAddressModelBuilder onBind(
      OnModelBoundListener<ShippingAddressModel_, ShippingAddressModel.ShippingAddressHolder> listener);

  ShippingAddressModelBuilder onUnbind(
      OnModelUnboundListener<ShippingAddressModel_, ShippingAddressModel.ShippingAddressHolder> listener);

  ShippingAddressModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ShippingAddressModel_, ShippingAddressModel.ShippingAddressHolder> listener);

  ShippingAddressModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<ShippingAddressModel_, ShippingAddressModel.ShippingAddressHolder> listener);
}
