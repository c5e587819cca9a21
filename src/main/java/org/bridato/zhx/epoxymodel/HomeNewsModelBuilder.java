/*
 * Declares the chainable setters a caller uses to configure a home news row before handing it to
 * an Epoxy controller. Each method returns the builder, so calls can be joined in one expression.
 * The click and lifecycle callbacks are typed on HomeNewsModel_ and HomeNewsHolder, so a handler
 * receives the concrete model and the holder it is bound to.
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

import org.bridato.zhx.data.HomeInformation;
import org.jetbrains.annotations.NotNull;

/**
 * Builder for generating an Epoxy Model
 */
public interface HomeNewsModelBuilder {

    /**
     * The id overloads all set the single identity Epoxy uses to match this row across rebuilds,
     * so a later call replaces an earlier one rather than combining with it.
     */
    HomeNewsModelBuilder id(long id);

    HomeNewsModelBuilder id(long id1, long id2);

    HomeNewsModelBuilder id(@Nullable CharSequence key);

    HomeNewsModelBuilder id(@Nullable CharSequence key, long id);

    HomeNewsModelBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

    HomeNewsModelBuilder id(@Nullable Number... ids);

    HomeNewsModelBuilder layout(@LayoutRes int layoutRes);

    HomeNewsModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

    /**
     * The news item shown by the row; in HomeNewsModel_ it also takes part in equality, so a
     * changed item makes the row rebind.
     */
    HomeNewsModelBuilder information(@NotNull HomeInformation information);

    /**
     * Both listener overloads write the same field in HomeNewsModel_, so whichever is called last
     * wins.
     */
    HomeNewsModelBuilder listener(@NotNull OnModelClickListener<HomeNewsModel_, HomeNewsHolder> listener);

    HomeNewsModelBuilder listener(@NotNull View.OnClickListener listener);

    HomeNewsModelBuilder onBind(OnModelBoundListener<HomeNewsModel_, HomeNewsHolder> listener);

    HomeNewsModelBuilder onUnbind(OnModelUnboundListener<HomeNewsModel_, HomeNewsHolder> listener);

    HomeNewsModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<HomeNewsModel_, HomeNewsHolder> listener);

    HomeNewsModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<HomeNewsModel_, HomeNewsHolder> listener);
}
