/*
 * Wraps an AreaItemView for an Epoxy list: it holds a selected id, an Area and a click listener,
 * plus four optional lifecycle callbacks, and pushes the three values onto the view. Each setter
 * marks a bit, calls onMutation and returns this so calls can be chained. The view is built in
 * code, so the layout-resource methods throw. A bind runs in a fixed order: handlePreBind
 * validates, then one of the bind methods sets the view, then handlePostBind fires the bound
 * callback, validates again and calls useProps. unbind clears the view afterwards.
 */
package org.bridato.zhx.mall.epoxy;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;

import java.util.BitSet;

import org.bridato.zhx.mall.data.Area;

/**
 * Epoxy model for a full-width AreaItemView built in code. equals and the diffing bind compare
 * selectedId by value and area and listeners by null-ness; hashCode only looks at null-ness.
 */
public class AreaItemViewModel_ extends EpoxyModel<AreaItemView> implements GeneratedModel<AreaItemView>, AreaItemViewModelBuilder {
  public OnModelBoundListener<AreaItemViewModel_, AreaItemView> onModelBoundListener_epoxyGeneratedModel;
  public OnModelUnboundListener<AreaItemViewModel_, AreaItemView> onModelUnboundListener_epoxyGeneratedModel;
  public OnModelVisibilityStateChangedListener<AreaItemViewModel_, AreaItemView> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  public OnModelVisibilityChangedListener<AreaItemViewModel_, AreaItemView> onModelVisibilityChangedListener_epoxyGeneratedModel;
  /**
   * Bit 0 is set by selectedId, bit 1 by area and bit 2 by either listener overload; reset clears
   * all three, and no other method here reads them.
   */
  public final BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(3);
  @org.jetbrains.annotations.Nullable
  public String selectedId_String = null;
  @org.jetbrains.annotations.Nullable
  public Area area_Area = null;
  @org.jetbrains.annotations.Nullable
  public View.OnClickListener listener_OnClickListener = null;

  @Override
  public void addTo(EpoxyController controller) {
    // Adds through the base class first, then through addWithDebugValidation, which works with the
    // validateStateHasNotChangedSinceAdded checks in handlePreBind and handlePostBind.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public int getViewType() {
    // Every instance returns 0, since no layout resource exists for a view built in code.
    return 0;
  }

  @Override
  public AreaItemView buildView(ViewGroup parent) {
    AreaItemView v = new AreaItemView(parent.getContext());
    // The view fills the parent's width, and its height follows its content.
    v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return v;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final AreaItemView object, final int position) {
    // Runs before either bind method, so a field changed after addTo is reported with this message
    // before any setter reaches the view.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(AreaItemView object) {
    super.bind(object);
    object.setSelectedId(selectedId_String);
    object.setArea(area_Area);
    object.setListener(listener_OnClickListener);
  }

  @Override
  public void bind(AreaItemView object, EpoxyModel previousModel) {
    // A previous model of another type has nothing to compare against, so every property is set as
    // in a fresh bind.
    if (!(previousModel instanceof AreaItemViewModel_)) {
      bind(object);
      return;
    }
    AreaItemViewModel_ that = (AreaItemViewModel_) previousModel;
    super.bind(object);
    // selectedId is re-set when its value differs from the previous model; area and the
    // listener are only re-set when their null-ness differs.
    if (selectedId_String != null ? !selectedId_String.equals(that.selectedId_String) : that.selectedId_String != null) {
      object.setSelectedId(selectedId_String);
    }
    if ((area_Area == null) != (that.area_Area == null)) {
      object.setArea(area_Area);
    }
    if ((listener_OnClickListener == null) != (that.listener_OnClickListener == null)) {
      object.setListener(listener_OnClickListener);
    }
  }

  @Override
  public void handlePostBind(final AreaItemView object, int position) {
    // The bound callback runs after the bind methods, so it sees the view with all three values
    // already set.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    // This check runs after the bound callback, so it also catches a callback that changes the
    // model.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    // useProps comes last, after every setter call and the callback have finished.
    object.useProps();
  }

