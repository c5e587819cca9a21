/*
 * Lists the chainable setters that NoticeListItemModel_ implements for configuring a notice row.
 * Each returns the builder, so several calls can be strung together in one expression. It covers
 * ids, layout, lifecycle and visibility callbacks, the HomeNotice to hold, two forms of click
 * listener and span size.
 */
package org.bridato.zhx.epoxymodel;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import org.bridato.zhx.data.HomeNotice;
import org.jetbrains.annotations.NotNull;

/**
 * A builder interface to ease chaining calls.
 */
public interface NoticeListItemModelBuilder {
  /**
   * The id overloads take a string, several strings, one or two longs, a string with a long, or a
   * list of numbers.
   */
  NoticeListItemModelBuilder id(@Nullable CharSequence key);

  NoticeListItemModelBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... keys);

  NoticeListItemModelBuilder id(long id);

  NoticeListItemModelBuilder id(long id1, long id2);

  NoticeListItemModelBuilder id(@Nullable CharSequence key, long id);

  NoticeListItemModelBuilder id(@Nullable Number... ids);

  /**
   * Replaces the default layout resource for this item.
   */
  NoticeListItemModelBuilder layout(@LayoutRes int layoutRes);

  /**
   * The lifecycle and visibility callbacks receive the concrete NoticeListItemModel_ and its
   * NoticeListItemHolder.
   */
  NoticeListItemModelBuilder onBind(
      OnModelBoundListener<NoticeListItemModel_, NoticeListItemHolder> onModelBoundListener);

  NoticeListItemModelBuilder onUnbind(
      OnModelUnboundListener<NoticeListItemModel_, NoticeListItemHolder> onModelUnboundListener);

  NoticeListItemModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<NoticeListItemModel_, NoticeListItemHolder> onModelVisibilityStateChangedListener);

  NoticeListItemModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<NoticeListItemModel_, NoticeListItemHolder> onModelVisibilityChangedListener);

  /**
   * Annotated as non-null.
   */
  NoticeListItemModelBuilder notice(@NotNull HomeNotice notice);

  /**
   * Set a click listener on the item model
   *
   * @param listener Listener to set
   */
  NoticeListItemModelBuilder listener(
      @NotNull OnModelClickListener<NoticeListItemModel_, NoticeListItemHolder> listener);

  /**
   * Set a plain click listener
   *
   * @param listener Listener to set
   */
  NoticeListItemModelBuilder listener(@NotNull View.OnClickListener listener);

  /**
   * A null callback leaves span sizing to the default.
   */
  NoticeListItemModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
