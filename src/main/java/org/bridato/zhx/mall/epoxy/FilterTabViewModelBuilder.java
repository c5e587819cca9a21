package org.bridato.zhx.mall.epoxy;

import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;

import i.a.a.d0;
import i.a.a.h1;
import i.a.a.k1;
import i.a.a.m1;
import i.a.a.n1;
import i.a.a.o1;

import q.b.a.e;

/**
 * Builder interface for {@link FilterTabViewModel_}.
 */
public interface FilterTabViewModelBuilder {
  /**
   * Every id overload sets the same identity, and each returns the builder so calls chain.
   */
  FilterTabViewModelBuilder id(long id);

  FilterTabViewModelBuilder id(long id1, long id2);

  FilterTabViewModelBuilder id(@Nullable CharSequence key);

  FilterTabViewModelBuilder id(@Nullable CharSequence key, long id);

  FilterTabViewModelBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

  FilterTabViewModelBuilder id(@Nullable Number... ids);

  FilterTabViewModelBuilder onBind(
      h1<FilterTabViewModel_, FilterTabView> listener);

  FilterTabViewModelBuilder onUnbind(
      m1<FilterTabViewModel_, FilterTabView> listener);

  FilterTabViewModelBuilder onVisibilityStateChanged(
      o1<FilterTabViewModel_, FilterTabView> listener);

  FilterTabViewModelBuilder onVisibilityChanged(
      n1<FilterTabViewModel_, FilterTabView> listener);

  FilterTabViewModelBuilder background(@DrawableRes int background);

  /**
   * The four tabName forms set one attribute: plain text, or a string or plural resource with
   * format arguments. The text form must not be null.
   */
  FilterTabViewModelBuilder tabName(@NonNull CharSequence tabName);

  FilterTabViewModelBuilder tabName(@StringRes int stringRes);

  FilterTabViewModelBuilder tabName(@StringRes int stringRes, Object... formatArgs);

  FilterTabViewModelBuilder tabNameQuantityRes(@PluralsRes int pluralRes, int quantity,
      Object... formatArgs);

  FilterTabViewModelBuilder listener(
      @e k1<FilterTabViewModel_, FilterTabView> listener);

  FilterTabViewModelBuilder listener(@e View.OnClickListener listener);

  /**
   * A null span-size callback is accepted.
   */
  FilterTabViewModelBuilder spanSizeOverride(@Nullable d0.c spanSizeCallback);
}
