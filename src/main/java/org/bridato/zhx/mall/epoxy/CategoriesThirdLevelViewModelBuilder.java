/*
 * Declares the chainable setters for a CategoriesThirdLevelViewModel_, each returning the builder
 * so calls can be strung together. They cover ids, a name given as text or as a string or plural
 * resource, a click listener in two forms, an image url, a span size override, and bound, unbound
 * and visibility callbacks.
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

public interface CategoriesThirdLevelViewModelBuilder {
    /**
     * The id overloads accept a number, a pair of numbers, string keys, a key with a number, or
     * several numbers.
     */
    CategoriesThirdLevelViewModelBuilder id(long id);

    CategoriesThirdLevelViewModelBuilder id(long id1, long id2);

    CategoriesThirdLevelViewModelBuilder id(@Nullable CharSequence key);

    CategoriesThirdLevelViewModelBuilder id(@Nullable CharSequence key, long id);

    CategoriesThirdLevelViewModelBuilder id(@Nullable CharSequence key,
            @Nullable CharSequence... otherKeys);

    CategoriesThirdLevelViewModelBuilder id(@Nullable Number... ids);

    /**
     * A name may be given as text, a string resource, a formatted resource, or a plural chosen by
     * quantity.
     */
    CategoriesThirdLevelViewModelBuilder name(@NonNull CharSequence name);

    CategoriesThirdLevelViewModelBuilder name(@StringRes int name);

    CategoriesThirdLevelViewModelBuilder name(@StringRes int name, Object... formatArgs);

    CategoriesThirdLevelViewModelBuilder nameQuantityRes(@PluralsRes int pluralRes, int quantity,
            Object... formatArgs);

    /**
     * This form of click listener is typed with both the model and its view; the overload below
     * takes a plain View.OnClickListener.
     */
    CategoriesThirdLevelViewModelBuilder listener(
            @org.jetbrains.annotations.Nullable OnModelClickListener<CategoriesThirdLevelViewModel_, CategoriesThirdLevelView> listener);

    CategoriesThirdLevelViewModelBuilder listener(@org.jetbrains.annotations.Nullable View
    .OnClickListener listener);

    /**
     * The image url may be null.
     */
    CategoriesThirdLevelViewModelBuilder imageUrl(@org.jetbrains.annotations.Nullable String url);

    /**
     * The callback passed here may be null.
     */
    CategoriesThirdLevelViewModelBuilder spanSizeOverride(
            @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

    /**
     * The four lifecycle callbacks are typed with this model and its view.
     */
    CategoriesThirdLevelViewModelBuilder onBind(
            OnModelBoundListener<CategoriesThirdLevelViewModel_, CategoriesThirdLevelView> l);

    CategoriesThirdLevelViewModelBuilder onUnbind(
            OnModelUnboundListener<CategoriesThirdLevelViewModel_, CategoriesThirdLevelView> l);

    CategoriesThirdLevelViewModelBuilder onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<CategoriesThirdLevelViewModel_, CategoriesThirdLevelView> l);

    CategoriesThirdLevelViewModelBuilder onVisibilityChanged(
            OnModelVisibilityChangedListener<CategoriesThirdLevelViewModel_, CategoriesThirdLevelView> l);
    }
