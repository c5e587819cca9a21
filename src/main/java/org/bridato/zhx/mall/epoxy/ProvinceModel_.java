/*
 * Wraps ProvinceModel as a chainable Epoxy model for one row of a location list, inflating
 * item_location_list and holding an Area, the selected id and a click listener. Each setter calls
 * onMutation before writing its field and returns this, so calls can be chained. addTo records a
 * baseline hashCode when the model joins a controller, and the pre- and post-bind hooks compare
 * the current hashCode against it. That check is why equals and hashCode cover every field.
 * Optional bind, unbind and visibility callbacks are stored in public fields and fired from the
 * matching lifecycle overrides.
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
import org.bridato.zhx.mall.data.Area;

import org.jetbrains.annotations.NotNull;

public class ProvinceModel_ extends ProvinceModel implements GeneratedModel<ProvinceModel.LocationListHolder>, ProvinceModelBuilder {
  /**
   * Called after each bind with this model, the holder and the adapter position; null means no
   * callback.
   */
  public OnModelBoundListener<ProvinceModel_, ProvinceModel.LocationListHolder> onModelBoundListener_epoxyGeneratedModel;

  /**
   * Called once the superclass unbind has finished; null means no callback.
   */
  public OnModelUnboundListener<ProvinceModel_, ProvinceModel.LocationListHolder> onModelUnboundListener_epoxyGeneratedModel;

  /**
   * Receives the visibility state int that Epoxy passes in, before the superclass handles it.
   */
  public OnModelVisibilityStateChangedListener<ProvinceModel_, ProvinceModel.LocationListHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  /**
   * Receives visible percentages and pixel sizes for height and width, before the superclass
   * handles them.
   */
  public OnModelVisibilityChangedListener<ProvinceModel_, ProvinceModel.LocationListHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Stores the controller and the current hashCode, the baseline that
    // validateStateHasNotChangedSinceAdded compares against during binding.
    addWithDebugValidation(controller);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void handlePreBind(final EpoxyViewHolder holder, final ProvinceModel.LocationListHolder object,
      final int position) {
    // A setter call between addTo and bind changes hashCode, so with Epoxy's debug validation on
    // this fails with the given message and position.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void handlePostBind(final ProvinceModel.LocationListHolder object, int position) {
    // The callback runs before the check below, so a bound listener that changes the model is
    // caught by that check.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public ProvinceModel_ onBind(
      OnModelBoundListener<ProvinceModel_, ProvinceModel.LocationListHolder> listener) {
    // onMutation comes before the assignment, so Epoxy can refuse the change to a model already in
    // a controller before any field is written.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void unbind(ProvinceModel.LocationListHolder object) {
    // The superclass unbind runs first, so the callback sees the holder after the base cleanup.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public ProvinceModel_ onUnbind(
      OnModelUnboundListener<ProvinceModel_, ProvinceModel.LocationListHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, ProvinceModel.LocationListHolder object
      ) {
    // Here the callback fires before the superclass, the reverse of the order used in unbind.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public ProvinceModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ProvinceModel_, ProvinceModel.LocationListHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, ProvinceModel.LocationListHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public ProvinceModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<ProvinceModel_, ProvinceModel.LocationListHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public ProvinceModel_ location(@NotNull Area location) {
    onMutation();
    this.location = location;
    return this;
  }

  @NotNull
  public Area location() {
    return location;
  }

  @Override
  public ProvinceModel_ selectedId(@NotNull String selectedId) {
    onMutation();
    this.selectedId = selectedId;
    return this;
  }

  @NotNull
  public String selectedId() {
    return selectedId;
  }

  @Override
  public ProvinceModel_ listener(
      @NotNull OnModelClickListener<ProvinceModel_, ProvinceModel.LocationListHolder> listener) {
    onMutation();
    // Passing null clears the listener. Otherwise the typed callback is wrapped into a
    // View.OnClickListener so that a click reaches it together with this model and its holder.
    if (listener == null) {
      this.listener = null;
    } else {
      this.listener = new WrappedEpoxyModelClickListener<ProvinceModel_, ProvinceModel.LocationListHolder>(listener);
    }
    return this;
  }

  @Override
  public ProvinceModel_ listener(@NotNull View.OnClickListener listener) {
    onMutation();
    // Both overloads write the same field, so whichever was called last wins.
    this.listener = listener;
    return this;
  }

  @NotNull
  public View.OnClickListener listener() {
    return listener;
  }

  /**
   * Each id overload forwards to the superclass and only narrows the return type, so a chain keeps
   * access to this model's own setters.
   */
  @Override
  public ProvinceModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public ProvinceModel_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public ProvinceModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public ProvinceModel_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public ProvinceModel_ id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public ProvinceModel_ id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public ProvinceModel_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public ProvinceModel_ spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public ProvinceModel_ show() {
    super.show();
    return this;
  }

  @Override
  public ProvinceModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public ProvinceModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  public ProvinceModel.LocationListHolder createNewHolder() {
    // Returns a fresh holder on each call; holders are not shared between views.
    return new ProvinceModel.LocationListHolder();
  }

  @Override
  @LayoutRes
  public int getDefaultLayout() {
    // Used unless a different layout was set through layout(int).
    return R.layout.item_location_list;
  }

  @Override
  public ProvinceModel_ reset() {
    // Clears every field this subclass owns, including the four lifecycle callbacks, before the
    // superclass resets its own state.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    this.location = null;
    this.selectedId = null;
    this.listener = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof ProvinceModel_)) return false;
    if (!super.equals(o)) return false;
    ProvinceModel_ that = (ProvinceModel_) o;
    // Listeners are compared only by whether they are set. Swapping one non-null listener for
    // another keeps two models equal and does not count as a change.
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
    // location and selectedId are compared by value, and null equals only null.
    if (location != null ? !location.equals(that.location) : that.location != null) {
      return false;
    }
    if (selectedId != null ? !selectedId.equals(that.selectedId) : that.selectedId != null) {
      return false;
    }
    if ((listener == null) != (that.listener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Mirrors equals: each listener adds 1 if set and 0 if not. With everything else equal,
    // setting only the bound listener raises the result by 31^6, wrapping on int overflow, because
    // six more multiply-by-31 steps follow.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (location != null ? location.hashCode() : 0);
    result = 31 * result + (selectedId != null ? selectedId.hashCode() : 0);
    result = 31 * result + (listener == null ? 0 : 1);
    return result;
  }

  @Override
  public String toString() {
    // The click listener appears through its own toString, the four lifecycle callbacks are left
    // out, and the superclass text is appended after the closing brace.
    return "ProvinceModel_{"
        + "location=" + location
        + ", selectedId=" + selectedId
        + ", listener=" + listener
        + "}"
        + super.toString();
  }
}
