/*
 * Describes one filter tab in an Epoxy list, built from a background drawable, a required tab name
 * and an optional click listener set through chained setters. Each setter records itself in a bit
 * set and calls onMutation. Adding the model to a controller fails unless a tab name was given.
 * Binding pushes the values onto a FilterTabView built in code; when the previous model is of the
 * same type, only values that differ are reapplied. Bind, unbind and visibility callbacks are
 * forwarded to optional listeners, and equality counts listeners only as present or absent.
 */
package org.bridato.zhx.mall.epoxy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;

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
import com.airbnb.epoxy.StringAttributeData;

import java.util.BitSet;


public class FilterTabViewModel_ extends EpoxyModel<FilterTabView>
    implements GeneratedModel<FilterTabView>, FilterTabViewModelBuilder {
  public OnModelBoundListener<FilterTabViewModel_, FilterTabView> onModelBoundListener_epoxyGeneratedModel;
  public OnModelUnboundListener<FilterTabViewModel_, FilterTabView> onModelUnboundListener_epoxyGeneratedModel;
  public OnModelVisibilityStateChangedListener<FilterTabViewModel_, FilterTabView> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  public OnModelVisibilityChangedListener<FilterTabViewModel_, FilterTabView> onModelVisibilityChangedListener_epoxyGeneratedModel;
  /**
   * Bit 0 marks background as set, bit 1 tabName and bit 2 listener; bind uses bit 0 to choose a
   * background overload, and addTo requires bit 1.
   */
  public final BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(3);

  @DrawableRes
  public int background_Int;

  /**
   * Holds the tab name as plain text, a string resource, a formatted resource or a plural
   * resource, and resolves it against a Context only when asked.
   */
  public StringAttributeData tabName_StringAttributeData = new StringAttributeData();

  @org.jetbrains.annotations.Nullable
  public View.OnClickListener listener_OnClickListener = null;

  public FilterTabViewModel_() {
    super();
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
    // Every tabName overload sets bit 1, so a model on which none was called is rejected here,
    // once the superclass add has run.
    if (!assignedAttributes_epoxyGeneratedModel.get(1)) {
      throw new IllegalStateException("A value is required for tabName");
    }
  }

  @Override
  public int getViewType() {
    // Every instance returns 0; buildView creates the view in code instead of inflating a layout,
    // and layout() and getDefaultLayout() throw.
    return 0;
  }

  @Override
  public FilterTabView buildView(ViewGroup parent) {
    FilterTabView view = new FilterTabView(parent.getContext());
    // Both dimensions wrap the content; the parent supplies only the Context, and the view is not
    // attached to it here.
    view.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return view;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final FilterTabView object, final int position) {
    // Epoxy compares the model's current state with its state when added and throws with this
    // message if a setter changed it in between.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(FilterTabView object) {
    super.bind(object);
    // The tab name becomes text here, using the view's Context for the resource-based forms.
    object.tabName = tabName_StringAttributeData.toString(object.getContext());
    // Bit 0, not the field value, decides the overload: after reset the bit is clear, so the
    // no-argument background() is called even though the field is 0.
    if (assignedAttributes_epoxyGeneratedModel.get(0)) {
      object.background(background_Int);
    }
    else {
      object.background();
    }
    object.setListener(listener_OnClickListener);
  }

  @Override
  public void bind(FilterTabView object, EpoxyModel previousModel) {
    // With no same-type previous model there is nothing to diff against, so every property is
    // bound in full.
    if (!(previousModel instanceof FilterTabViewModel_)) {
      bind(object);
      return;
    }
    FilterTabViewModel_ that = (FilterTabViewModel_) previousModel;
    super.bind(object);
    // Assigned only when the name differs from the previous model's, e.g. "Shoes" after "Shoes" is
    // skipped and "Bags" after "Shoes" is assigned.
    if ((tabName_StringAttributeData != null ? !tabName_StringAttributeData.equals(that.tabName_StringAttributeData) : that.tabName_StringAttributeData != null)) {
      object.tabName = tabName_StringAttributeData.toString(object.getContext());
    }
    // If this model set a background, it is applied only when the id differs from the previous
    // model's field, so setting 0 over an unset previous model applies nothing; if only the
    // previous model set one, the no-argument background() is called; if neither did, nothing
    // happens.
    if (assignedAttributes_epoxyGeneratedModel.get(0)) {
      if (background_Int != that.background_Int) {
        object.background(background_Int);
      }
    }
    else if (that.assignedAttributes_epoxyGeneratedModel.get(0)) {
      object.background();
    }
    // Reapplied only when one side is null and the other is not, the same presence test that
    // equals and hashCode use.
    if ((listener_OnClickListener == null) != (that.listener_OnClickListener == null)) {
      object.setListener(listener_OnClickListener);
    }
  }

  @Override
  public void handlePostBind(final FilterTabView object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    // Runs after the bound listener, so a change made by that listener is reported with this
    // message.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    // Called last, after every property has been assigned and the bound listener has run.
    object.useProps();
  }

  @Override
  public FilterTabViewModel_ onBind(
      OnModelBoundListener<FilterTabViewModel_, FilterTabView> listener) {
    // Like the attribute setters, each listener setter calls onMutation, which lets Epoxy flag a
    // change made after the model was added.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(FilterTabView object) {
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
    // Clears the click listener so that, once unbound, the view holds no reference to this model's
    // listener.
    object.setListener(null);
  }

  @Override
  public FilterTabViewModel_ onUnbind(
      OnModelUnboundListener<FilterTabViewModel_, FilterTabView> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, FilterTabView object) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public FilterTabViewModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<FilterTabViewModel_, FilterTabView> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, FilterTabView object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public FilterTabViewModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<FilterTabViewModel_, FilterTabView> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public FilterTabViewModel_ background(@DrawableRes int background) {
    // The bit is set even when the id is 0, so bind then passes 0 to background(int) instead of
    // calling background().
    assignedAttributes_epoxyGeneratedModel.set(0);
    onMutation();
    this.background_Int = background;
    return this;
  }

  @DrawableRes
  public int background() {
    return background_Int;
  }

  public CharSequence getTabName(Context context) {
    return tabName_StringAttributeData.toString(context);
  }

  @Override
  public FilterTabViewModel_ tabName(@NonNull CharSequence tabName) {
    // Each tabName overload replaces the stored value, so the last call wins.
    onMutation();
    assignedAttributes_epoxyGeneratedModel.set(1);
    if (tabName == null) {
      throw new IllegalArgumentException("tabName cannot be null");
    }
    this.tabName_StringAttributeData.setValue(tabName);
    return this;
  }

  @Override
  public FilterTabViewModel_ tabName(@StringRes int stringRes) {
    onMutation();
    assignedAttributes_epoxyGeneratedModel.set(1);
    this.tabName_StringAttributeData.setValue(stringRes);
    return this;
  }

  @Override
  public FilterTabViewModel_ tabName(@StringRes int stringRes, Object... formatArgs) {
    onMutation();
    assignedAttributes_epoxyGeneratedModel.set(1);
    this.tabName_StringAttributeData.setValue(stringRes, formatArgs);
    return this;
  }

  @Override
  public FilterTabViewModel_ tabNameQuantityRes(@PluralsRes int pluralRes, int quantity,
      Object... formatArgs) {
    onMutation();
    assignedAttributes_epoxyGeneratedModel.set(1);
    // The plural form is chosen from quantity when the name is resolved during bind or getTabName,
    // not here.
    this.tabName_StringAttributeData.setValue(pluralRes, quantity, formatArgs);
    return this;
  }

  @Override
  public FilterTabViewModel_ listener(@org.jetbrains.annotations.Nullable OnModelClickListener<FilterTabViewModel_, FilterTabView> listener) {
    assignedAttributes_epoxyGeneratedModel.set(2);
    onMutation();
    if (listener == null) {
      this.listener_OnClickListener = null;
    } else {
      // The model-aware listener is wrapped into a plain View.OnClickListener, so both listener
      // overloads fill the same field and bind needs only one path.
      this.listener_OnClickListener = new WrappedEpoxyModelClickListener<>(listener);
    }
    return this;
  }

  @Override
  public FilterTabViewModel_ listener(@org.jetbrains.annotations.Nullable View.OnClickListener listener) {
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
  public FilterTabViewModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public FilterTabViewModel_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public FilterTabViewModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public FilterTabViewModel_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public FilterTabViewModel_ id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public FilterTabViewModel_ id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public FilterTabViewModel_ layout(@LayoutRes int layoutRes) {
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public FilterTabViewModel_ spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public FilterTabViewModel_ show() {
    super.show();
    return this;
  }

  @Override
  public FilterTabViewModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public FilterTabViewModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  @LayoutRes
  public int getDefaultLayout() {
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  @Override
  public FilterTabViewModel_ reset() {
    // Returns every field to its initial state; the cleared bit set means addTo again demands a
    // tab name before the model can be added.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    assignedAttributes_epoxyGeneratedModel.clear();
    background_Int = 0;
    tabName_StringAttributeData = new StringAttributeData();
    listener_OnClickListener = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof FilterTabViewModel_)) return false;
    // The base model state, such as the id and whether the model is shown, is checked first.
    if (!super.equals(o)) return false;
    FilterTabViewModel_ that = (FilterTabViewModel_) o;
    // Listeners count only as present or absent, so two models that differ only in which non-null
    // listener they hold are equal.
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
    if (background_Int != that.background_Int) {
      return false;
    }
    if (tabName_StringAttributeData != null ? !tabName_StringAttributeData.equals(that.tabName_StringAttributeData) : that.tabName_StringAttributeData != null) {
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
    // Each listener adds 1 or 0, matching the presence checks in equals so that equal models hash
    // alike.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + background_Int;
    result = 31 * result + (tabName_StringAttributeData != null ? tabName_StringAttributeData.hashCode() : 0);
    result = 31 * result + (listener_OnClickListener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "FilterTabViewModel_{" +
        "background_Int=" + background_Int +
        ", tabName_StringAttributeData=" + tabName_StringAttributeData +
        ", listener_OnClickListener=" + listener_OnClickListener +
        "}" + super.toString();
  }

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    // The tab always takes the whole row, e.g. all 4 spans of a four-column grid, whatever the
    // position or item count.
    return totalSpanCount;
  }
}
