/*
 * Describes one full-width list row for an Epoxy RecyclerView whose view, a
 * MerchantCategoriesSubLevelView, is created in code rather than inflated from a layout. The row
 * carries a required name, an optional category list, an optional click listener and four optional
 * lifecycle callbacks. Each setter calls onMutation and marks its bit in
 * assignedAttributes_epoxyGeneratedModel before storing its value. addTo then requires the name.
 * bind pushes the values into the view, and handlePostBind runs the bound callback and then
 * useProps. unbind clears the list and listener from the view again. equals and hashCode compare
 * the name by value but compare the list, the listener and the callbacks only by whether each is
 * present.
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

public class MerchantCategoriesSubLevelViewModel_ extends EpoxyModel<MerchantCategoriesSubLevelView> implements GeneratedModel<MerchantCategoriesSubLevelView>, MerchantCategoriesSubLevelViewModelBuilder {
  public OnModelBoundListener<MerchantCategoriesSubLevelViewModel_, MerchantCategoriesSubLevelView> onModelBoundListener_epoxyGeneratedModel;

  public OnModelUnboundListener<MerchantCategoriesSubLevelViewModel_, MerchantCategoriesSubLevelView> onModelUnboundListener_epoxyGeneratedModel;

  public OnModelVisibilityStateChangedListener<MerchantCategoriesSubLevelViewModel_, MerchantCategoriesSubLevelView> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  public OnModelVisibilityChangedListener<MerchantCategoriesSubLevelViewModel_, MerchantCategoriesSubLevelView> onModelVisibilityChangedListener_epoxyGeneratedModel;

  /**
   * Bit 0 tracks name, bit 1 categories and bit 2 listener; addTo checks only bit 0, and reset
   * clears all three.
   */
  public final BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(3);

  /**
   * Holds plain text, a string resource, a formatted resource or a plural resource, and becomes
   * text only when resolved against a Context at bind time.
   */
  public StringAttributeData name_StringAttributeData = new StringAttributeData();

  @org.jetbrains.annotations.Nullable
  public List<MerchantCategory> categories_List = null;

  @org.jetbrains.annotations.Nullable
  public View.OnClickListener listener_OnClickListener = null;

  /**
   * Registers the model with the controller first, so the check below fails only after the add was
   * attempted.
   */
  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
    // Any name overload sets bit 0; a model given only categories and a listener throws here.
    if (!assignedAttributes_epoxyGeneratedModel.get(0)) {
      throw new IllegalStateException("A value is required for name");
    }
  }

  @Override
  public int getViewType() {
    return 0;
  }

  @Override
  public MerchantCategoriesSubLevelView buildView(ViewGroup parent) {
    MerchantCategoriesSubLevelView v = new MerchantCategoriesSubLevelView(parent.getContext());
    // Fills the parent's width and wraps its content height; MarginLayoutParams lets margins from
    // the parent apply.
    v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return v;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final MerchantCategoriesSubLevelView object,
      final int position) {
    // Compares the model's current state with what was recorded when it was added, and throws with
    // this message if a setter ran in between.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(MerchantCategoriesSubLevelView object) {
    super.bind(object);
    // Values are only stored on the view here; the view takes them into use in useProps, which
    // handlePostBind calls after binding.
    object.setCategories(categories_List);
    // The name is resolved with the view's own Context, so resource-based names follow its
    // configuration.
    object.name = name_StringAttributeData.toString(object.getContext());
    object.setListener(listener_OnClickListener);
  }

  /**
   * Partial rebind used when the adapter can reuse a view that showed an earlier model, so it only
   * touches what differs.
   */
  @Override
  public void bind(MerchantCategoriesSubLevelView object, EpoxyModel previousModel) {
    // A previous model of another type gives no basis for comparison, so everything is bound.
    if (!(previousModel instanceof MerchantCategoriesSubLevelViewModel_)) {
      bind(object);
      return;
    }
    MerchantCategoriesSubLevelViewModel_ that = (MerchantCategoriesSubLevelViewModel_) previousModel;
    super.bind(object);
    // Lists are compared only by presence: going from [A] to [A, B] leaves the view's list
    // untouched, while going from null to [A] calls setCategories.
    if ((categories_List == null) != (that.categories_List == null)) {
      object.setCategories(categories_List);
    }
    // Names are compared by value, so a changed text or resource is resolved and assigned again.
    if (name_StringAttributeData != null ? !name_StringAttributeData.equals(that.name_StringAttributeData) : that.name_StringAttributeData != null) {
      object.name = name_StringAttributeData.toString(object.getContext());
    }
    // Like the list, the listener is replaced only when it appears or disappears, not when one
    // listener is swapped for another.
    if ((listener_OnClickListener == null) != (that.listener_OnClickListener == null)) {
      object.setListener(listener_OnClickListener);
    }
  }

  /**
   * The bound callback runs first, so a callback that changes the model is caught by the
   * validation that follows; useProps comes last, after all values are in place.
   */
  @Override
  public void handlePostBind(MerchantCategoriesSubLevelView object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    object.useProps();
  }

  @Override
  public MerchantCategoriesSubLevelViewModel_ onBind(
      OnModelBoundListener<MerchantCategoriesSubLevelViewModel_, MerchantCategoriesSubLevelView> listener) {
    // onMutation comes before the assignment, so changing a callback after the model was added is
    // reported by Epoxy's checks.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(MerchantCategoriesSubLevelView object) {
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
    // The list and listener are dropped so a recycled view keeps no references from this model;
    // the name field is left as is.
    object.setCategories(null);
    object.setListener(null);
  }

  @Override
  public MerchantCategoriesSubLevelViewModel_ onUnbind(
      OnModelUnboundListener<MerchantCategoriesSubLevelViewModel_, MerchantCategoriesSubLevelView> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState,
      MerchantCategoriesSubLevelView object) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    // The registered callback sees the state change before the base class handles it.
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public MerchantCategoriesSubLevelViewModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<MerchantCategoriesSubLevelViewModel_, MerchantCategoriesSubLevelView> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, MerchantCategoriesSubLevelView object) {
    // Percentages and pixel sizes are passed through unchanged to the callback before the base
    // class runs.
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public MerchantCategoriesSubLevelViewModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<MerchantCategoriesSubLevelViewModel_, MerchantCategoriesSubLevelView> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    // Always returns the full span count, so in a grid the row takes a whole line.
    return totalSpanCount;
  }

  /**
   * Resolves the stored name, such as a resource id or plural, with the caller's Context.
   */
  public CharSequence getName(Context context) {
    return name_StringAttributeData.toString(context);
  }

  @Override
  public MerchantCategoriesSubLevelViewModel_ name(@NonNull CharSequence name) {
    onMutation();
    assignedAttributes_epoxyGeneratedModel.set(0);
    // A null name throws IllegalArgumentException.
    if (name == null) {
      throw new IllegalArgumentException("name cannot be null");
    }
    this.name_StringAttributeData.setValue(name);
    return this;
  }

  @Override
  public MerchantCategoriesSubLevelViewModel_ name(@StringRes int stringRes) {
    onMutation();
    assignedAttributes_epoxyGeneratedModel.set(0);
    // Stores only the resource id; the text is looked up at bind time.
    this.name_StringAttributeData.setValue(stringRes);
    return this;
  }

  @Override
  public MerchantCategoriesSubLevelViewModel_ name(@StringRes int stringRes, Object... formatArgs) {
    onMutation();
    assignedAttributes_epoxyGeneratedModel.set(0);
    // formatArgs are kept and applied when the resource is resolved.
    this.name_StringAttributeData.setValue(stringRes, formatArgs);
    return this;
  }

  @Override
  public MerchantCategoriesSubLevelViewModel_ nameQuantityRes(@PluralsRes int pluralRes,
      int quantity, Object... formatArgs) {
    onMutation();
    assignedAttributes_epoxyGeneratedModel.set(0);
    // The quantity selects the plural form and formatArgs fill its placeholders, both at resolve
    // time.
    this.name_StringAttributeData.setValue(pluralRes, quantity, formatArgs);
    return this;
  }

  @Override
  public MerchantCategoriesSubLevelViewModel_ categories(@org.jetbrains.annotations.Nullable List<MerchantCategory> categories) {
    // Null is accepted; bit 1 is recorded but no check requires it.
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
  public MerchantCategoriesSubLevelViewModel_ listener(
      @org.jetbrains.annotations.Nullable OnModelClickListener<MerchantCategoriesSubLevelViewModel_, MerchantCategoriesSubLevelView> listener) {
    assignedAttributes_epoxyGeneratedModel.set(2);
    onMutation();
    // Null clears the listener; otherwise the wrapper lets a click reach the model-aware callback.
    if (listener == null) {
      this.listener_OnClickListener = null;
    } else {
      this.listener_OnClickListener = new WrappedEpoxyModelClickListener<>(listener);
    }
    return this;
  }

  @Override
  public MerchantCategoriesSubLevelViewModel_ listener(@org.jetbrains.annotations.Nullable View.OnClickListener listener) {
    assignedAttributes_epoxyGeneratedModel.set(2);
    onMutation();
    // A plain listener is stored as given, without wrapping.
    this.listener_OnClickListener = listener;
    return this;
  }

  @org.jetbrains.annotations.Nullable
  public View.OnClickListener listener() {
    return listener_OnClickListener;
  }

  @Override
  public MerchantCategoriesSubLevelViewModel_ id(long id) {
    // Each id overload delegates to the base class and returns this concrete type so chained calls
    // keep their access to this model's setters.
    super.id(id);
    return this;
  }

  @Override
  public MerchantCategoriesSubLevelViewModel_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public MerchantCategoriesSubLevelViewModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public MerchantCategoriesSubLevelViewModel_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public MerchantCategoriesSubLevelViewModel_ id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public MerchantCategoriesSubLevelViewModel_ id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public MerchantCategoriesSubLevelViewModel_ layout(@LayoutRes int layoutRes) {
    // Always throws, because buildView creates the view and there is no layout to set.
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public MerchantCategoriesSubLevelViewModel_ spanSizeOverride(
      @Nullable SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public MerchantCategoriesSubLevelViewModel_ show() {
    super.show();
    return this;
  }

  @Override
  public MerchantCategoriesSubLevelViewModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public MerchantCategoriesSubLevelViewModel_ hide() {
    super.hide();
    return this;
  }

  /**
   * Always throws for the same reason as layout.
   */
  @Override
  public @LayoutRes
  int getDefaultLayout() {
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  @Override
  public MerchantCategoriesSubLevelViewModel_ reset() {
    // Clears the four callbacks and the set bits, replaces the name with an empty holder and nulls
    // the list and listener before the base reset.
    this.onModelBoundListener_epoxyGeneratedModel = null;
    this.onModelUnboundListener_epoxyGeneratedModel = null;
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    assignedAttributes_epoxyGeneratedModel.clear();
    this.name_StringAttributeData = new StringAttributeData();
    this.categories_List = null;
    this.listener_OnClickListener = null;
    super.reset();
    return this;
  }

  /**
   * Two models holding different non-null lists or listeners are equal, because only their
   * presence is compared; only a change in the name, or one of these fields becoming null or
   * non-null, makes them differ.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof MerchantCategoriesSubLevelViewModel_)) return false;
    if (!super.equals(o)) return false;
    MerchantCategoriesSubLevelViewModel_ that = (MerchantCategoriesSubLevelViewModel_) o;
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
    return true;
  }

  @Override
  public int hashCode() {
    // Follows equals: each present callback, list or listener adds 1 and each absent one adds 0,
    // and the name adds its own hash; each term is folded in by multiplying by 31.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (name_StringAttributeData != null ? name_StringAttributeData.hashCode() : 0);
    result = 31 * result + (categories_List != null ? 1 : 0);
    result = 31 * result + (listener_OnClickListener == null ? 0 : 1);
    return result;
  }

  @Override
  public String toString() {
    // Prints the name holder, list and listener, followed by the base class's own text.
    return "MerchantCategoriesSubLevelViewModel_{" +
        "name_StringAttributeData=" + name_StringAttributeData +
        ", categories_List=" + categories_List +
        ", listener_OnClickListener=" + listener_OnClickListener +
        "}" + super.toString();
  }
}
