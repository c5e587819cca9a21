/*
 * Declares the chainable setters for an invoice journey row whose model is
 * InvoiceDetailJourneyModel_ and whose holder is the nested InvoiceDetailJourneyHolder. A caller
 * sets an id, a checked flag and the InvoiceJourney to show, and optionally a click listener,
 * lifecycle callbacks, a layout or a span size, then adds the model to an Epoxy controller. Every
 * method returns the builder so calls can be chained.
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

import org.bridato.zhx.data.InvoiceJourney;
import org.jetbrains.annotations.NotNull;

/**
 * Builder for generating an Epoxy Model
 */
public interface InvoiceDetailJourneyModelBuilder {

    /**
     * The id overloads each set the single identity Epoxy uses to match this row across rebuilds,
     * so only the last one called counts.
     */
    InvoiceDetailJourneyModelBuilder id(long id);

    InvoiceDetailJourneyModelBuilder id(long id1, long id2);

    InvoiceDetailJourneyModelBuilder id(@Nullable CharSequence key);

    InvoiceDetailJourneyModelBuilder id(@Nullable CharSequence key, long id);

    InvoiceDetailJourneyModelBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

    InvoiceDetailJourneyModelBuilder id(@Nullable Number... ids);

    InvoiceDetailJourneyModelBuilder layout(@LayoutRes int layoutRes);

    /**
     * Whether the row is shown as checked; the parameter name is used here as the setter name.
     */
    InvoiceDetailJourneyModelBuilder mIsChecked(boolean mIsChecked);

    /**
     * The journey record shown in the row; it is marked as not null, unlike the listeners below.
     */
    InvoiceDetailJourneyModelBuilder detail(@NotNull InvoiceJourney detail);

    /**
     * Both listener overloads are marked as accepting null, which a caller can pass to remove a
     * click handler.
     */
    InvoiceDetailJourneyModelBuilder listener(@org.jetbrains.annotations.Nullable OnModelClickListener<InvoiceDetailJourneyModel_, InvoiceDetailJourneyModel.InvoiceDetailJourneyHolder> listener);

    InvoiceDetailJourneyModelBuilder listener(@org.jetbrains.annotations.Nullable View.OnClickListener listener);

    InvoiceDetailJourneyModelBuilder onBind(OnModelBoundListener<InvoiceDetailJourneyModel_, InvoiceDetailJourneyModel.InvoiceDetailJourneyHolder> listener);

    InvoiceDetailJourneyModelBuilder onUnbind(OnModelUnboundListener<InvoiceDetailJourneyModel_, InvoiceDetailJourneyModel.InvoiceDetailJourneyHolder> listener);

    InvoiceDetailJourneyModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<InvoiceDetailJourneyModel_, InvoiceDetailJourneyModel.InvoiceDetailJourneyHolder> listener);

    InvoiceDetailJourneyModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<InvoiceDetailJourneyModel_, InvoiceDetailJourneyModel.InvoiceDetailJourneyHolder> listener);

    /**
     * Lets the row occupy a custom number of grid columns; passing null leaves span sizing to
     * Epoxy's default.
     */
    InvoiceDetailJourneyModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
