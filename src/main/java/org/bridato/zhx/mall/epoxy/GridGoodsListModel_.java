/*
 * Concrete Epoxy model for GridGoodsListModel that the controller builds and diffs. Each setter
 * marks a mutation and returns this for chaining, and optional bind, unbind and visibility hooks
 * run around the base model's callbacks. equals and hashCode decide when Epoxy rebinds a cell;
 * they compare index and goods but only whether each listener is set.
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
import org.bridato.zhx.mall.data.GoodsItem;

/**
 * Generated file. Do not modify!
 */
public class GridGoodsListModel_ extends GridGoodsListModel implements GeneratedModel<GridGoodsListModel.GridGoodsListHolder>, GridGoodsListModelBuilder {
  /**
   * Optional hook run after each bind; the four hook fields start null and reset clears them.
   */
  public OnModelBoundListener<GridGoodsListModel_, GridGoodsListModel.GridGoodsListHolder> onModelBoundListener_epoxyGeneratedModel;

  public OnModelUnboundListener<GridGoodsListModel_, GridGoodsListModel.GridGoodsListHolder> onModelUnboundListener_epoxyGeneratedModel;

  public OnModelVisibilityStateChangedListener<GridGoodsListModel_, GridGoodsListModel.GridGoodsListHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  public OnModelVisibilityChangedListener<GridGoodsListModel_, GridGoodsListModel.GridGoodsListHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Records the model's state when added, so later changes can be reported.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final GridGoodsListModel.GridGoodsListHolder object, final int position) {
    // Throws with this message if a hashed field changed between addTo and binding, found by
    // comparing hashes.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final GridGoodsListModel.GridGoodsListHolder object, int position) {
    // The bound hook sees the finished bind; the check after it also catches changes made inside
    // the hook.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public GridGoodsListModel_ onBind(OnModelBoundListener<GridGoodsListModel_, GridGoodsListModel.GridGoodsListHolder> listener) {
    // onMutation lets Epoxy reject the change if the model is already added to a controller.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(GridGoodsListModel.GridGoodsListHolder object) {
    // The base unbind runs before the unbound hook.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public GridGoodsListModel_ onUnbind(OnModelUnboundListener<GridGoodsListModel_, GridGoodsListModel.GridGoodsListHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, GridGoodsListModel.GridGoodsListHolder object) {
    // The hook runs before the base callback, the reverse of unbind's order.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public GridGoodsListModel_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<GridGoodsListModel_, GridGoodsListModel.GridGoodsListHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, GridGoodsListModel.GridGoodsListHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public GridGoodsListModel_ onVisibilityChanged(OnModelVisibilityChangedListener<GridGoodsListModel_, GridGoodsListModel.GridGoodsListHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public GridGoodsListModel_ index(int index) {
    onMutation();
    this.index = index;
    return this;
  }

  public int index() {
    return index;
  }

  @Override
  public GridGoodsListModel_ goods(GoodsItem goods) {
    onMutation();
    this.goods = goods;
    return this;
  }

  public GoodsItem goods() {
    return goods;
  }

  @Override
  public GridGoodsListModel_ listener(OnModelClickListener<GridGoodsListModel_, GridGoodsListModel.GridGoodsListHolder> listener) {
    onMutation();
    // Wraps a model-aware listener so clicks report this model, its holder, the clicked view and
    // the position; null clears the listener.
    if (listener == null) {
      this.listener = null;
    }
    else {
      this.listener = new WrappedEpoxyModelClickListener<GridGoodsListModel_, GridGoodsListModel.GridGoodsListHolder>(listener);
    }
    return this;
  }

  @Override
  public GridGoodsListModel_ listener(View.OnClickListener listener) {
    onMutation();
    this.listener = listener;
    return this;
  }

  public View.OnClickListener listener() {
    return listener;
  }

  @Override
  public GridGoodsListModel_ id(long id) {
    // The id overloads only forward to the base and return this type for chaining.
    super.id(id);
    return this;
  }

  @Override
  public GridGoodsListModel_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public GridGoodsListModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public GridGoodsListModel_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public GridGoodsListModel_ id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public GridGoodsListModel_ id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public GridGoodsListModel_ layout(@LayoutRes int layoutRes) {
    // Replaces the default item_grid_goods layout for this model.
    onMutation();
    super.layout(layoutRes);
    return this;
  }

  @Override
  public GridGoodsListModel_ spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public GridGoodsListModel_ show() {
    super.show();
    return this;
  }

  @Override
  public GridGoodsListModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public GridGoodsListModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected GridGoodsListModel.GridGoodsListHolder createNewHolder() {
    // A fresh holder per view holder; bindView fills mItemView later.
    return new GridGoodsListModel.GridGoodsListHolder();
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    return R.layout.item_grid_goods;
  }

  @Override
  public GridGoodsListModel_ reset() {
    // Every field returns to its default before the base reset, so a reused model carries nothing
    // over.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    this.index = 0;
    this.goods = null;
    this.listener = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof GridGoodsListModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    GridGoodsListModel_ that = (GridGoodsListModel_) o;
    // Hooks count only by presence, so two models with different non-null hooks still compare
    // equal.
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
    if (index != that.index) {
      return false;
    }
    // goods compares by data-class equality, field by field.
    if (goods != null ? !goods.equals(that.goods) : that.goods != null) {
      return false;
    }
    // The same presence-only rule for the click listener, matching its DoNotHash option.
    if ((listener == null) != (that.listener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Each hook adds 1 when set and 0 when not, so only presence reaches the hash.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    // index adds its own value, e.g. index 2 adds 2 at this step.
    result = 31 * result + index;
    result = 31 * result + (goods != null ? goods.hashCode() : 0);
    result = 31 * result + (listener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Listeners print through their own toString, not by presence.
    return "GridGoodsListModel_{" +
        "index=" + index +
        ", goods=" + goods +
        ", listener=" + listener +
        "}" + super.toString();
  }
}
