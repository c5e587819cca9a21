package org.bridato.zhx.mall.epoxy;

import android.view.View;

import androidx.annotation.Nullable;

import i.a.a.d0;
import i.a.a.h1;
import i.a.a.k1;
import i.a.a.m1;
import i.a.a.n1;
import i.a.a.o1;

import org.bridato.zhx.mall.data.Area;

import q.b.a.e;

/**
 * Builder interface used to construct a model through chaining.
 */
public interface AreaItemViewModelBuilder {
  AreaItemViewModelBuilder id(@Nullable CharSequence key, long id);

  AreaItemViewModelBuilder id(long id);

  AreaItemViewModelBuilder id(long id1, long id2);

  AreaItemViewModelBuilder id(@Nullable CharSequence id);

  AreaItemViewModelBuilder id(@Nullable CharSequence key,
      @Nullable CharSequence... keys);

  AreaItemViewModelBuilder id(@Nullable Number... ids);

  AreaItemViewModelBuilder onBind(
      h1<AreaItemViewModel_, AreaItemView> onModelBoundListener);

  AreaItemViewModelBuilder onUnbind(
      m1<AreaItemViewModel_, AreaItemView> onModelUnboundListener);

  AreaItemViewModelBuilder onVisibilityStateChanged(
      o1<AreaItemViewModel_, AreaItemView> onModelVisibilityStateChangedListener);

  AreaItemViewModelBuilder onVisibilityChanged(
      n1<AreaItemViewModel_, AreaItemView> onModelVisibilityChangedListener);

  AreaItemViewModelBuilder spanSizeOverride(@Nullable d0.c spanSizeOverride);

  AreaItemViewModelBuilder area(@e Area area);

  AreaItemViewModelBuilder selectedId(@e String selectedId);

  AreaItemViewModelBuilder listener(@e k1<AreaItemViewModel_, AreaItemView> listener);

  AreaItemViewModelBuilder listener(@e View.OnClickListener listener);
}
