/*
 * Declares the chained setters through which a controller configures a grid goods item model. Each
 * call returns the builder, so an id, the index, the goods item, a click listener and any
 * lifecycle or visibility listeners can be set in one expression. The listener types are tied to
 * GridGoodsListModel_ and its GridGoodsListHolder.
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

import org.bridato.zhx.mall.data.GoodsItem;


public interface GridGoodsListModelBuilder {
  /**
   * The id overloads accept text keys, numbers or a key combined with a number or further keys;
   * their annotations allow null.
   */
  GridGoodsListModelBuilder id(@Nullable CharSequence key);

  GridGoodsListModelBuilder id(@Nullable CharSequence key, long id);

  GridGoodsListModelBuilder id(@Nullable CharSequence key, @Nullable CharSequence... suffixes);

  GridGoodsListModelBuilder id(@Nullable Number... ids);

  GridGoodsListModelBuilder id(long id);

  GridGoodsListModelBuilder id(long id1, long id2);

  GridGoodsListModelBuilder layout(@LayoutRes int layoutRes);

  GridGoodsListModelBuilder index(int index);

  GridGoodsListModelBuilder goods(@org.jetbrains.annotations.NotNull GoodsItem goods);

  /**
   * This overload takes a listener that receives the model and its holder; the overload below
   * takes a plain View.OnClickListener, and both are annotated NotNull.
   */
  GridGoodsListModelBuilder listener(@org.jetbrains.annotations.NotNull OnModelClickListener<GridGoodsListModel_, GridGoodsListModel.GridGoodsListHolder> listener);

  GridGoodsListModelBuilder listener(@org.jetbrains.annotations.NotNull View.OnClickListener listener);

  GridGoodsListModelBuilder onBind(
      OnModelBoundListener<GridGoodsListModel_, GridGoodsListModel.GridGoodsListHolder> listener);

  GridGoodsListModelBuilder onUnbind(
      OnModelUnboundListener<GridGoodsListModel_, GridGoodsListModel.GridGoodsListHolder> listener);

  GridGoodsListModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<GridGoodsListModel_, GridGoodsListModel.GridGoodsListHolder> listener);

  GridGoodsListModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<GridGoodsListModel_, GridGoodsListModel.GridGoodsListHolder> listener);

  /**
   * The annotation allows null for the span-size callback.
   */
  GridGoodsListModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);
}
