/*
 * Describes one full-width MerchantCategoriesTopLevelView row for an Epoxy list. A controller
 * chains the setters below to fill in the name, categories, click listener and merchant code, then
 * calls addTo, which throws if no name was set. Epoxy builds the view in code and calls
 * handlePreBind, then bind, then handlePostBind, which ends with useProps so the view sees every
 * prop at once; unbind clears the nullable props. Equality, hashing and the diffing bind compare
 * the name by value but the other props only by whether they are null.
 */
package org.bridato.zhx.mall.epoxy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.StringAttributeData;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;

import java.util.BitSet;
import java.util.List;

import org.bridato.zhx.mall.data.MerchantCategory;

public class MerchantCategoriesTopLevelViewModel_ extends EpoxyModel<MerchantCategoriesTopLevelView> implements GeneratedModel<MerchantCategoriesTopLevelView>, MerchantCategoriesTopLevelViewModelBuilder {
  public OnModelBoundListener<MerchantCategoriesTopLevelViewModel_, MerchantCategoriesTopLevelView> onModelBoundListener_epoxyGeneratedModel;

  public OnModelUnboundListener<MerchantCategoriesTopLevelViewModel_, MerchantCategoriesTopLevelView> onModelUnboundListener_epoxyGeneratedModel;

  public OnModelVisibilityStateChangedListener<MerchantCategoriesTopLevelViewModel_, MerchantCategoriesTopLevelView> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  public OnModelVisibilityChangedListener<MerchantCategoriesTopLevelViewModel_, MerchantCategoriesTopLevelView> onModelVisibilityChangedListener_epoxyGeneratedModel;

  /**
   * Bit 0 marks name, 1 categories, 2 listener and 3 merchantCode; only bit 0 is checked, in
   * addTo.
   */
  public final BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(4);

  /**
   * Holds the name as a literal, a string resource, a formatted resource or a plural resource;
   * bind resolves it against the view's Context.
   */
  public StringAttributeData name_StringAttributeData = new StringAttributeData();

  @org.jetbrains.annotations.Nullable
  public List<MerchantCategory> categories_List = null;

  @org.jetbrains.annotations.Nullable
  public View.OnClickListener listener_OnClickListener = null;

