/*
 * Chaining contract for setting up an Epoxy model of type AreaItemViewModel_ that binds to an
 * AreaItemView, where every method returns the builder so that calls can be strung together. The
 * id overloads take the key forms used to give the model its identity, the on methods attach bind,
 * unbind and visibility listeners, and area, selectedId and listener supply the item's data and
 * click handling.
 */
package org.bridato.zhx.mall.epoxy;

import android.view.View;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import org.bridato.zhx.mall.data.Area;


/**
 * Builder interface used to construct a model through chaining.
 */
public interface AreaItemViewModelBuilder {
  AreaItemViewModelBuilder id(@Nullable CharSequence key, long id);

  AreaItemViewModelBuilder id(long id);

  AreaItemViewModelBuilder id(long id1, long id2);

  AreaItemViewModelBuilder id(@Nullable CharSequence id);

  /**
   * One key is required and any number of further keys may follow, so the id is made from one or
   * more char sequences.
   */
  AreaItemViewModelBuilder id(@Nullable CharSequence key,
      @Nullable CharSequence... keys);

  AreaItemViewModelBuilder id(@Nullable Number... ids);

  AreaItemViewModelBuilder onBind(
      OnModelBoundListener<AreaItemViewModel_, AreaItemView> onModelBoundListener);

  AreaItemViewModelBuilder onUnbind(
      OnModelUnboundListener<AreaItemViewModel_, AreaItemView> onModelUnboundListener);

  AreaItemViewModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<AreaItemViewModel_, AreaItemView> onModelVisibilityStateChangedListener);

  AreaItemViewModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<AreaItemViewModel_, AreaItemView> onModelVisibilityChangedListener);

  AreaItemViewModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  AreaItemViewModelBuilder area(@org.jetbrains.annotations.Nullable Area area);

  AreaItemViewModelBuilder selectedId(@org.jetbrains.annotations.Nullable String selectedId);

  AreaItemViewModelBuilder listener(@org.jetbrains.annotations.Nullable OnModelClickListener<AreaItemViewModel_, AreaItemView> listener);

  /**
   * Takes a plain view click listener, unlike the other overload, whose callback is typed on the
   * model and the view.
   */
  AreaItemViewModelBuilder listener(@org.jetbrains.annotations.Nullable View.OnClickListener listener);
}
