/*
 * Declares the chainable calls that configure HomeNoMoreModel_. These are a tips setter plus the
 * id, layout, lifecycle listener and span size calls, and each returns the builder so calls can be
 * chained.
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
 * A builder interface to generate {@link HomeNoMoreModel_} instances.
 */
public interface HomeNoMoreModelBuilder {
  /**
   * Set tips: {@link HomeNoMoreModel_#tips(java.lang.String)}.
   *
   * @return This Builder object to be used for chaining method calls
   */
  HomeNoMoreModelBuilder tips(@org.jetbrains.annotations.NotNull java.lang.String tips);
  /**
   * The id overloads accept one or two numbers, one or more character keys, a key with a number,
   * or a list of numbers.
   */
  HomeNoMoreModelBuilder id(long id);
  HomeNoMoreModelBuilder id(long id1, long id2);
  HomeNoMoreModelBuilder id(@Nullable CharSequence key);
  HomeNoMoreModelBuilder id(@Nullable CharSequence key, long id);
  HomeNoMoreModelBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);
  HomeNoMoreModelBuilder id(@Nullable Number... keys);
  HomeNoMoreModelBuilder layout(@LayoutRes int layoutRes);
  /**
   * The listener types name HomeNoMoreModel_ and NoMoreHolder, so each callback receives the
   * concrete model and holder.
   */
  HomeNoMoreModelBuilder onBind(OnModelBoundListener<HomeNoMoreModel_, NoMoreHolder> listener);
  HomeNoMoreModelBuilder onUnbind(OnModelUnboundListener<HomeNoMoreModel_, NoMoreHolder> listener);
  HomeNoMoreModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<HomeNoMoreModel_, NoMoreHolder> listener);
  HomeNoMoreModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<HomeNoMoreModel_, NoMoreHolder> listener);
  HomeNoMoreModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
