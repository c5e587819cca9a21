/*
 * Chainable setters for the end-of-list model backed by NoMoreHolder: id, layout, lifecycle and
 * visibility listeners, and span size.
 */
package org.bridato.zhx.mall.epoxy;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;


public interface NoMoreModelBuilder {
  /**
   * Every id overload collapses to a single long, and models in one controller need distinct ids.
   */
  NoMoreModelBuilder id(long id);

  NoMoreModelBuilder id(long id1, long id2);

  NoMoreModelBuilder id(@Nullable CharSequence key);

  NoMoreModelBuilder id(@Nullable CharSequence key, long id);

  NoMoreModelBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

  NoMoreModelBuilder id(@Nullable Number... ids);

  NoMoreModelBuilder layout(@LayoutRes int layoutRes);

  /**
   * The listener setters take callbacks typed to NoMoreModel_ and NoMoreHolder, so each callback
   * receives the concrete model and its holder.
   */
  NoMoreModelBuilder onBind(OnModelBoundListener<NoMoreModel_, NoMoreHolder> listener);

  NoMoreModelBuilder onUnbind(OnModelUnboundListener<NoMoreModel_, NoMoreHolder> listener);

  NoMoreModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<NoMoreModel_, NoMoreHolder> listener);

  NoMoreModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<NoMoreModel_, NoMoreHolder> listener);

  /**
   * Null leaves the span size to the model itself.
   */
  NoMoreModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);
}
