/*
 * Declares the chainable setters for FilterTabViewModel_, each returning the builder so calls can
 * be strung together when a controller builds its models. It groups the id overloads, the
 * lifecycle callback setters, the view attributes (background, tab name, click listener) and the
 * span size override.
 */
package org.bridato.zhx.mall.epoxy;

import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;


/**
 * Builder interface for {@link FilterTabViewModel_}.
 */
public interface FilterTabViewModelBuilder {
  FilterTabViewModelBuilder id(long id);

  FilterTabViewModelBuilder id(long id1, long id2);

  FilterTabViewModelBuilder id(@Nullable CharSequence key);

  FilterTabViewModelBuilder id(@Nullable CharSequence key, long id);

  FilterTabViewModelBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

  FilterTabViewModelBuilder id(@Nullable Number... ids);

  FilterTabViewModelBuilder onBind(
      OnModelBoundListener<FilterTabViewModel_, FilterTabView> listener);

  FilterTabViewModelBuilder onUnbind(
      OnModelUnboundListener<FilterTabViewModel_, FilterTabView> listener);

  FilterTabViewModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<FilterTabViewModel_, FilterTabView> listener);

  FilterTabViewModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<FilterTabViewModel_, FilterTabView> listener);

  FilterTabViewModelBuilder background(@DrawableRes int background);

  FilterTabViewModelBuilder tabName(@NonNull CharSequence tabName);

  FilterTabViewModelBuilder tabName(@StringRes int stringRes);

  FilterTabViewModelBuilder tabName(@StringRes int stringRes, Object... formatArgs);

  FilterTabViewModelBuilder tabNameQuantityRes(@PluralsRes int pluralRes, int quantity,
      Object... formatArgs);

  /**
   * Takes either a click callback typed to this model and view or a plain View.OnClickListener.
   * Both parameters are marked nullable.
   */
  FilterTabViewModelBuilder listener(
      @org.jetbrains.annotations.Nullable OnModelClickListener<FilterTabViewModel_, FilterTabView> listener);

  FilterTabViewModelBuilder listener(@org.jetbrains.annotations.Nullable View.OnClickListener listener);

  /**
   * Lets a grid item choose its span size through a callback instead of a fixed value.
   */
  FilterTabViewModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);
}
