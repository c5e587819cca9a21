/*
 * Chainable setters for OrderEModel_, which implements them and returns itself from each one. The
 * id overloads accept numbers, keys or both. order and listener set the two attributes, and the
 * remaining methods register callbacks that receive the model and its OrderHolder.
 */
package org.bridato.zhx.mall.epoxy;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import org.bridato.zhx.mall.data.OrderListItem;

public interface OrderEModelBuilder {
  OrderEModelBuilder id(long id);

  OrderEModelBuilder id(long id1, long id2);

  OrderEModelBuilder id(@Nullable CharSequence key);

  OrderEModelBuilder id(@Nullable CharSequence key, long id);

  OrderEModelBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

  OrderEModelBuilder id(@Nullable Number... ids);

  /**
   * bind looks up fixed view ids, so a replacement layout must contain all of them.
   */
  OrderEModelBuilder layout(@LayoutRes int layoutRes);

  OrderEModelBuilder onBind(OnModelBoundListener<OrderEModel_, OrderEModel.OrderHolder> listener);

  OrderEModelBuilder onUnbind(OnModelUnboundListener<OrderEModel_, OrderEModel.OrderHolder> listener);

  OrderEModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<OrderEModel_, OrderEModel.OrderHolder> listener);

  OrderEModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<OrderEModel_, OrderEModel.OrderHolder> listener);

  OrderEModelBuilder order(OrderListItem order);

  /**
   * The implementation wraps this listener into a plain View.OnClickListener.
   */
  OrderEModelBuilder listener(OnModelClickListener<OrderEModel_, OrderEModel.OrderHolder> listener);

  OrderEModelBuilder listener(View.OnClickListener listener);

  OrderEModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);
}
