/*
 * Lists the chainable setters for the home news model, which binds through HomeNewsHolder: ids,
 * layout, lifecycle and visibility listeners, a click listener and grid span size. Every method
 * returns the builder, so a model can be configured in one chain.
 */
package org.bridato.zhx.mall.epoxy;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import org.bridato.zhx.epoxymodel.HomeNewsHolder;

public interface HomeNewsModelBuilder {
  /**
   * The id overloads differ only in argument form; each ends as one long id that must be unique
   * within a controller's models.
   */
  HomeNewsModelBuilder id(long id);

  HomeNewsModelBuilder id(long id1, long id2);

  HomeNewsModelBuilder id(@Nullable CharSequence key);

  HomeNewsModelBuilder id(@Nullable CharSequence key, long id);

  HomeNewsModelBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

  HomeNewsModelBuilder id(@Nullable Number... ids);

  HomeNewsModelBuilder layout(@LayoutRes int layoutRes);

  HomeNewsModelBuilder onBind(OnModelBoundListener<HomeNewsModel_, HomeNewsHolder> listener);

  HomeNewsModelBuilder onUnbind(OnModelUnboundListener<HomeNewsModel_, HomeNewsHolder> listener);

  HomeNewsModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<HomeNewsModel_, HomeNewsHolder> listener);

  HomeNewsModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<HomeNewsModel_, HomeNewsHolder> listener);

  /**
   * Two forms of the click setter: the first takes Epoxy's model-aware callback typed to
   * HomeNewsModel_ and HomeNewsHolder, and the second takes a plain view click listener.
   */
  HomeNewsModelBuilder listener(OnModelClickListener<HomeNewsModel_, HomeNewsHolder> listener);

  HomeNewsModelBuilder listener(View.OnClickListener listener);

  HomeNewsModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);
}
