/*
 * Holds the attributes of one CategoriesTopLevelView item for an Epoxy RecyclerView (background,
 * text color, boldness, line visibility, tab name and click listener) and pushes them onto a view
 * it builds in code. Each setter records its attribute in a six-bit set and calls onMutation, so
 * the base model can reject changes made after the model was added to a controller. A controller
 * calls addTo, which requires a tab name. The adapter then builds the view and runs handlePreBind,
 * then bind (full, or diffed against the previous model), then handlePostBind, which ends with
 * useProps, and finally unbind. equals and hashCode cover the same attributes, and Epoxy's diffing
 * uses them to decide when a rebind is needed.
 */
package org.bridato.zhx.mall.epoxy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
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


public class CategoriesTopLevelViewModel_ extends EpoxyModel<CategoriesTopLevelView>
    implements GeneratedModel<CategoriesTopLevelView>, CategoriesTopLevelViewModelBuilder {
  /**
   * Optional lifecycle callbacks, set through onBind, onUnbind and the two onVisibility setters.
   * equals and hashCode look only at whether each one is null.
   */
  public OnModelBoundListener<CategoriesTopLevelViewModel_, CategoriesTopLevelView> onModelBoundListener_epoxyGeneratedModel;
  public OnModelUnboundListener<CategoriesTopLevelViewModel_, CategoriesTopLevelView> onModelUnboundListener_epoxyGeneratedModel;
  public OnModelVisibilityStateChangedListener<CategoriesTopLevelViewModel_, CategoriesTopLevelView> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  public OnModelVisibilityChangedListener<CategoriesTopLevelViewModel_, CategoriesTopLevelView> onModelVisibilityChangedListener_epoxyGeneratedModel;
  /**
   * Records which attributes were explicitly set: bit 0 background, 1 textColor, 2 textBold, 3
   * lineVisible, 4 tabName, 5 listener. bind reads bits 0 to 2 to choose between the view's value
   * overload and its no-argument overload, and addTo requires bit 4.
   */
  public final BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(6);
  /**
   * Drawable resource id. It is 0 until background is called and is only passed to the view when
   * bit 0 is set.
   */
  @DrawableRes
  public int background_Int;
  @ColorRes
  public int textColor_Int;
  public boolean textBold_Boolean;
  /**
   * bind always pushes this value, so a model that never calls lineVisible still passes false to
   * the view.
   */
  public boolean lineVisible_Boolean = false;
  /**
   * Stores the tab name as plain text, a string resource, a formatted string resource or a plural
   * resource, and resolves it against the view's Context only at bind time.
   */
  public StringAttributeData tabName_StringAttributeData = new StringAttributeData();
  @org.jetbrains.annotations.Nullable
  public View.OnClickListener listener_OnClickListener = null;

  /**
   * The tab name is the one required attribute: when bit 4 is unset this throws
   * IllegalStateException after the base add steps have run.
   */
  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
    if (!assignedAttributes_epoxyGeneratedModel.get(4)) {
      throw new IllegalStateException("A value is required for tabName");
    }
  }

  @Override
  public int getViewType() {
    return 0;
  }

  /**
   * Constructs the view directly, which is why layout and getDefaultLayout throw. The wrap_content
   * margin params let the view size itself to its content.
   */
  @Override
  public CategoriesTopLevelView buildView(ViewGroup parent) {
    CategoriesTopLevelView v = new CategoriesTopLevelView(parent.getContext());
    v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return v;
  }

  /**
   * Throws if a setter ran after addTo, since the state Epoxy recorded when the model was added
   * would no longer match what is being bound.
   */
  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      final CategoriesTopLevelView object, final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  /**
   * Full bind, used for a new view or when the previous model was of another type. For background,
   * textBold and textColor, the stored value is sent when its bit is on; otherwise the view's
   * no-argument overload runs, so the view is told about every attribute whether or not this model
   * set it.
   */
  @Override
  public void bind(CategoriesTopLevelView object) {
    super.bind(object);
    object.tabName = tabName_StringAttributeData.toString(object.getContext());
    if (assignedAttributes_epoxyGeneratedModel.get(0)) {
      object.background(background_Int);
    }
    else     {
      object.background();
    }
    if (assignedAttributes_epoxyGeneratedModel.get(2)) {
      object.textBold(textBold_Boolean);
    }
    else     {
      object.textBold();
    }
    object.setListener(listener_OnClickListener);
    if (assignedAttributes_epoxyGeneratedModel.get(1)) {
      object.textColor(textColor_Int);
    }
    else     {
      object.textColor();
    }
    object.lineVisible(lineVisible_Boolean);
  }

  /**
   * Partial bind for a view that last showed another model of this class: only attributes that
   * differ are pushed. Example: if both models set background 5, nothing is called. If this model
   * leaves background unset and the previous one set it, the view's background() overload runs.
   */
  @Override
  public void bind(CategoriesTopLevelView object, EpoxyModel previousModel) {
    if (!(previousModel instanceof CategoriesTopLevelViewModel_)) {
      bind(object);
      return;
    }
    CategoriesTopLevelViewModel_ that = (CategoriesTopLevelViewModel_) previousModel;
    super.bind(object);
    // The tab name is re-resolved only when the stored StringAttributeData differs from the
    // previous model's.
    if ((tabName_StringAttributeData != null ? !this.tabName_StringAttributeData.equals(that.tabName_StringAttributeData) : that.tabName_StringAttributeData != null)) {
      object.tabName = tabName_StringAttributeData.toString(object.getContext());
    }
    if (assignedAttributes_epoxyGeneratedModel.get(0)) {
      if (background_Int != that.background_Int) {
        object.background(background_Int);
      }
    } else if (that.assignedAttributes_epoxyGeneratedModel.get(0)) {
      object.background();
    }
    if (assignedAttributes_epoxyGeneratedModel.get(2)) {
      if (textBold_Boolean != that.textBold_Boolean) {
        object.textBold(textBold_Boolean);
      }
    } else if (that.assignedAttributes_epoxyGeneratedModel.get(2)) {
      object.textBold();
    }
    // Listeners are compared only by nullness, matching equals, so one is pushed here only when
    // one model has a listener and the other does not.
    if ((listener_OnClickListener == null) != (that.listener_OnClickListener == null)) {
      object.setListener(listener_OnClickListener);
    }
    if (assignedAttributes_epoxyGeneratedModel.get(1)) {
      if (textColor_Int != that.textColor_Int) {
        object.textColor(textColor_Int);
      }
    } else if (that.assignedAttributes_epoxyGeneratedModel.get(1)) {
      object.textColor();
    }
    if (lineVisible_Boolean != that.lineVisible_Boolean) {
      object.lineVisible(lineVisible_Boolean);
    }
  }

  /**
   * Runs after either bind overload. The bound callback sees a fully set view, the check then
   * catches setters called during bind or from that callback, and useProps comes last, after every
   * attribute has been handed over.
   */
  @Override
  public void handlePostBind(final CategoriesTopLevelView object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    object.useProps();
  }

  /**
   * Each callback setter calls onMutation before storing, so changing a callback after the model
   * is added is caught like any other attribute change.
   */
  @Override
  public CategoriesTopLevelViewModel_ onBind(
      OnModelBoundListener<CategoriesTopLevelViewModel_, CategoriesTopLevelView> listener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  /**
   * Sets the view's listener to null so a recycled view does not keep this model's click handler.
   */
  @Override
  public void unbind(CategoriesTopLevelView object) {
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
    object.setListener(null);
  }

  @Override
  public CategoriesTopLevelViewModel_ onUnbind(
      OnModelUnboundListener<CategoriesTopLevelViewModel_, CategoriesTopLevelView> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  /**
   * The registered callback runs before the base class handling.
   */
  @Override
  public void onVisibilityStateChanged(int visibilityState, CategoriesTopLevelView object) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState ,object);
  }

  @Override
  public CategoriesTopLevelViewModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<CategoriesTopLevelViewModel_, CategoriesTopLevelView> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, CategoriesTopLevelView object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth ,object);
  }

  @Override
  public CategoriesTopLevelViewModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<CategoriesTopLevelViewModel_, CategoriesTopLevelView> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  /**
   * Setting bit 0 makes bind send this value instead of calling the view's no-argument
   * background().
   */
  @Override
  public CategoriesTopLevelViewModel_ background(@DrawableRes int background) {
    assignedAttributes_epoxyGeneratedModel.set(0);
    onMutation();
    this.background_Int = background;
    return this;
  }

  @DrawableRes
  public int background() {
    return background_Int;
  }

  /**
   * Setting bit 1 makes bind send this color instead of calling textColor() with no arguments.
   */
  @Override
  public CategoriesTopLevelViewModel_ textColor(@ColorRes int textColor) {
    assignedAttributes_epoxyGeneratedModel.set(1);
    onMutation();
    this.textColor_Int = textColor;
    return this;
  }

  @ColorRes
  public int textColor() {
    return textColor_Int;
  }

  /**
   * Setting bit 2 makes bind send this flag instead of calling textBold() with no arguments.
   */
  @Override
  public CategoriesTopLevelViewModel_ textBold(boolean textBold) {
    assignedAttributes_epoxyGeneratedModel.set(2);
    onMutation();
    this.textBold_Boolean = textBold;
    return this;
  }

  public boolean textBold() {
    return textBold_Boolean;
  }

  /**
   * Bit 3 is recorded here, but bind passes lineVisible_Boolean whether or not the bit is set.
   */
  @Override
  public CategoriesTopLevelViewModel_ lineVisible(boolean lineVisible) {
    assignedAttributes_epoxyGeneratedModel.set(3);
    onMutation();
    this.lineVisible_Boolean = lineVisible;
    return this;
  }

  public boolean lineVisible() {
    return lineVisible_Boolean;
  }

  /**
   * Resolves the stored tab name against the given Context on each call.
   */
  public CharSequence getTabName(Context context) {
    return tabName_StringAttributeData.toString(context);
  }

  /**
   * Each of the four tabName overloads sets bit 4 and overwrites the same StringAttributeData, so
   * the last call wins. This one rejects null with IllegalArgumentException.
   */
  @Override
  public CategoriesTopLevelViewModel_ tabName(@NonNull CharSequence tabName) {
    onMutation();
    assignedAttributes_epoxyGeneratedModel.set(4);
    if (tabName == null) {
      throw new IllegalArgumentException("tabName cannot be null");
    }
    this.tabName_StringAttributeData.setValue(tabName);
    return this;
  }

  @Override
  public CategoriesTopLevelViewModel_ tabName(@StringRes int stringRes) {
    onMutation();
    assignedAttributes_epoxyGeneratedModel.set(4);
    this.tabName_StringAttributeData.setValue(stringRes);
    return this;
  }

  @Override
  public CategoriesTopLevelViewModel_ tabName(@StringRes int stringRes, Object... formatArgs) {
    onMutation();
    assignedAttributes_epoxyGeneratedModel.set(4);
    this.tabName_StringAttributeData.setValue(stringRes, formatArgs);
    return this;
  }

  /**
   * Stores a plural resource. At bind, quantity selects the plural form and formatArgs fill it,
   * for example quantity 3 with formatArgs 3.
   */
  @Override
  public CategoriesTopLevelViewModel_ tabNameQuantityRes(@PluralsRes int pluralRes, int quantity,
      Object... formatArgs) {
    onMutation();
    assignedAttributes_epoxyGeneratedModel.set(4);
    this.tabName_StringAttributeData.setValue(pluralRes, quantity, formatArgs);
    return this;
  }

  /**
   * Wraps a model-aware click callback in WrappedEpoxyModelClickListener so the view receives a
   * plain View.OnClickListener. Passing null clears the listener but still sets bit 5.
   */
  @Override
  public CategoriesTopLevelViewModel_ listener(
      @org.jetbrains.annotations.Nullable OnModelClickListener<CategoriesTopLevelViewModel_, CategoriesTopLevelView> listener) {
    assignedAttributes_epoxyGeneratedModel.set(5);
    onMutation();
    if(listener == null)     {
      this.listener_OnClickListener = null;
    }
    else     {
      this.listener_OnClickListener = new WrappedEpoxyModelClickListener<>(listener);
    }
    return this;
  }

  @Override
  public CategoriesTopLevelViewModel_ listener(@org.jetbrains.annotations.Nullable View.OnClickListener listener) {
    assignedAttributes_epoxyGeneratedModel.set(5);
    onMutation();
    this.listener_OnClickListener = listener;
    return this;
  }

  @org.jetbrains.annotations.Nullable
  public View.OnClickListener listener() {
    return listener_OnClickListener;
  }

  /**
   * The id overloads delegate to the base class and only narrow the return type, so chained calls
   * keep this model type.
   */
  @Override
  public CategoriesTopLevelViewModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public CategoriesTopLevelViewModel_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public CategoriesTopLevelViewModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public CategoriesTopLevelViewModel_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public CategoriesTopLevelViewModel_ id(@Nullable CharSequence key,
      @Nullable CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public CategoriesTopLevelViewModel_ id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  /**
   * Layout resources cannot apply because buildView constructs the view directly.
   */
  @Override
  public CategoriesTopLevelViewModel_ layout(@LayoutRes int layoutRes) {
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public CategoriesTopLevelViewModel_ spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public CategoriesTopLevelViewModel_ show() {
    super.show();
    return this;
  }

  @Override
  public CategoriesTopLevelViewModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public CategoriesTopLevelViewModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  @LayoutRes
  public int getDefaultLayout() {
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  /**
   * Returns the model to its freshly constructed state. Clearing the bits means addTo requires a
   * tab name again, lineVisible returns to false, and the tab name gets a new empty
   * StringAttributeData.
   */
  @Override
  public CategoriesTopLevelViewModel_ reset() {
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    assignedAttributes_epoxyGeneratedModel.clear();
    background_Int = 0;
    textColor_Int = 0;
    textBold_Boolean = false;
    lineVisible_Boolean = false;
    this.tabName_StringAttributeData = new StringAttributeData();
    listener_OnClickListener = null;
    super.reset();
    return this;
  }

  /**
   * Two models are equal when their base state, every bound attribute, and the presence (not
   * identity) of each callback and of the listener all match.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof CategoriesTopLevelViewModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    CategoriesTopLevelViewModel_ that = (CategoriesTopLevelViewModel_) o;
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
    if (textColor_Int != that.textColor_Int) {
      return false;
    }
    if (textBold_Boolean != that.textBold_Boolean) {
      return false;
    }
    if (lineVisible_Boolean != that.lineVisible_Boolean) {
      return false;
    }
    if ((tabName_StringAttributeData != null ? !this.tabName_StringAttributeData.equals(that.tabName_StringAttributeData) : that.tabName_StringAttributeData != null)) {
      return false;
    }
    if ((listener_OnClickListener == null) != (that.listener_OnClickListener == null)) {
      return false;
    }
    return true;
  }

  /**
   * Mixes the same fields as equals using the usual multiplier of 31. Callbacks and the listener
   * contribute only 1 or 0; for example, a non-null click listener adds 1 in the last step.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + background_Int;
    result = 31 * result + textColor_Int;
    result = 31 * result + (textBold_Boolean ? 1 : 0);
    result = 31 * result + (lineVisible_Boolean ? 1 : 0);
    result = 31 * result + (tabName_StringAttributeData != null ? tabName_StringAttributeData.hashCode() : 0);
    result = 31 * result + (listener_OnClickListener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "CategoriesTopLevelViewModel_{" +
        "background_Int=" + background_Int +
        ", textColor_Int=" + textColor_Int +
        ", textBold_Boolean=" + textBold_Boolean +
        ", lineVisible_Boolean=" + lineVisible_Boolean +
        ", tabName_StringAttributeData=" + tabName_StringAttributeData +
        ", listener_OnClickListener=" + listener_OnClickListener +
        "}" + super.toString();
  }

  /**
   * Returns the full span count so the item fills a whole grid row: with 4 spans it takes all 4.
   */
  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    return totalSpanCount;
  }
}
