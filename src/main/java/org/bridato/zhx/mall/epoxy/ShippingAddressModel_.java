/*
 * Wraps ShippingAddressModel as a chainable Epoxy model for one shipping-address row, inflating
 * item_shipping_address and holding an Address, a click listener and a selected flag. Each setter
 * calls onMutation before changing state and returns this for chaining. addTo records a baseline
 * hashCode when the model joins a controller, and the pre- and post-bind hooks compare the current
 * hashCode with it, which is why equals and hashCode cover every field. Optional bind, unbind and
 * visibility callbacks live in public fields and are fired from the matching lifecycle overrides.
 * The selected flag is read and written only through the superclass accessors.
 */
package org.bridato.zhx.mall.epoxy;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;

import org.bridato.zhx.R;
import org.bridato.zhx.mall.data.Address;

import org.jetbrains.annotations.NotNull;

public class ShippingAddressModel_ extends ShippingAddressModel implements GeneratedModel<ShippingAddressModel.ShippingAddressHolder>, ShippingAddressModelBuilder {
  /**
   * Called after each bind with this model, the holder and the adapter position; null means no
   * callback.
   */
  public OnModelBoundListener<ShippingAddressModel_, ShippingAddressModel.ShippingAddressHolder> onModelBoundListener_epoxyGeneratedModel;

  /**
   * Called once the superclass unbind has finished; null means no callback.
   */
  public OnModelUnboundListener<ShippingAddressModel_, ShippingAddressModel.ShippingAddressHolder> onModelUnboundListener_epoxyGeneratedModel;

  /**
   * Receives the visibility state int from Epoxy, before the superclass handles it.
   */
  public OnModelVisibilityStateChangedListener<ShippingAddressModel_, ShippingAddressModel.ShippingAddressHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  /**
   * Receives visible percentages and pixel sizes for height and width, before the superclass
   * handles them.
   */
  public OnModelVisibilityChangedListener<ShippingAddressModel_, ShippingAddressModel.ShippingAddressHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Stores the controller and the current hashCode as the baseline for the binding checks below.
    addWithDebugValidation(controller);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void handlePreBind(final EpoxyViewHolder holder,
      final ShippingAddressModel.ShippingAddressHolder object, final int position) {
    // With Epoxy's debug validation on, any setter call between addTo and bind changes hashCode,
    // and this fails with the given message and position.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void handlePostBind(final ShippingAddressModel.ShippingAddressHolder object,
      int position) {
    // The callback runs before the check below, so a bound listener that changes the model, for
    // example by toggling selected, is caught by that check.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public ShippingAddressModel_ onBind(
      OnModelBoundListener<ShippingAddressModel_, ShippingAddressModel.ShippingAddressHolder> listener) {
    // onMutation comes before the assignment, so a change to a model already in a controller can
    // be refused before any field is written.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void unbind(ShippingAddressModel.ShippingAddressHolder object) {
    // The superclass unbind runs first, and the callback then gets the holder after that cleanup.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public ShippingAddressModel_ onUnbind(
      OnModelUnboundListener<ShippingAddressModel_, ShippingAddressModel.ShippingAddressHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState,
      ShippingAddressModel.ShippingAddressHolder object) {
    // The callback fires before the superclass, the reverse of the order used in unbind.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public ShippingAddressModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ShippingAddressModel_, ShippingAddressModel.ShippingAddressHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, ShippingAddressModel.ShippingAddressHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public ShippingAddressModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<ShippingAddressModel_, ShippingAddressModel.ShippingAddressHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public ShippingAddressModel_ address(@NotNull Address address) {
    onMutation();
    this.address = address;
    return this;
  }

  @NotNull
  public Address address() {
    return address;
  }

  @Override
  public ShippingAddressModel_ listener(
      @NotNull OnModelClickListener<ShippingAddressModel_, ShippingAddressModel.ShippingAddressHolder> listener) {
    onMutation();
    // Passing null clears the listener. Otherwise the typed callback is wrapped into a
    // View.OnClickListener so that a click reaches it with this model and its holder.
    if (listener == null) {
      this.listener = null;
    } else {
      this.listener = new WrappedEpoxyModelClickListener<ShippingAddressModel_, ShippingAddressModel.ShippingAddressHolder>(listener);
    }
    return this;
  }

  @Override
  public ShippingAddressModel_ listener(@NotNull View.OnClickListener listener) {
    onMutation();
    // Writes the same field as the typed overload, so the last call wins.
    this.listener = listener;
    return this;
  }

  @NotNull
  public View.OnClickListener listener() {
    return listener;
  }

  @Override
  public ShippingAddressModel_ selected(boolean selected) {
    onMutation();
    // The flag is stored through the superclass setter, not a field declared here.
    super.setSelected(selected);
    return this;
  }

  public boolean selected() {
    return super.getSelected();
  }

  /**
   * Each id overload forwards to the superclass and only narrows the return type, so chaining
   * keeps this model's own setters available.
   */
  @Override
  public ShippingAddressModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public ShippingAddressModel_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public ShippingAddressModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public ShippingAddressModel_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public ShippingAddressModel_ id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public ShippingAddressModel_ id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public ShippingAddressModel_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public ShippingAddressModel_ spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public ShippingAddressModel_ show() {
    super.show();
    return this;
  }

  @Override
  public ShippingAddressModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public ShippingAddressModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  public ShippingAddressModel.ShippingAddressHolder createNewHolder() {
    // Returns a new holder on every call, one per created view.
    return new ShippingAddressModel.ShippingAddressHolder();
  }

  @Override
  @LayoutRes
  public int getDefaultLayout() {
    // Used unless a different layout was set through layout(int).
    return R.layout.item_shipping_address;
  }

  @Override
  public ShippingAddressModel_ reset() {
    // Clears the four lifecycle callbacks, the address and the listener, and sets selected back to
    // false. The superclass then resets its own state.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    this.address = null;
    this.listener = null;
    super.setSelected(false);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof ShippingAddressModel_)) return false;
    if (!super.equals(o)) return false;
    ShippingAddressModel_ that = (ShippingAddressModel_) o;
    // Listeners count only by whether they are set. Replacing one non-null listener with another
    // leaves two models equal and is not seen as a change.
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    // The address is compared by value, and null equals only null.
    if (address != null ? !address.equals(that.address) : that.address != null) {
      return false;
    }
    if ((listener == null) != (that.listener == null)) {
      return false;
    }
    // A change in the selected flag alone makes two otherwise equal models differ.
    if (getSelected() != that.getSelected()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Mirrors equals: each listener adds 1 if set and 0 if not, and the address adds its own hash.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (address != null ? address.hashCode() : 0);
    result = 31 * result + (listener == null ? 0 : 1);
    // The last step, so two models differing only in selected hash exactly 1 apart: true gives 1
    // more than false.
    result = 31 * result + (getSelected() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // The click listener is shown through its own toString, the lifecycle callbacks are left out,
    // and the superclass text follows the closing brace.
    return "ShippingAddressModel_{"
        + "address=" + address
        + ", listener=" + listener
        + ", selected=" + getSelected()
        + "}"
        + super.toString();
  }
}
