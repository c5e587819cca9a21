/*
 * Concrete OrderEModel that Epoxy diffs between builds, with chainable setters, optional callbacks
 * and reset. Each attribute or callback setter calls onMutation before assigning, so a change made
 * after the model was added to a controller can be reported. handlePreBind and handlePostBind
 * check again that nothing changed since adding and during bind. The four callback fields are
 * called around the base bind, unbind and visibility handling. equals and hashCode compare order
 * by value but the listeners only by whether they are set.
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
import org.bridato.zhx.mall.data.OrderListItem;

/**
 * Generated file. Do not modify!
 */
public class OrderEModel_ extends OrderEModel implements GeneratedModel<OrderEModel.OrderHolder>, OrderEModelBuilder {
  /**
   * Set by onBind and called after each bind with the model, holder and position. A null value
   * means there is no callback.
   */
  public OnModelBoundListener<OrderEModel_, OrderEModel.OrderHolder> onModelBoundListener_epoxyGeneratedModel;

  /**
   * Set by onUnbind and called after the base unbind.
   */
  public OnModelUnboundListener<OrderEModel_, OrderEModel.OrderHolder> onModelUnboundListener_epoxyGeneratedModel;

  /**
   * Set by onVisibilityStateChanged and called before the base class handles the new state.
   */
  public OnModelVisibilityStateChangedListener<OrderEModel_, OrderEModel.OrderHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  /**
   * Receives the visible size and percentages before the base handler does.
   */
  public OnModelVisibilityChangedListener<OrderEModel_, OrderEModel.OrderHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Runs after the base addTo and records the model's state, so the later checks have something
    // to compare against.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final OrderEModel.OrderHolder object, final int position) {
    // Fails if any compared attribute changed between addTo and this bind, for example if order
    // was replaced after the model was added.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final OrderEModel.OrderHolder object, int position) {
    // The callback runs after OrderEModel.bind, and the check below also catches changes the
    // callback makes to the model.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public OrderEModel_ onBind(OnModelBoundListener<OrderEModel_, OrderEModel.OrderHolder> listener) {
    // onMutation comes before the assignment, so a change to an added model is reported before the
    // state is altered.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(OrderEModel.OrderHolder object) {
    // The base unbind runs first, then the callback.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public OrderEModel_ onUnbind(OnModelUnboundListener<OrderEModel_, OrderEModel.OrderHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, OrderEModel.OrderHolder object) {
    // The callback sees the new state before the base class does.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public OrderEModel_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<OrderEModel_, OrderEModel.OrderHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, OrderEModel.OrderHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public OrderEModel_ onVisibilityChanged(OnModelVisibilityChangedListener<OrderEModel_, OrderEModel.OrderHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public OrderEModel_ order(OrderListItem order) {
    // Each setter returns this, so calls chain, as in order(item).listener(l).
    onMutation();
    this.order = order;
    return this;
  }

  public OrderListItem order() {
    return order;
  }

  @Override
  public OrderEModel_ listener(OnModelClickListener<OrderEModel_, OrderEModel.OrderHolder> listener) {
    onMutation();
    // Null clears the listener. Otherwise the model-aware listener is wrapped to fit
    // View.OnClickListener, which bind installs on the row and both buttons.
    if (listener == null) {
      this.listener = null;
    }
    else {
      this.listener = new WrappedEpoxyModelClickListener<OrderEModel_, OrderEModel.OrderHolder>(listener);
    }
    return this;
  }

  @Override
  public OrderEModel_ listener(View.OnClickListener listener) {
    onMutation();
    this.listener = listener;
    return this;
  }

  public View.OnClickListener listener() {
    return listener;
  }

  @Override
  public OrderEModel_ id(long id) {
    // The id overloads only narrow the return type, and the base class keeps the id.
    super.id(id);
    return this;
  }

  @Override
  public OrderEModel_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public OrderEModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public OrderEModel_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public OrderEModel_ id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public OrderEModel_ id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public OrderEModel_ layout(@LayoutRes int layoutRes) {
    // Changing the layout counts as a mutation, like the attribute setters.
    onMutation();
    super.layout(layoutRes);
    return this;
  }

  @Override
  public OrderEModel_ spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public OrderEModel_ show() {
    super.show();
    return this;
  }

  @Override
  public OrderEModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public OrderEModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected OrderEModel.OrderHolder createNewHolder() {
    // Each new view gets its own holder, which bindView fills with the item root.
    return new OrderEModel.OrderHolder();
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // Matches the layout named in @EpoxyModelClass.
    return R.layout.item_order;
  }

  @Override
  public OrderEModel_ reset() {
    // Clears every callback and both attributes, so order and listener must be set again before
    // the model is bound.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    this.order = null;
    this.listener = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof OrderEModel_)) {
      return false;
    }
    // The base state is compared first, and a mismatch there ends the comparison.
    if (!super.equals(o)) {
      return false;
    }
    OrderEModel_ that = (OrderEModel_) o;
    // Callbacks compare only by presence. Two models with different onBind lambdas are equal if
    // both have one.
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
    // order is compared with its own equals, so a new OrderListItem that is equal to the old one
    // does not count as a change.
    if (order != null ? !order.equals(that.order) : that.order != null) {
      return false;
    }
    // The listener counts only by presence, which matches its DoNotHash attribute.
    if ((listener == null) != (that.listener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Mirrors equals: each callback adds 1 or 0, and order adds its own hash. For example, with
    // only order set, the result is super.hashCode() times 31 to the sixth power, plus
    // order.hashCode() times 31.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (order != null ? order.hashCode() : 0);
    result = 31 * result + (listener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Lists order and listener, then the base description.
    return "OrderEModel_{" +
        "order=" + order +
        ", listener=" + listener +
        "}" + super.toString();
  }
}
