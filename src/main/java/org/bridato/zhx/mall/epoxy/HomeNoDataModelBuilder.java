/*
 * Declares the chainable configuration calls for HomeNoDataModel_. These are a tips setter plus
 * the id, layout, lifecycle listener and span size calls, and each returns the builder so calls
 * can be chained.
 */
package org.bridato.zhx.mall.epoxy;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;


/**
 * A builder interface to generate {@link HomeNoDataModel_} instances.
 */
public interface HomeNoDataModelBuilder {
  /**
   * Set tips: {@link HomeNoDataModel_#tips(java.lang.String)}.
   *
   * @return This Builder object to be used for chaining method calls
   */
  HomeNoDataModelBuilder tips(@org.jetbrains.annotations.NotNull java.lang.String tips);
  /**
   * The id overloads accept one or two numbers, one or more character keys, a key with a number,
   * or a list of numbers.
   */
  HomeNoDataModelBuilder id(long id);
  HomeNoDataModelBuilder id(long id1, long id2);
  HomeNoDataModelBuilder id(@Nullable CharSequence key);
  HomeNoDataModelBuilder id(@Nullable CharSequence key, long id);
  HomeNoDataModelBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);
  HomeNoDataModelBuilder id(@Nullable Number... keys);
  /**
   * Replaces the model's default layout resource.
   */
  HomeNoDataModelBuilder layout(@LayoutRes int layoutRes);
  /**
   * The listener types name HomeNoDataModel_ and HomeNoDataModel.NoMoreHolder, so each callback
   * receives the concrete model and holder.
   */
  HomeNoDataModelBuilder onBind(OnModelBoundListener<HomeNoDataModel_, HomeNoDataModel.NoMoreHolder> listener);
  HomeNoDataModelBuilder onUnbind(OnModelUnboundListener<HomeNoDataModel_, HomeNoDataModel.NoMoreHolder> listener);
  HomeNoDataModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<HomeNoDataModel_, HomeNoDataModel.NoMoreHolder> listener);
  HomeNoDataModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<HomeNoDataModel_, HomeNoDataModel.NoMoreHolder> listener);
  HomeNoDataModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
