/*
 * Declares the chainable setters for the top-level merchant categories model. They cover ids, four
 * lifecycle callbacks, a name in four forms, a category list, a merchant code, a click listener
 * and a span size override. Every method returns the builder, so calls can be chained.
 */
package org.bridato.zhx.mall.epoxy;

import android.view.View;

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

import java.util.List;

import org.bridato.zhx.mall.data.MerchantCategory;

/**
 * A builder interface for generating {@link EpoxyModel}s from {@link MerchantCategoriesTopLevelView}.
 */
public interface MerchantCategoriesTopLevelViewModelBuilder {
  /**
   * The id overloads build the model's id from one or two numbers, from text keys, or from a key
   * plus a number.
   */
  MerchantCategoriesTopLevelViewModelBuilder id(long id);

  MerchantCategoriesTopLevelViewModelBuilder id(long id1, long id2);

  MerchantCategoriesTopLevelViewModelBuilder id(@Nullable CharSequence key);

  MerchantCategoriesTopLevelViewModelBuilder id(@Nullable CharSequence key, long id);

  MerchantCategoriesTopLevelViewModelBuilder id(@Nullable CharSequence key,
      @Nullable CharSequence... otherKeys);

  MerchantCategoriesTopLevelViewModelBuilder id(@Nullable Number... ids);

  /**
   * The callbacks are typed with MerchantCategoriesTopLevelViewModel_ and
   * MerchantCategoriesTopLevelView, so implementations receive the concrete model and view.
   */
  MerchantCategoriesTopLevelViewModelBuilder onBind(
      OnModelBoundListener<MerchantCategoriesTopLevelViewModel_, MerchantCategoriesTopLevelView> onModelBoundListener);

  MerchantCategoriesTopLevelViewModelBuilder onUnbind(
      OnModelUnboundListener<MerchantCategoriesTopLevelViewModel_, MerchantCategoriesTopLevelView> onModelUnboundListener);

  MerchantCategoriesTopLevelViewModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<MerchantCategoriesTopLevelViewModel_, MerchantCategoriesTopLevelView> onModelVisibilityStateChangedListener);

  MerchantCategoriesTopLevelViewModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<MerchantCategoriesTopLevelViewModel_, MerchantCategoriesTopLevelView> onModelVisibilityChangedListener);

  /**
   * The name can be given as text, as a string resource, as a formatted string resource, or as a
   * plural resource with a quantity and format arguments.
   */
  MerchantCategoriesTopLevelViewModelBuilder name(@NonNull CharSequence name);

  MerchantCategoriesTopLevelViewModelBuilder name(@StringRes int stringRes);

  MerchantCategoriesTopLevelViewModelBuilder name(@StringRes int stringRes, Object... formatArgs);

  MerchantCategoriesTopLevelViewModelBuilder nameQuantityRes(@PluralsRes int pluralRes, int quantity,
      Object... formatArgs);

  MerchantCategoriesTopLevelViewModelBuilder categories(@org.jetbrains.annotations.Nullable List<MerchantCategory> categories);

  /**
   * The merchant code accepts null.
   */
  MerchantCategoriesTopLevelViewModelBuilder merchantCode(@org.jetbrains.annotations.Nullable String merchantCode);

  /**
   * Accepts either a callback that receives the model or a plain View.OnClickListener, and both
   * accept null.
   */
  MerchantCategoriesTopLevelViewModelBuilder listener(
      @org.jetbrains.annotations.Nullable OnModelClickListener<MerchantCategoriesTopLevelViewModel_, MerchantCategoriesTopLevelView> listener);

  MerchantCategoriesTopLevelViewModelBuilder listener(@org.jetbrains.annotations.Nullable View.OnClickListener listener);

  /**
   * A null callback is accepted.
   */
  MerchantCategoriesTopLevelViewModelBuilder spanSizeOverride(
      @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);
}
