/*
 * Declares the chainable setters for a station search result row; every method returns the
 * builder, so calls can be strung together. station and the click listener fill the row, and the
 * id overloads, layout and spanSizeOverride set identity, view and grid span. onBind, onUnbind and
 * the two visibility methods register lifecycle callbacks. StationSearchModel_ implements all of
 * them and returns itself from each.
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

public interface StationSearchModelBuilder {

    StationSearchModelBuilder station(@NotNull Station station);

    StationSearchModelBuilder listener(@NotNull View.OnClickListener listener);

    /**
     * Model-aware click listener; the implementation wraps it so the callback receives the search
     * model and its holder.
     */
    StationSearchModelBuilder listener(@NotNull OnModelClickListener<StationSearchModel_, StationSearchModel.StationHolder> listener);

    StationSearchModelBuilder id(long id);

    StationSearchModelBuilder id(long id1, long id2);

    StationSearchModelBuilder id(@Nullable CharSequence key);

    StationSearchModelBuilder id(@Nullable CharSequence key, long id);

    /**
     * Several values can be combined into one id, for example a string key plus further keys, when
     * a single value would not be unique in the list.
     */
    StationSearchModelBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

    StationSearchModelBuilder id(@Nullable Number... ids);

    StationSearchModelBuilder layout(@LayoutRes int layoutRes);

    StationSearchModelBuilder onBind(OnModelBoundListener<StationSearchModel_, StationSearchModel.StationHolder> listener);

    StationSearchModelBuilder onUnbind(OnModelUnboundListener<StationSearchModel_, StationSearchModel.StationHolder> listener);

    StationSearchModelBuilder onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<StationSearchModel_, StationSearchModel.StationHolder> listener);

    StationSearchModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<StationSearchModel_, StationSearchModel.StationHolder> listener);

    StationSearchModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