  @org.jetbrains.annotations.Nullable
  public String merchantCode_String = null;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // After registering with the controller, the model must already have a name: none of the name
    // setters since creation or reset leaves bit 0 clear and throws IllegalStateException.
    addWithDebugValidation(controller);
    if (!assignedAttributes_epoxyGeneratedModel.get(0)) {
      throw new IllegalStateException("A value is required for name");
    }
  }

  @Override
  public int getViewType() {
    return 0;
  }

  @Override
  public MerchantCategoriesTopLevelView buildView(ViewGroup parent) {
    MerchantCategoriesTopLevelView v = new MerchantCategoriesTopLevelView(parent.getContext());
    // Width fills the parent and height wraps the content, so the row's height comes from the
    // view's own measuring.
    v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return v;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final MerchantCategoriesTopLevelView object, final int position) {
    // Compares the current state with the state recorded at addTo; any setter called in between
    // goes through onMutation and makes this throw.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(MerchantCategoriesTopLevelView object) {
    super.bind(object);
    object.setCategories(categories_List);
    object.setMerchantCode(merchantCode_String);
    // Name is written straight to the view's field, not through a setter, after being resolved
    // with the view's context.
    object.name = name_StringAttributeData.toString(object.getContext());
    object.setListener(listener_OnClickListener);
  }

  @Override
  public void bind(MerchantCategoriesTopLevelView object, EpoxyModel previousModel) {
    // A previous model of another type gives no props to diff against, so every prop is bound.
    if (!(previousModel instanceof MerchantCategoriesTopLevelViewModel_)) {
      bind(object);
      return;
    }
    MerchantCategoriesTopLevelViewModel_ that = (MerchantCategoriesTopLevelViewModel_) previousModel;
    super.bind(object);
    // Only a switch between null and non-null calls the setter; two different non-null lists count
    // as unchanged, matching equals.
    if ((categories_List == null) != (that.categories_List == null)) {
      object.setCategories(categories_List);
    }
    if ((merchantCode_String == null) != (that.merchantCode_String == null)) {
      object.setMerchantCode(merchantCode_String);
    }
    // The name is the one prop compared by value, so any change of text or resource re-resolves
    // it.
    if (name_StringAttributeData != null ? !name_StringAttributeData.equals(that.name_StringAttributeData) : that.name_StringAttributeData != null) {
      object.name = name_StringAttributeData.toString(object.getContext());
    }
    if ((listener_OnClickListener == null) != (that.listener_OnClickListener == null)) {
      object.setListener(listener_OnClickListener);
    }
  }

  @Override
  public void handlePostBind(MerchantCategoriesTopLevelView object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    // Runs after the bound listener, so a listener that calls a setter makes this check throw.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    // Called last so the view applies the categories, code, name and listener together instead of
    // per setter.
    object.useProps();
  }

  @Override
  public MerchantCategoriesTopLevelViewModel_ onBind(
      OnModelBoundListener<MerchantCategoriesTopLevelViewModel_, MerchantCategoriesTopLevelView> listener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(MerchantCategoriesTopLevelView object) {
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
    // Drops the list, listener and code from the view being unbound; the name field is left as is
    // and is overwritten on the next bind.
    object.setCategories(null);
    object.setListener(null);
    object.setMerchantCode(null);
  }

  @Override
  public MerchantCategoriesTopLevelViewModel_ onUnbind(
      OnModelUnboundListener<MerchantCategoriesTopLevelViewModel_, MerchantCategoriesTopLevelView> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState,
      @NonNull MerchantCategoriesTopLevelView object) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    // The model's own listener runs before the base class handles the same event.
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public MerchantCategoriesTopLevelViewModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<MerchantCategoriesTopLevelViewModel_, MerchantCategoriesTopLevelView> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, @NonNull MerchantCategoriesTopLevelView object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public MerchantCategoriesTopLevelViewModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<MerchantCategoriesTopLevelViewModel_, MerchantCategoriesTopLevelView> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  public CharSequence getName(Context context) {
    // Resolves the stored name with the caller's Context, e.g. a string resource becomes its text
    // in that context's locale.
    return name_StringAttributeData.toString(context);
  }

  @Override
  public MerchantCategoriesTopLevelViewModel_ name(@NonNull CharSequence name) {
    onMutation();
    // Bit 0 is set before the null check, so a null name still marks the name assigned even though
    // this call throws.
    assignedAttributes_epoxyGeneratedModel.set(0);
    if (name == null) {
      throw new IllegalArgumentException("name cannot be null");
    }
    this.name_StringAttributeData.setValue(name);
    return this;
  }

  @Override
  public MerchantCategoriesTopLevelViewModel_ name(@StringRes int stringRes) {
    onMutation();
    assignedAttributes_epoxyGeneratedModel.set(0);
    this.name_StringAttributeData.setValue(stringRes);
    return this;
  }

  @Override
  public MerchantCategoriesTopLevelViewModel_ name(@StringRes int stringRes,
      Object... formatArgs) {
    onMutation();
    assignedAttributes_epoxyGeneratedModel.set(0);
    this.name_StringAttributeData.setValue(stringRes, formatArgs);
    return this;
  }

  @Override
  public MerchantCategoriesTopLevelViewModel_ nameQuantityRes(@PluralsRes int pluralRes,
      int quantity, Object... formatArgs) {
    onMutation();
    assignedAttributes_epoxyGeneratedModel.set(0);
    this.name_StringAttributeData.setValue(pluralRes, quantity, formatArgs);
    return this;
  }

  @Override
  public MerchantCategoriesTopLevelViewModel_ categories(@org.jetbrains.annotations.Nullable List<MerchantCategory> categories) {
    // Setting null here still sets bit 1; the bits record that a setter ran, not that the value is
    // non-null.
    assignedAttributes_epoxyGeneratedModel.set(1);
    onMutation();
    this.categories_List = categories;
    return this;
  }

  @org.jetbrains.annotations.Nullable
  public List<MerchantCategory> categories() {
    return categories_List;
  }

  @Override
  public MerchantCategoriesTopLevelViewModel_ listener(
      @org.jetbrains.annotations.Nullable OnModelClickListener<MerchantCategoriesTopLevelViewModel_, MerchantCategoriesTopLevelView> listener) {
    assignedAttributes_epoxyGeneratedModel.set(2);
    onMutation();
    if (listener == null) {
      this.listener_OnClickListener = null;
    }
    else {
      // Wraps the model click listener in a plain View.OnClickListener so bind can hand the view a
      // single listener type; a null listener stays null.
      this.listener_OnClickListener = new WrappedEpoxyModelClickListener<>(listener);
    }
    return this;
  }

  @Override
  public MerchantCategoriesTopLevelViewModel_ listener(
      @org.jetbrains.annotations.Nullable View.OnClickListener listener) {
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
  public MerchantCategoriesTopLevelViewModel_ merchantCode(@org.jetbrains.annotations.Nullable String merchantCode) {
    assignedAttributes_epoxyGeneratedModel.set(3);
    onMutation();
    this.merchantCode_String = merchantCode;
    return this;
  }

  @org.jetbrains.annotations.Nullable
  public String merchantCode() {
    return merchantCode_String;
  }

  @Override
  public MerchantCategoriesTopLevelViewModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public MerchantCategoriesTopLevelViewModel_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public MerchantCategoriesTopLevelViewModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public MerchantCategoriesTopLevelViewModel_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public MerchantCategoriesTopLevelViewModel_ id(@Nullable CharSequence key,
      @Nullable CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public MerchantCategoriesTopLevelViewModel_ id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public MerchantCategoriesTopLevelViewModel_ layout(@LayoutRes int layoutRes) {
    // The view is built in buildView, so a layout resource has no use and setting one always
    // throws.
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public MerchantCategoriesTopLevelViewModel_ spanSizeOverride(
      @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    // Returns the whole span count, so in a three-column grid the row takes all 3 columns.
    return totalSpanCount;
  }

  @Override
  public MerchantCategoriesTopLevelViewModel_ show() {
    super.show();
    return this;
  }

  @Override
  public MerchantCategoriesTopLevelViewModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public MerchantCategoriesTopLevelViewModel_ hide() {
    super.hide();
    return this;
  }

  @LayoutRes
  @Override
  public int getDefaultLayout() {
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  @Override
  public MerchantCategoriesTopLevelViewModel_ reset() {
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    // Clears all four bits, so after reset addTo throws again until a name is set.
    assignedAttributes_epoxyGeneratedModel.clear();
    // A fresh StringAttributeData rather than a cleared one, so any old holder of the previous
    // name object is not affected.
    name_StringAttributeData = new StringAttributeData();
    categories_List = null;
    listener_OnClickListener = null;
    merchantCode_String = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof MerchantCategoriesTopLevelViewModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    MerchantCategoriesTopLevelViewModel_ that = (MerchantCategoriesTopLevelViewModel_) o;
    // Listeners are compared only by presence, so replacing one listener with another leaves two
    // models equal.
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
    if (name_StringAttributeData != null ? !name_StringAttributeData.equals(that.name_StringAttributeData) : that.name_StringAttributeData != null) {
      return false;
    }
    if ((categories_List == null) != (that.categories_List == null)) {
      return false;
    }
    if ((listener_OnClickListener == null) != (that.listener_OnClickListener == null)) {
      return false;
    }
    if ((merchantCode_String == null) != (that.merchantCode_String == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Mirrors equals: each nullable field adds 1 or 0 and the name adds its own hash, so models
    // equal under equals get equal hashes.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (name_StringAttributeData != null ? name_StringAttributeData.hashCode() : 0);
    result = 31 * result + (categories_List != null ? 1 : 0);
    result = 31 * result + (listener_OnClickListener != null ? 1 : 0);
    result = 31 * result + (merchantCode_String != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // The four lifecycle listeners are left out; only the row's props and the base model's text
    // appear.
    return "MerchantCategoriesTopLevelViewModel_{"
        + "name_StringAttributeData=" + name_StringAttributeData
        + ", categories_List=" + categories_List
        + ", listener_OnClickListener=" + listener_OnClickListener
        + ", merchantCode_String=" + merchantCode_String
        + "}"
        + super.toString();
  }
}
