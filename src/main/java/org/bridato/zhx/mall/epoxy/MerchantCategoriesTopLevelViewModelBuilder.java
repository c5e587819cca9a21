package org.bridato.zhx.mall.epoxy;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;

import i.a.a.EpoxyModel;
import i.a.a.OnModelBoundListener;
import i.a.a.OnModelClickListener;
import i.a.a.OnModelUnboundListener;
import i.a.a.OnModelVisibilityChangedListener;
import i.a.a.OnModelVisibilityStateChangedListener;

import java.util.List;

import org.bridato.zhx.mall.data.MerchantCategory;

/**
 * A builder interface for generating {@link EpoxyModel}s from {@link MerchantCategoriesTopLevelView}.
 */
public interface MerchantCategoriesTopLevelViewModelBuilder {
  /**
   * Builder for MerchantCategoriesTopLevelView models; each setter returns the builder so calls
   * chain.
   */
  MerchantCategoriesTopLevelViewModelBuilder id(long id);

  MerchantCategoriesTopLevelViewModelBuilder id(long id1, long id2);

  MerchantCategoriesTopLevelViewModelBuilder id(@Nullable CharSequence key);

  MerchantCategoriesTopLevelViewModelBuilder id(@Nullable CharSequence key, long id);

  MerchantCategoriesTopLevelViewModelBuilder id(@Nullable CharSequence key,
      @Nullable CharSequence... otherKeys);

  MerchantCategoriesTopLevelViewModelBuilder id(@Nullable Number... ids);

  /**
   * Bind, unbind and visibility callbacks receive the concrete model and the bound view.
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
   * Name as text, as a string resource with optional format args, or as a plural resource chosen
   * by quantity.
   */
  MerchantCategoriesTopLevelViewModelBuilder name(@NonNull CharSequence name);

  MerchantCategoriesTopLevelViewModelBuilder name(@StringRes int stringRes);

  MerchantCategoriesTopLevelViewModelBuilder name(@StringRes int stringRes, Object... formatArgs);

  MerchantCategoriesTopLevelViewModelBuilder nameQuantityRes(@PluralsRes int pluralRes, int quantity,
      Object... formatArgs);

  MerchantCategoriesTopLevelViewModelBuilder categories(@q.b.a.Nullable List<MerchantCategory> categories);

  /**
   * Both categories and merchantCode accept null.
   */
  MerchantCategoriesTopLevelViewModelBuilder merchantCode(@q.b.a.Nullable String merchantCode);

  /**
   * Either a model-aware click listener or a plain View.OnClickListener; null clears it.
   */
  MerchantCategoriesTopLevelViewModelBuilder listener(
      @q.b.a.Nullable OnModelClickListener<MerchantCategoriesTopLevelViewModel_, MerchantCategoriesTopLevelView> listener);

  MerchantCategoriesTopLevelViewModelBuilder listener(@q.b.a.Nullable View.OnClickListener listener);

  /**
   * Replaces the default span size for this item in a grid.
   */
  MerchantCategoriesTopLevelViewModelBuilder spanSizeOverride(
      @Nullable EpoxyModel.SpanSizeCallback spanSizeCallback);
}
