/*
 * Declares the chained setters that configure a NoDataModel_ before it is added to a controller:
 * an id in one of six forms, a layout resource, lifecycle and visibility listeners typed on
 * NoDataModel.NoMoreHolder, a span size callback and the tips text.
 */
package org.bridato.zhx.mall.epoxy;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import org.jetbrains.annotations.NotNull;

/**
 * A builder interface for {@link NoDataModel_}
 */
public interface NoDataModelBuilder {

  /**
   * Each id form returns this builder so calls can be chained, for example id("empty").tips(text).
   */
  NoDataModelBuilder id(long id);

  NoDataModelBuilder id(long id1, long id2);

  NoDataModelBuilder id(@Nullable CharSequence key);

  NoDataModelBuilder id(@Nullable CharSequence key, long id);

  NoDataModelBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

  NoDataModelBuilder id(@Nullable Number... ids);

  /**
   * Set the layout for this model
   *
   * @param layoutRes The default layout to use for this model
   */
  NoDataModelBuilder layout(@LayoutRes int layoutRes);

  /**
   * Listener types name NoDataModel_ and its NoMoreHolder, so callbacks get the concrete model and
   * holder without a cast.
   */
  NoDataModelBuilder onBind(
      OnModelBoundListener<NoDataModel_, NoDataModel.NoMoreHolder> onModelBoundListener);

  NoDataModelBuilder onUnbind(
      OnModelUnboundListener<NoDataModel_, NoDataModel.NoMoreHolder> onModelUnboundListener);

  NoDataModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<NoDataModel_, NoDataModel.NoMoreHolder> onModelVisibilityChangedListener);

  NoDataModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<NoDataModel_, NoDataModel.NoMoreHolder> onModelVisibilityStateChangedListener);

  NoDataModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

  /**
   * Tips is marked not-null, so callers must pass text even when it is empty.
   */
  NoDataModelBuilder tips(@NotNull String tips);
}
