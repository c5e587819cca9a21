package org.bridato.zhx.mall.epoxy;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import i.a.a.d0;
import i.a.a.h1;
import i.a.a.k1;
import i.a.a.m1;
import i.a.a.n1;
import i.a.a.o1;

import org.bridato.zhx.mall.data.GoodsItem;

import q.b.a.d;

/**
 * Fluent setters for GridGoodsListModel_. Each returns the builder so calls can be chained.
 */
public interface GridGoodsListModelBuilder {
  /**
   * The id overloads derive the model id from a key, numbers or both.
   */
  GridGoodsListModelBuilder id(@Nullable CharSequence key);

  GridGoodsListModelBuilder id(@Nullable CharSequence key, long id);

  GridGoodsListModelBuilder id(@Nullable CharSequence key, @Nullable CharSequence... suffixes);

  GridGoodsListModelBuilder id(@Nullable Number... ids);

  GridGoodsListModelBuilder id(long id);

  GridGoodsListModelBuilder id(long id1, long id2);

  GridGoodsListModelBuilder layout(@LayoutRes int layoutRes);

  /**
   * The index is stored together with the goods item it belongs to.
   */
  GridGoodsListModelBuilder index(int index);

  GridGoodsListModelBuilder goods(@d GoodsItem goods);

  /**
   * There are two listener forms: one typed to the model and its GridGoodsListHolder, and one
   * plain OnClickListener.
   */
  GridGoodsListModelBuilder listener(@d k1<GridGoodsListModel_, GridGoodsListModel.GridGoodsListHolder> listener);

  GridGoodsListModelBuilder listener(@d View.OnClickListener listener);

  GridGoodsListModelBuilder onBind(
      h1<GridGoodsListModel_, GridGoodsListModel.GridGoodsListHolder> listener);

  GridGoodsListModelBuilder onUnbind(
      m1<GridGoodsListModel_, GridGoodsListModel.GridGoodsListHolder> listener);

  GridGoodsListModelBuilder onVisibilityStateChanged(
      o1<GridGoodsListModel_, GridGoodsListModel.GridGoodsListHolder> listener);

  GridGoodsListModelBuilder onVisibilityChanged(
      n1<GridGoodsListModel_, GridGoodsListModel.GridGoodsListHolder> listener);

  GridGoodsListModelBuilder spanSizeOverride(@Nullable d0.c spanSizeCallback);
}
