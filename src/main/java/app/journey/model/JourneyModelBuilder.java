/*
 * Chainable setters implemented by JourneyModel2, each returning the builder for further calls;
 * the generic listener types tie every callback to JourneyModel2 and its BaseJourneyModel.Holder.
 */
package app.journey.model;

import android.view.View;

import androidx.annotation.LayoutRes;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import org.bridato.zhx.data.journey.Journey;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JourneyModelBuilder {
    /**
     * Nullable text that JourneyModel2 stores as its time section.
     */
    JourneyModelBuilder setLastDate(@Nullable String lastDate);

    JourneyModelBuilder setJourney(@NotNull Journey journey);

    JourneyModelBuilder id(long id);

    /**
     * These id variants take a base id plus one or more suffixes, and JourneyModel2 forwards each
     * one unchanged to the base model.
     */
    JourneyModelBuilder id(long id, long idSuffix);

    JourneyModelBuilder id(@androidx.annotation.Nullable CharSequence id);

    JourneyModelBuilder id(@androidx.annotation.Nullable CharSequence id, long idSuffix);

    JourneyModelBuilder id(@androidx.annotation.Nullable CharSequence id,
            @androidx.annotation.Nullable CharSequence... idSuffixes);

    JourneyModelBuilder id(@androidx.annotation.Nullable Number... ids);

    JourneyModelBuilder layout(@LayoutRes int layoutRes);

    /**
     * Two listener forms: a plain view click listener, or a model-aware one that receives the
     * model and holder; in JourneyModel2, passing null to either clears the stored listener.
     */
    JourneyModelBuilder listener(@Nullable View.OnClickListener listener);

    JourneyModelBuilder listener(@Nullable OnModelClickListener<JourneyModel2, BaseJourneyModel.Holder> listener);

    /**
     * JourneyModel2 keeps each of these callbacks in a single slot, so a later call replaces the
     * earlier callback.
     */
    JourneyModelBuilder onBind(OnModelBoundListener<JourneyModel2, BaseJourneyModel.Holder> listener);

    JourneyModelBuilder onUnbind(OnModelUnboundListener<JourneyModel2, BaseJourneyModel.Holder> listener);

    JourneyModelBuilder onVisibilityChanged(
            OnModelVisibilityChangedListener<JourneyModel2, BaseJourneyModel.Holder> listener);

    JourneyModelBuilder onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<JourneyModel2, BaseJourneyModel.Holder> listener);

    JourneyModelBuilder spanSizeOverride(
            @androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
