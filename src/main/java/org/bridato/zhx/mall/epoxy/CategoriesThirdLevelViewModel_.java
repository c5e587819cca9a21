/*
 * Epoxy model that builds CategoriesThirdLevelView in code and carries its name text, click
 * listener and image URL, plus optional bound, unbound and visibility callbacks. Setters are
 * chained and call onMutation before storing a value, and each of the three view attributes also
 * marks a bit in assignedAttributes_epoxyGeneratedModel. After addTo, Epoxy binds the model:
 * handlePreBind checks the model, bind pushes values into the view (the two-argument form pushes
 * only what changed), and handlePostBind ends with useProps. equals and hashCode decide whether a
 * rebind is needed, and they compare listeners only by whether each is set.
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

public class CategoriesThirdLevelViewModel_ extends EpoxyModel<CategoriesThirdLevelView>
    implements GeneratedModel<CategoriesThirdLevelView>, CategoriesThirdLevelViewModelBuilder {

  public OnModelBoundListener<CategoriesThirdLevelViewModel_, CategoriesThirdLevelView> onModelBoundListener_epoxyGeneratedModel;
  public OnModelUnboundListener<CategoriesThirdLevelViewModel_, CategoriesThirdLevelView> onModelUnboundListener_epoxyGeneratedModel;
  public OnModelVisibilityStateChangedListener<CategoriesThirdLevelViewModel_, CategoriesThirdLevelView> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  public OnModelVisibilityChangedListener<CategoriesThirdLevelViewModel_, CategoriesThirdLevelView> onModelVisibilityChangedListener_epoxyGeneratedModel;
  /**
   * Bit 0 tracks name, bit 1 the click listener and bit 2 the image URL; addTo checks only bit 0,
   * so the listener and the URL may be left unset.
   */
  public final BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(3);
  /**
   * Starts as an empty StringAttributeData; reset swaps in a new instance rather than clearing
   * this one.
   */
  public StringAttributeData name_StringAttributeData = new StringAttributeData();
  @org.jetbrains.annotations.Nullable
  public View.OnClickListener listener_OnClickListener = null;
  @org.jetbrains.annotations.Nullable
  public String imageUrl_String = null;

  /**
   * Registers the model with the controller and then rejects it if no name setter was called, so a
   * model given only an image URL and an id throws here.
   */
  @Override
  public void addTo(EpoxyController modelCollector) {
    super.addTo(modelCollector);
    addWithDebugValidation(modelCollector);

    if (!assignedAttributes_epoxyGeneratedModel.get(0)) {
      throw new IllegalStateException("A value is required for name");
    }
  }

  @Override
  public int getViewType() {
    return 0;
  }

  /**
   * The view is created from the parent's context and spans the full width, with height taken from
   * its content.
   */
  @Override
  public CategoriesThirdLevelView buildView(ViewGroup parent) {
    CategoriesThirdLevelView v = new CategoriesThirdLevelView(parent.getContext());
    v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return v;
  }

  /**
   * Runs before bind and fails fast if a setter changed the model after it was added to the
   * controller.
   */
  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      final CategoriesThirdLevelView value, final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  /**
   * Full bind used on first display: the name is resolved to text against the view's context at
   * this point, so a string resource or plural is looked up here, and it is written straight to
   * the view's field rather than through a setter.
   */
  @Override
  public void bind(CategoriesThirdLevelView view) {
    super.bind(view);
    view.setImageUrl(imageUrl_String);
    view.name = name_StringAttributeData.toString(view.getContext());
    view.setListener(listener_OnClickListener);
  }

  /**
   * A previous model of another class gives no basis for comparison, so a full bind runs.
   * Otherwise a field is pushed only when it differs, for example if only the listener went from
   * set to null, setListener(null) is the only view call.
   */
  @Override
  public void bind(CategoriesThirdLevelView view, EpoxyModel previousModel) {
    if (!(previousModel instanceof CategoriesThirdLevelViewModel_)) {
      bind(view);
      return;
    }
    CategoriesThirdLevelViewModel_ that = (CategoriesThirdLevelViewModel_) previousModel;
    super.bind(view);
    // The image URL is compared by value. Only a change between null and non-null rebinds the
    // listener here: equals and hashCode compare just its nullness, so models that differ only in
    // the listener instance count as unchanged.
    if (imageUrl_String != null ? !imageUrl_String.equals(that.imageUrl_String) : that.imageUrl_String != null) {
      view.setImageUrl(imageUrl_String);
    }
    if (name_StringAttributeData != null ? !name_StringAttributeData.equals(that.name_StringAttributeData) : that.name_StringAttributeData != null) {
      view.name = name_StringAttributeData.toString(view.getContext());
    }
    if ((listener_OnClickListener == null) != (that.listener_OnClickListener == null)) {
      view.setListener(listener_OnClickListener);
    }
  }

  /**
   * The bound callback runs first, then the check that it left the model unchanged, then useProps,
   * so the view applies its properties after every field from bind has been set.
   */
  @Override
  public void handlePostBind(CategoriesThirdLevelView object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    object.useProps();
  }

  /**
   * Each lifecycle callback setter calls onMutation first; because equals and hashCode count
   * whether a callback is set, adding or removing one changes the model's identity for diffing.
   */
  @Override
  public CategoriesThirdLevelViewModel_ onBind(
      OnModelBoundListener<CategoriesThirdLevelViewModel_, CategoriesThirdLevelView> listener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  /**
   * The unbound callback sees the view before it is cleared. The listener and image URL are reset
   * to null, but the name field on the view keeps its last value.
   */
  @Override
  public void unbind(CategoriesThirdLevelView view) {
    super.unbind(view);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, view);
    }
    view.setListener(null);
    view.setImageUrl(null);
  }

  @Override
  public CategoriesThirdLevelViewModel_ onUnbind(
      OnModelUnboundListener<CategoriesThirdLevelViewModel_, CategoriesThirdLevelView> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  /**
   * Forwards the state change to the registered callback, if any, before the base handling.
   */
  @Override
  public void onVisibilityStateChanged(int visibilityState, CategoriesThirdLevelView view) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, view, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, view);
  }

  @Override
  public CategoriesThirdLevelViewModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<CategoriesThirdLevelViewModel_, CategoriesThirdLevelView> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  /**
   * Passes both percentages and pixel sizes of the visible area to the callback, if one is set,
   * before the base handling.
   */
  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, CategoriesThirdLevelView view) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, view, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, view);
  }

  @Override
  public CategoriesThirdLevelViewModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<CategoriesThirdLevelViewModel_, CategoriesThirdLevelView> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  /**
   * Needs a Context because the stored name may be a resource id that is only turned into text
   * when asked for.
   */
  public CharSequence getName(Context context) {
    return name_StringAttributeData.toString(context);
  }

  /**
   * A null name throws IllegalArgumentException; any non-null text counts as the required name.
   */
  @Override
  public CategoriesThirdLevelViewModel_ name(@NonNull CharSequence name) {
    onMutation();
    assignedAttributes_epoxyGeneratedModel.set(0);
    if (name == null) {
      throw new IllegalArgumentException("name cannot be null");
    }

    this.name_StringAttributeData.setValue(name);
    return this;
  }

  @Override
  public CategoriesThirdLevelViewModel_ name(@StringRes int stringRes) {
    onMutation();
    assignedAttributes_epoxyGeneratedModel.set(0);
    this.name_StringAttributeData.setValue(stringRes);
    return this;
  }

  /**
   * The resource and its format arguments are stored and formatted only when the name is resolved,
   * at bind or in getName.
   */
  @Override
  public CategoriesThirdLevelViewModel_ name(@StringRes int stringRes, Object... formatArgs) {
    onMutation();
    assignedAttributes_epoxyGeneratedModel.set(0);
    this.name_StringAttributeData.setValue(stringRes, formatArgs);
    return this;
  }

  /**
   * Picks the plural form for quantity from pluralRes, then formats it with formatArgs, again at
   * resolve time.
   */
  @Override
  public CategoriesThirdLevelViewModel_ nameQuantityRes(@PluralsRes int pluralRes, int quantity,
      Object... formatArgs) {
    onMutation();
    assignedAttributes_epoxyGeneratedModel.set(0);
    this.name_StringAttributeData.setValue(pluralRes, quantity, formatArgs);
    return this;
  }

  /**
   * A model-aware click callback is wrapped in WrappedEpoxyModelClickListener so it can be stored
   * as a plain View.OnClickListener; passing null clears the listener.
   */
  @Override
  public CategoriesThirdLevelViewModel_ listener(
      @org.jetbrains.annotations.Nullable OnModelClickListener<CategoriesThirdLevelViewModel_, CategoriesThirdLevelView> listener) {
    assignedAttributes_epoxyGeneratedModel.set(1);
    onMutation();
    if (listener == null) {
      this.listener_OnClickListener = null;
    } else {
      this.listener_OnClickListener = new WrappedEpoxyModelClickListener<CategoriesThirdLevelViewModel_, CategoriesThirdLevelView>(listener);
    }
    return this;
  }

  @Override
  public CategoriesThirdLevelViewModel_ listener(@org.jetbrains.annotations.Nullable View.OnClickListener listener) {
    assignedAttributes_epoxyGeneratedModel.set(1);
    onMutation();
    this.listener_OnClickListener = listener;
    return this;
  }

  @org.jetbrains.annotations.Nullable
  public View.OnClickListener listener() {
    return this.listener_OnClickListener;
  }

  /**
   * Null is allowed; bind then passes null to setImageUrl, the same value unbind uses.
   */
  @Override
  public CategoriesThirdLevelViewModel_ imageUrl(@org.jetbrains.annotations.Nullable String imageUrl) {
    assignedAttributes_epoxyGeneratedModel.set(2);
    onMutation();
    this.imageUrl_String = imageUrl;
    return this;
  }

  @org.jetbrains.annotations.Nullable
  public String imageUrl() {
    return this.imageUrl_String;
  }

  /**
   * Each id overload delegates to EpoxyModel and returns this typed as the generated class so
   * calls can keep chaining.
   */
  @Override
  public CategoriesThirdLevelViewModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public CategoriesThirdLevelViewModel_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public CategoriesThirdLevelViewModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public CategoriesThirdLevelViewModel_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public CategoriesThirdLevelViewModel_ id(@Nullable CharSequence key,
      @Nullable CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public CategoriesThirdLevelViewModel_ id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  /**
   * The view comes from buildView, so a layout resource has no use and is rejected.
   */
  @Override
  public CategoriesThirdLevelViewModel_ layout(@LayoutRes int layoutRes) {
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public CategoriesThirdLevelViewModel_ spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeFunction) {
    super.spanSizeOverride(spanSizeFunction);
    return this;
  }

  @Override
  public CategoriesThirdLevelViewModel_ show() {
    super.show();
    return this;
  }

  @Override
  public CategoriesThirdLevelViewModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public CategoriesThirdLevelViewModel_ hide() {
    super.hide();
    return this;
  }

  /**
   * Always takes the whole row: in a grid of 4 spans this item gets span size 4.
   */
  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    return totalSpanCount;
  }

  @LayoutRes
  @Override
  public int getDefaultLayout() {
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  /**
   * Returns every field to its starting value, including the assigned-attribute bits, so addTo
   * again requires a name before the model can be reused.
   */
  @Override
  public CategoriesThirdLevelViewModel_ reset() {
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    assignedAttributes_epoxyGeneratedModel.clear();
    this.name_StringAttributeData = new StringAttributeData();
    this.listener_OnClickListener = null;
    this.imageUrl_String = null;
    super.reset();
    return this;
  }

  /**
   * Identity check, class check and super.equals come first; name and image URL are compared by
   * value, while each listener and callback counts only as set or unset.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof CategoriesThirdLevelViewModel_)) return false;
    if (!super.equals(o)) return false;
    CategoriesThirdLevelViewModel_ that = (CategoriesThirdLevelViewModel_) o;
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
    if ((listener_OnClickListener == null) != (that.listener_OnClickListener == null)) {
      return false;
    }
    if (imageUrl_String != null ? !imageUrl_String.equals(that.imageUrl_String) : that.imageUrl_String != null) {
      return false;
    }
    return true;
  }

  /**
   * Mirrors equals: each listener or callback adds 1 or 0, so two models with different listener
   * instances still hash alike, as equals requires.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (name_StringAttributeData != null ? name_StringAttributeData.hashCode() : 0);
    result = 31 * result + (listener_OnClickListener != null ? 1 : 0);
    result = 31 * result + (imageUrl_String != null ? imageUrl_String.hashCode() : 0);
    return result;
  }

  /**
   * Lists the three view attributes, followed by the base model's own description.
   */
  @Override
  public String toString() {
    return "CategoriesThirdLevelViewModel_{"
        + "name_StringAttributeData=" + name_StringAttributeData
        + ", listener_OnClickListener=" + listener_OnClickListener
        + ", imageUrl_String=" + imageUrl_String
        + "}"
        + super.toString();
  }
}
