/*
 * Declares the chained setters for a top-level category tab model, each returning the builder so
 * calls can be strung together. The tab text can be given as plain text, a string resource, a
 * formatted resource or a plural; the click handler as a plain view listener or a model-aware one;
 * styling as a drawable resource, a color resource, a bold flag and a line visibility flag. Id,
 * span size and bind, unbind and visibility callbacks complete the set.
 */
package org.bridato.zhx.mall.epoxy;

import android.view.View;

import androidx.annotation.ColorRes;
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

public interface CategoriesTopLevelViewModelBuilder {

  /**
   * The annotation marks the text as non-null; the other three forms take resource ids instead.
   */
  CategoriesTopLevelViewModelBuilder tabName(@NonNull CharSequence tabName);

  CategoriesTopLevelViewModelBuilder tabName(@StringRes int stringRes);

  CategoriesTopLevelViewModelBuilder tabName(@StringRes int stringRes, Object... formatArgs);

  CategoriesTopLevelViewModelBuilder tabNameQuantityRes(@PluralsRes int pluralRes, int quantity,
      Object... formatArgs);

  /**
   * Either listener overload may be passed null.
   */
  CategoriesTopLevelViewModelBuilder listener(
      @org.jetbrains.annotations.Nullable View.OnClickListener listener);

  CategoriesTopLevelViewModelBuilder listener(
      @org.jetbrains.annotations.Nullable OnModelClickListener<CategoriesTopLevelViewModel_, CategoriesTopLevelView> listener);

  /**
   * Takes resource ids, not resolved drawables or color values.
   */
  CategoriesTopLevelViewModelBuilder background(@DrawableRes int background);

  CategoriesTopLevelViewModelBuilder textColor(@ColorRes int textColor);

  CategoriesTopLevelViewModelBuilder textBold(boolean textBold);

  CategoriesTopLevelViewModelBuilder lineVisible(boolean lineVisible);

  /**
   * These overloads set the model id from a string key, numbers or a mix of both.
   */
  CategoriesTopLevelViewModelBuilder id(@Nullable CharSequence key);

  CategoriesTopLevelViewModelBuilder id(@Nullable CharSequence key, long identifier);

  CategoriesTopLevelViewModelBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

  CategoriesTopLevelViewModelBuilder id(@Nullable Number... identifiers);

  CategoriesTopLevelViewModelBuilder id(long id);

  CategoriesTopLevelViewModelBuilder id(long id1, long id2);

  CategoriesTopLevelViewModelBuilder spanSizeOverride(
      @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  /**
   * Callbacks are typed to the generated model and the view so they receive both.
   */
  CategoriesTopLevelViewModelBuilder onBind(
      OnModelBoundListener<CategoriesTopLevelViewModel_, CategoriesTopLevelView> listener);

  CategoriesTopLevelViewModelBuilder onUnbind(
      OnModelUnboundListener<CategoriesTopLevelViewModel_, CategoriesTopLevelView> listener);

  CategoriesTopLevelViewModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<CategoriesTopLevelViewModel_, CategoriesTopLevelView> listener);

  CategoriesTopLevelViewModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<CategoriesTopLevelViewModel_, CategoriesTopLevelView> listener);
}
