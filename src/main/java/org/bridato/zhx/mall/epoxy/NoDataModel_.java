/*
 * Concrete empty-state model for item_list_no_data, bound to NoDataModel.NoMoreHolder, with one
 * data field, tips, and four optional lifecycle listeners. The tips, layout and listener setters
 * call onMutation first, and tips compares by value, so while debug validation is on any tips
 * change after adding fails the hash check made at bind time.
 */
package org.bridato.zhx.mall.epoxy;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import org.bridato.zhx.R;

/**
 * Generated file. Do not modify!
 */
public class NoDataModel_ extends NoDataModel implements GeneratedModel<NoDataModel.NoMoreHolder>, NoDataModelBuilder {
  /**
   * Null unless onBind set it; as with the other three listener fields, only whether it is set
   * affects equality.
   */
  public OnModelBoundListener<NoDataModel_, NoDataModel.NoMoreHolder> onModelBoundListener_epoxyGeneratedModel;

  /**
   * Fired after the base unbind completes.
   */
  public OnModelUnboundListener<NoDataModel_, NoDataModel.NoMoreHolder> onModelUnboundListener_epoxyGeneratedModel;

  /**
   * Fired ahead of the base visibility-state handling.
   */
  public OnModelVisibilityStateChangedListener<NoDataModel_, NoDataModel.NoMoreHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  /**
   * Fired ahead of the base handling, with visible pixel sizes and percentages.
   */
  public OnModelVisibilityChangedListener<NoDataModel_, NoDataModel.NoMoreHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    // After adding, addWithDebugValidation captures the hash that handlePreBind and handlePostBind
    // later recompare.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final NoDataModel.NoMoreHolder object, final int position) {
    // If tips or another hashed field changed between add and bind, the recomputed hash differs
    // and this throws with the given message.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final NoDataModel.NoMoreHolder object, int position) {
    // A bound listener that sets tips would change the hash and trip the check right after it.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public NoDataModel_ onBind(OnModelBoundListener<NoDataModel_, NoDataModel.NoMoreHolder> listener) {
    // Guarded by onMutation like every listener setter, because listener presence is hashed.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(NoDataModel.NoMoreHolder object) {
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public NoDataModel_ onUnbind(OnModelUnboundListener<NoDataModel_, NoDataModel.NoMoreHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, NoDataModel.NoMoreHolder object) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public NoDataModel_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<NoDataModel_, NoDataModel.NoMoreHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, NoDataModel.NoMoreHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public NoDataModel_ onVisibilityChanged(OnModelVisibilityChangedListener<NoDataModel_, NoDataModel.NoMoreHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public NoDataModel_ tips(String tips) {
    // onMutation comes first because tips is part of equals and hashCode; a null value makes bind
    // leave tv_tips untouched.
    onMutation();
    this.tips = tips;
    return this;
  }

  /**
   * Plain read of the field, with no mutation check.
   */
  public String tips() {
    return tips;
  }

  @Override
  public NoDataModel_ id(long id) {
    // The id overloads only forward to the base and return NoDataModel_, so chaining continues.
    super.id(id);
    return this;
  }

  @Override
  public NoDataModel_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public NoDataModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public NoDataModel_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public NoDataModel_ id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public NoDataModel_ id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public NoDataModel_ layout(@LayoutRes int layoutRes) {
    // Changing the layout alters the base hash, hence the mutation guard.
    onMutation();
    super.layout(layoutRes);
    return this;
  }

  @Override
  public NoDataModel_ spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeCallback) {
    // Forwards without a mutation guard; null means the model's own span size.
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public NoDataModel_ show() {
    // The visibility toggles delegate to the base and keep the concrete return type.
    super.show();
    return this;
  }

  @Override
  public NoDataModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public NoDataModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected NoDataModel.NoMoreHolder createNewHolder() {
    // Uses the nested holder type of NoDataModel, not the shared NoMoreHolder.
    return new NoDataModel.NoMoreHolder();
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // Default used until layout overrides it.
    return R.layout.item_list_no_data;
  }

  @Override
  public NoDataModel_ reset() {
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    // tips is cleared along with the listeners before the base reset, so a reused model starts
    // with no tips.
    this.tips = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof NoDataModel_)) {
      return false;
    }
    // Base fields are compared first, then listener null-ness, then tips.
    if (!super.equals(o)) {
      return false;
    }
    NoDataModel_ that = (NoDataModel_) o;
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
    // Null-safe value comparison: two null tips match, and two distinct String objects with the
    // same characters also match.
    if (tips != null ? !tips.equals(that.tips) : that.tips != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Covers the same fields as equals. Example: a base hash of 0 with no listeners and tips null
    // stays 0 through all five steps; any non-null tips adds its string hash in the last step.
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
    // Shows tips, with the text null when it is unset, ahead of the base description.
    return "NoDataModel_{" +
        "tips=" + tips +
        "}" + super.toString();
  }
}
