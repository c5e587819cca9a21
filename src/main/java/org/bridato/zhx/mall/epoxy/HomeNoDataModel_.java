/*
 * Adds to HomeNoDataModel the chainable setters, lifecycle listener hooks and equality rules that
 * Epoxy uses to bind and diff the model, along with one data field, tips. Each setter calls
 * onMutation before it writes and then returns this. addTo records the model's state so the pre-
 * and post-bind hooks can check that it has not changed since. Bind, unbind and visibility events
 * reach both the base class and an optional listener. equals and hashCode compare tips by value
 * but count each of the four lifecycle listeners only by whether it is set.
 */
package org.bridato.zhx.mall.epoxy;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.EpoxyController;

import org.bridato.zhx.R;


public class HomeNoDataModel_ extends HomeNoDataModel implements GeneratedModel<HomeNoDataModel.NoMoreHolder>, HomeNoDataModelBuilder {
  /**
   * Optional callbacks that stay null until their setters run and are cleared again by reset.
   */
  public OnModelBoundListener<HomeNoDataModel_, HomeNoDataModel.NoMoreHolder> onModelBoundListener_epoxyGeneratedModel;
  public OnModelUnboundListener<HomeNoDataModel_, HomeNoDataModel.NoMoreHolder> onModelUnboundListener_epoxyGeneratedModel;
  public OnModelVisibilityStateChangedListener<HomeNoDataModel_, HomeNoDataModel.NoMoreHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  public OnModelVisibilityChangedListener<HomeNoDataModel_, HomeNoDataModel.NoMoreHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Runs after super.addTo so the base model can record the state that the bind hooks compare
    // against.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder,
      final HomeNoDataModel.NoMoreHolder object, final int position) {
    // Checks, reporting with this message, that no field, tips included, changed between addTo and
    // binding.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final HomeNoDataModel.NoMoreHolder object, int position) {
    // The bound listener runs before the check below, so a listener that changes the model during
    // bind is caught.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public HomeNoDataModel_ onBind(
      OnModelBoundListener<HomeNoDataModel_, HomeNoDataModel.NoMoreHolder> listener) {
    // onMutation comes before the write so the base model can reject changes made after the model
    // joined a controller. Every setter here follows this order.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(HomeNoDataModel.NoMoreHolder object) {
    // Base unbind runs before the listener is told.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public HomeNoDataModel_ onUnbind(
      OnModelUnboundListener<HomeNoDataModel_, HomeNoDataModel.NoMoreHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, HomeNoDataModel.NoMoreHolder object) {
    // The listener is notified before the base class, both here and in onVisibilityChanged.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public HomeNoDataModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<HomeNoDataModel_, HomeNoDataModel.NoMoreHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, HomeNoDataModel.NoMoreHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public HomeNoDataModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<HomeNoDataModel_, HomeNoDataModel.NoMoreHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public HomeNoDataModel_ tips(@org.jetbrains.annotations.NotNull String tips) {
    // Changing tips counts as a mutation. Because equals compares tips by value, a different
    // string makes a rebuilt model differ from the old one.
    onMutation();
    this.tips = tips;
    return this;
  }

  @org.jetbrains.annotations.NotNull
  public String tips() {
    // Returns null after reset until tips is set again.
    return this.tips;
  }

  @Override
  public HomeNoDataModel_ id(long id) {
    // Each id overload delegates to the base model and returns this typed as HomeNoDataModel_, so
    // a chained call can still reach tips.
    super.id(id);
    return this;
  }

  @Override
  public HomeNoDataModel_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public HomeNoDataModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public HomeNoDataModel_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public HomeNoDataModel_ id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public HomeNoDataModel_ id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public HomeNoDataModel_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public HomeNoDataModel_ spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public HomeNoDataModel_ show() {
    super.show();
    return this;
  }

  @Override
  public HomeNoDataModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public HomeNoDataModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  public HomeNoDataModel.NoMoreHolder createNewHolder() {
    // Each call returns a new holder of the model's nested NoMoreHolder type.
    return new HomeNoDataModel.NoMoreHolder();
  }

  @Override
  @LayoutRes
  public int getDefaultLayout() {
    // Used unless layout(...) has set another resource.
    return R.layout.item_list_no_data_home;
  }

  @Override
  public HomeNoDataModel_ reset() {
    // Every field this class adds, tips included, is cleared before the base state is reset.
    this.onModelBoundListener_epoxyGeneratedModel = null;
    this.onModelUnboundListener_epoxyGeneratedModel = null;
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    this.tips = null;
    super.reset();
    return this;
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof HomeNoDataModel_)) return false;
    // After the base comparison, each of the four listener checks passes when both models have
    // that listener or both lack it, whichever callbacks they are.
    if (!super.equals(o)) return false;
    HomeNoDataModel_ that = (HomeNoDataModel_) o;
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
    // tips is compared with String.equals, and two nulls count as equal, so two separate String
    // objects with the same characters match.
    if (tips != null ? !tips.equals(that.tips) : that.tips != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Follows equals: each listener adds 1 or 0, then tips adds its String hash, or 0 when null.
    // With a base hash of 0, no listeners and null tips, the result stays 0.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (tips != null ? tips.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Shows only tips, followed by the base model's text.
    return "HomeNoDataModel_{"
        + "tips=" + tips
        + "}"
        + super.toString();
  }
}
