/*
 * Declares the chainable setter API for a metro line row in an Epoxy list: ids, layout, bind and
 * visibility callbacks, the line info, position data and a click listener. Each method returns a
 * MetroLineModelBuilder so calls can be chained.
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

import org.bridato.zhx.data.MetroLineInfo;
import org.jetbrains.annotations.NotNull;

public interface MetroLineModelBuilder {
  /**
   * The id overloads all set the model's stable id, from numbers or text keys, and Epoxy uses it
   * to match rows between builds.
   */
  MetroLineModelBuilder id(long id);

  MetroLineModelBuilder id(long key1, long key2);

  MetroLineModelBuilder id(@Nullable CharSequence key);

  MetroLineModelBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... otherKeys);

  MetroLineModelBuilder id(@Nullable CharSequence key1, long key2);

  MetroLineModelBuilder id(@Nullable Number... ids);

  MetroLineModelBuilder layout(@LayoutRes int layoutRes);

  /**
   * The callbacks receive the MetroLineModel_ and its MetroLineHolder.
   */
  MetroLineModelBuilder onBind(OnModelBoundListener<MetroLineModel_, MetroLineModel.MetroLineHolder> listener);

  MetroLineModelBuilder onUnbind(OnModelUnboundListener<MetroLineModel_, MetroLineModel.MetroLineHolder> listener);

  MetroLineModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<MetroLineModel_, MetroLineModel.MetroLineHolder> listener);

  MetroLineModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<MetroLineModel_, MetroLineModel.MetroLineHolder> listener);

  /**
   * The row is given the selected index, the total count and its own index.
   */
  MetroLineModelBuilder selectedPosition(int selectedPosition);

  MetroLineModelBuilder size(int size);

  MetroLineModelBuilder position(int position);

  MetroLineModelBuilder mMetroLineInfo(@NotNull MetroLineInfo mMetroLineInfo);

  MetroLineModelBuilder listener(@org.jetbrains.annotations.Nullable View.OnClickListener listener);

  /**
   * This overload passes a listener that also receives the model and holder.
   */
  MetroLineModelBuilder listener(@org.jetbrains.annotations.Nullable OnModelClickListener<MetroLineModel_, MetroLineModel.MetroLineHolder> listener);

  MetroLineModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
