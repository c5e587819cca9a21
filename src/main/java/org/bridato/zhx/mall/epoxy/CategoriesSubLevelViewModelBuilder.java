/*
 * Declares the chainable setters for a categories sub-level model; each returns the builder so
 * calls can be strung together. Besides the shared id, lifecycle-callback and span-override hooks,
 * it sets a name from text or a string resource and a nullable list of Categories.
 */
package org.bridato.zhx.mall.epoxy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import java.util.List;

import org.bridato.zhx.mall.data.Categories;

/**
 * The unchecked and unused-return warnings are suppressed, since callers of a chained setter often
 * discard the builder it returns.
 */
@SuppressWarnings({"unchecked", "UnusedReturnValue"})
public interface CategoriesSubLevelViewModelBuilder {

  CategoriesSubLevelViewModelBuilder id(@Nullable CharSequence key);

  CategoriesSubLevelViewModelBuilder id(@Nullable CharSequence key, long id);

  CategoriesSubLevelViewModelBuilder id(long id);

  CategoriesSubLevelViewModelBuilder id(long id1, long id2);

  CategoriesSubLevelViewModelBuilder id(@Nullable CharSequence key,
      @Nullable CharSequence... otherKeys);

  CategoriesSubLevelViewModelBuilder id(@Nullable Number... ids);

  CategoriesSubLevelViewModelBuilder onBind(
      OnModelBoundListener<CategoriesSubLevelViewModel_, CategoriesSubLevelView> listener);

  CategoriesSubLevelViewModelBuilder onUnbind(
      OnModelUnboundListener<CategoriesSubLevelViewModel_, CategoriesSubLevelView> listener);

  CategoriesSubLevelViewModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<CategoriesSubLevelViewModel_, CategoriesSubLevelView> listener);

  CategoriesSubLevelViewModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<CategoriesSubLevelViewModel_, CategoriesSubLevelView> listener);

  CategoriesSubLevelViewModelBuilder spanSizeOverride(
      @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  // The name can be given as a string resource, as a resource with format arguments, or as literal
  // text that must not be null.
  CategoriesSubLevelViewModelBuilder name(@StringRes int nameRes);

  CategoriesSubLevelViewModelBuilder name(@StringRes int nameRes, Object... nameArgs);

  CategoriesSubLevelViewModelBuilder name(@NonNull CharSequence name);

  // quantity selects the plural form of the resource, and nameArgs fill its format placeholders.
  CategoriesSubLevelViewModelBuilder nameQuantityRes(@PluralsRes int nameRes, int quantity,
      Object... nameArgs);

  // The list may be null.
  CategoriesSubLevelViewModelBuilder categories(@org.jetbrains.annotations.Nullable List<Categories> categories);
}
