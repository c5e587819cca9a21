/*
 * Declares the chainable setters for the placeholder model that pads the last row of the goods
 * grid: identity, layout, lifecycle and visibility listeners, and grid span size. Each method
 * returns the builder, so a model can be configured in one chain before it is added to a
 * controller.
 */
package org.bridato.zhx.mall.epoxy;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;


public interface GridGoodsListPlaceHolderModelBuilder {
  /**
   * Each of the six id overloads reduces its arguments to a single long id, which must be unique
   * among one controller's models.
   */
  GridGoodsListPlaceHolderModelBuilder id(long id);

  GridGoodsListPlaceHolderModelBuilder id(long id1, long id2);

  GridGoodsListPlaceHolderModelBuilder id(@Nullable CharSequence key);

  GridGoodsListPlaceHolderModelBuilder id(@Nullable CharSequence key, long id);

  GridGoodsListPlaceHolderModelBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

  GridGoodsListPlaceHolderModelBuilder id(@Nullable Number... ids);

  /**
   * Replaces the default layout taken from the model class annotation.
   */
  GridGoodsListPlaceHolderModelBuilder layout(@LayoutRes int layoutRes);

  GridGoodsListPlaceHolderModelBuilder onBind(OnModelBoundListener<GridGoodsListPlaceHolderModel_, NoMoreHolder> listener);

  GridGoodsListPlaceHolderModelBuilder onUnbind(OnModelUnboundListener<GridGoodsListPlaceHolderModel_, NoMoreHolder> listener);

  GridGoodsListPlaceHolderModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<GridGoodsListPlaceHolderModel_, NoMoreHolder> listener);

  GridGoodsListPlaceHolderModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<GridGoodsListPlaceHolderModel_, NoMoreHolder> listener);

  GridGoodsListPlaceHolderModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);
}
