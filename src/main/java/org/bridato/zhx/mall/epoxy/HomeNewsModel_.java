/*
 * Adds to HomeNewsModel the chainable setters, lifecycle listener hooks and equality rules that
 * Epoxy uses to bind and diff the model. Each setter calls onMutation before it writes a field and
 * then returns this, so a model can be configured in one chain before it is added. addTo records
 * the model's state, and the pre- and post-bind hooks check that this state has not changed since
 * then. Bind, unbind and visibility events go to the base class and to an optional per-model
 * listener. equals and hashCode count only whether each lifecycle listener is present, but compare
 * the click listener itself.
 */
package org.bridato.zhx.mall.epoxy;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.EpoxyController;

import org.bridato.zhx.R;
import org.bridato.zhx.epoxymodel.HomeNewsHolder;


public class HomeNewsModel_ extends HomeNewsModel implements GeneratedModel<HomeNewsHolder>, HomeNewsModelBuilder {
  /**
   * Optional lifecycle callbacks, each null until its setter runs. reset clears all four, and
   * equals and hashCode look only at whether each one is null.
   */
  public OnModelBoundListener<HomeNewsModel_, HomeNewsHolder> onModelBoundListener_epoxyGeneratedModel;
  public OnModelUnboundListener<HomeNewsModel_, HomeNewsHolder> onModelUnboundListener_epoxyGeneratedModel;
  public OnModelVisibilityStateChangedListener<HomeNewsModel_, HomeNewsHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  public OnModelVisibilityChangedListener<HomeNewsModel_, HomeNewsHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Runs after super.addTo so the base model can record the state that handlePreBind and
    // handlePostBind later compare against.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder,
      final HomeNewsHolder object, final int position) {
    // Checks, reporting with this message, that no field changed between addTo and binding.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final HomeNewsHolder object, int position) {
    // The user callback runs before the second check, so a callback that mutates the model during
    // bind is caught by it.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public HomeNewsModel_ onBind(
      OnModelBoundListener<HomeNewsModel_, HomeNewsHolder> listener) {
    // onMutation comes before the write so the base model can reject changes made after the model
    // was added to a controller. Every setter in this class keeps that order.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(HomeNewsHolder object) {
    // Base unbind runs first, so the unbound listener sees the holder after the model's own
    // cleanup.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public HomeNewsModel_ onUnbind(
      OnModelUnboundListener<HomeNewsModel_, HomeNewsHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, HomeNewsHolder object) {
    // The listener hears about the state change before the base class handles it.
    // onVisibilityChanged below uses the same order.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public HomeNewsModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<HomeNewsModel_, HomeNewsHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, HomeNewsHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public HomeNewsModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<HomeNewsModel_, HomeNewsHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public HomeNewsModel_ listener(@org.jetbrains.annotations.NotNull OnModelClickListener<HomeNewsModel_, HomeNewsHolder> listener) {
    onMutation();
    // Null clears the click listener. Any other value is wrapped rather than stored as is, because
    // the field holds a View.OnClickListener.
    if (listener == null) {
      this.listener = null;
    } else {
      // Wrap the model click listener so it can serve as a view click listener
      this.listener = new WrappedEpoxyModelClickListener<>(listener);
    }
    return this;
  }

  @Override
  public HomeNewsModel_ listener(@org.jetbrains.annotations.NotNull View.OnClickListener listener) {
    onMutation();
    // Stored without wrapping. equals compares this object with the other model's listener, so
    // passing a new listener instance on each build may make the model differ from the previous
    // one.
    this.listener = listener;
    return this;
  }

  @org.jetbrains.annotations.NotNull
  public View.OnClickListener listener() {
    // Returns whatever either setter stored, which is the wrapper when the model-click overload
    // was used.
    return this.listener;
  }

  @Override
  public HomeNewsModel_ id(long id) {
    // Each id overload only delegates to the base model and narrows the return type to
    // HomeNewsModel_, so a chain keeps access to this class's setters.
    super.id(id);
    return this;
  }

  @Override
  public HomeNewsModel_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public HomeNewsModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public HomeNewsModel_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public HomeNewsModel_ id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public HomeNewsModel_ id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public HomeNewsModel_ layout(@LayoutRes int layoutRes) {
    // Replaces the resource that getDefaultLayout would otherwise supply for this model.
    super.layout(layoutRes);
    return this;
  }

  @Override
  public HomeNewsModel_ spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public HomeNewsModel_ show() {
    super.show();
    return this;
  }

  @Override
  public HomeNewsModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public HomeNewsModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  public HomeNewsHolder createNewHolder() {
    // Returns a new, unbound holder on each call.
    return new HomeNewsHolder();
  }

  @Override
  @LayoutRes
  public int getDefaultLayout() {
    // Used only when layout(...) has not set another resource.
    return R.layout.fragment_homeview_news;
  }

  @Override
  public HomeNewsModel_ reset() {
    // Clears every field this class adds before super.reset clears the base model's state.
    this.onModelBoundListener_epoxyGeneratedModel = null;
    this.onModelUnboundListener_epoxyGeneratedModel = null;
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    this.listener = null;
    super.reset();
    return this;
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof HomeNewsModel_)) return false;
    // Base fields are compared first. The checks below treat two lifecycle listeners as equal
    // whenever both are set or both are null, so swapping one callback for another does not make
    // the model differ.
    if (!super.equals(o)) return false;
    HomeNewsModel_ that = (HomeNewsModel_) o;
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
    // The click listener, by contrast, is compared with equals, and two nulls match.
    if (listener != null ? !listener.equals(that.listener) : that.listener != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Mirrors equals, in that each lifecycle listener adds 1 if set or 0 if not. With a base hash
    // of 0 and only the bound listener set, the steps give 1, 31, 961 and 29791, then 923521 once
    // the null click listener adds 0.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (listener != null ? listener.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Lists only the click listener, then appends the base model's text.
    return "HomeNewsModel_{"
        + "listener=" + listener
        + "}"
        + super.toString();
  }
}
