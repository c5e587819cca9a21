/*
 * Declares the chainable setters for a station row model, so a controller can write
 * station(...).id(...).listener(...) as one expression. The station and click listener fill the
 * row, the id overloads give it an identity in the list, and layout and spanSizeOverride change
 * its view and its grid span. The remaining methods register bind, unbind and visibility
 * callbacks. StationModel_ implements every method and narrows each return type to itself.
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

import org.bridato.zhx.data.Station;
import org.jetbrains.annotations.NotNull;

public interface StationModelBuilder {

    StationModelBuilder station(@NotNull Station station);

    StationModelBuilder listener(@NotNull View.OnClickListener listener);

    /**
     * Model-aware form of the click listener; the implementing class wraps it so the callback gets
     * the model and holder, not only the clicked view.
     */
    StationModelBuilder listener(@NotNull OnModelClickListener<StationModel_, StationModel.StationHolder> listener);

    StationModelBuilder id(long id);

    StationModelBuilder id(long id1, long id2);

    StationModelBuilder id(@Nullable CharSequence key);

    StationModelBuilder id(@Nullable CharSequence key, long id);

    StationModelBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

    StationModelBuilder id(@Nullable Number... ids);

    StationModelBuilder layout(@LayoutRes int layoutRes);

    StationModelBuilder onBind(OnModelBoundListener<StationModel_, StationModel.StationHolder> listener);

    StationModelBuilder onUnbind(OnModelUnboundListener<StationModel_, StationModel.StationHolder> listener);

    StationModelBuilder onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<StationModel_, StationModel.StationHolder> listener);

    StationModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<StationModel_, StationModel.StationHolder> listener);

    StationModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