  @Override
  public AreaItemViewModel_ onBind(OnModelBoundListener<AreaItemViewModel_, AreaItemView> listener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(AreaItemView object) {
    super.unbind(object);
    // The unbound callback runs before the properties are cleared, so it still sees the view
    // holding this model's values.
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
    // Setting all three to null leaves the recycled view holding no Area, id or listener from this
    // model.
    object.setSelectedId(null);
    object.setArea(null);
    object.setListener(null);
  }

  @Override
  public AreaItemViewModel_ onUnbind(OnModelUnboundListener<AreaItemViewModel_, AreaItemView> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, AreaItemView object) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public AreaItemViewModel_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<AreaItemViewModel_, AreaItemView> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, AreaItemView object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public AreaItemViewModel_ onVisibilityChanged(OnModelVisibilityChangedListener<AreaItemViewModel_, AreaItemView> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public AreaItemViewModel_ selectedId(@org.jetbrains.annotations.Nullable String selectedId) {
    assignedAttributes_epoxyGeneratedModel.set(0);
    // onMutation runs before the field is written, so it can reject the change before the model's
    // state is altered.
    onMutation();
    this.selectedId_String = selectedId;
    return this;
  }

  @org.jetbrains.annotations.Nullable
  public String selectedId() {
    return selectedId_String;
  }

  @Override
  public AreaItemViewModel_ area(@org.jetbrains.annotations.Nullable Area area) {
    assignedAttributes_epoxyGeneratedModel.set(1);
    onMutation();
    this.area_Area = area;
    return this;
  }

  @org.jetbrains.annotations.Nullable
  public Area area() {
    return area_Area;
  }

  @Override
  public AreaItemViewModel_ listener(@org.jetbrains.annotations.Nullable OnModelClickListener<AreaItemViewModel_, AreaItemView> listener) {
    assignedAttributes_epoxyGeneratedModel.set(2);
    onMutation();
    // A null listener stays null, and bind then passes null to the view. A non-null one is wrapped
    // so that it can be stored as a View.OnClickListener.
    if (listener == null) {
      this.listener_OnClickListener = null;
    } else {
      this.listener_OnClickListener = new WrappedEpoxyModelClickListener<>(listener);
    }
    return this;
  }

  @Override
  public AreaItemViewModel_ listener(@org.jetbrains.annotations.Nullable View.OnClickListener listener) {
    // Both listener overloads set bit 2 and write the same field, so whichever is called last
    // wins.
    assignedAttributes_epoxyGeneratedModel.set(2);
    onMutation();
    this.listener_OnClickListener = listener;
    return this;
  }

  @org.jetbrains.annotations.Nullable
  public View.OnClickListener listener() {
    return listener_OnClickListener;
  }

  @Override
  public AreaItemViewModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public AreaItemViewModel_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public AreaItemViewModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public AreaItemViewModel_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public AreaItemViewModel_ id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public AreaItemViewModel_ id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public AreaItemViewModel_ layout(@LayoutRes int layoutRes) {
    // Always throws; the view comes from buildView, so no layout resource can be used.
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public AreaItemViewModel_ spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public AreaItemViewModel_ show() {
    super.show();
    return this;
  }

  @Override
  public AreaItemViewModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public AreaItemViewModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  @LayoutRes
  public int getDefaultLayout() {
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  @Override
  public AreaItemViewModel_ reset() {
    // Clears all the state this class holds, including the assigned bits, before the base class
    // resets its own.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    assignedAttributes_epoxyGeneratedModel.clear();
    selectedId_String = null;
    area_Area = null;
    listener_OnClickListener = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof AreaItemViewModel_)) {
      return false;
    }
    // The base class compares its own state first; only then are this class's fields checked.
    if (!super.equals(o)) {
      return false;
    }
    AreaItemViewModel_ that = (AreaItemViewModel_) o;
    // Listeners and area are compared by null-ness only, so equality never depends on listener
    // identity or Area contents.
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
    if (selectedId_String != null ? !selectedId_String.equals(that.selectedId_String) : that.selectedId_String != null) {
      return false;
    }
    if ((area_Area == null) != (that.area_Area == null)) {
      return false;
    }
    if ((listener_OnClickListener == null) != (that.listener_OnClickListener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Each term is 0 or 1, so models whose ids are "a" and "b" hash alike yet are unequal. That is
    // still consistent, because equal models always agree on null-ness.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (selectedId_String != null ? 1 : 0);
    result = 31 * result + (area_Area != null ? 1 : 0);
    result = 31 * result + (listener_OnClickListener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "AreaItemViewModel_{" +
        "selectedId_String=" + selectedId_String +
        ", area_Area=" + area_Area +
        ", listener_OnClickListener=" + listener_OnClickListener +
        "}" + super.toString();
  }

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    // The item takes the whole row, for example 4 spans when the grid has 4 columns.
    return totalSpanCount;
  }
}
