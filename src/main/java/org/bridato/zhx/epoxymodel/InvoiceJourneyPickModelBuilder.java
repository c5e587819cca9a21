/*
 * Declares the chainable setters that configure an InvoiceJourneyPickModel_ row inside an
 * EpoxyController; each returns the builder so calls can be strung together. It covers the row id,
 * the layout, the bind and visibility listeners, the InvoiceJourney shown, a click listener and a
 * checked flag.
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

public interface InvoiceJourneyPickModelBuilder {
  /**
   * The id overloads build the row's id from numbers, strings or both; every row in one controller
   * needs a distinct id.
   */
  InvoiceJourneyPickModelBuilder id(long id);

  InvoiceJourneyPickModelBuilder id(long key1, long key2);

  InvoiceJourneyPickModelBuilder id(@Nullable CharSequence key);

  InvoiceJourneyPickModelBuilder id(@Nullable Number... ids);

  InvoiceJourneyPickModelBuilder id(@Nullable CharSequence key, long id);

  InvoiceJourneyPickModelBuilder id(@Nullable CharSequence key1,
      @Nullable CharSequence... key2s);

  InvoiceJourneyPickModelBuilder layout(@LayoutRes int layoutRes);

  InvoiceJourneyPickModelBuilder onBind(
      OnModelBoundListener<InvoiceJourneyPickModel_, InvoiceJourneyPickModel.InvoiceJourneyPickHolder> onModelBoundListener);

  InvoiceJourneyPickModelBuilder onUnbind(
      OnModelUnboundListener<InvoiceJourneyPickModel_, InvoiceJourneyPickModel.InvoiceJourneyPickHolder> onModelUnboundListener);

  InvoiceJourneyPickModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<InvoiceJourneyPickModel_, InvoiceJourneyPickModel.InvoiceJourneyPickHolder> onModelVisibilityStateChangedListener);

  InvoiceJourneyPickModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<InvoiceJourneyPickModel_, InvoiceJourneyPickModel.InvoiceJourneyPickHolder> onModelVisibilityChangedListener);

  InvoiceJourneyPickModelBuilder detail(@NotNull InvoiceJourney detail);

  /**
   * Two forms of click listener: this one receives the model and its holder, while the next is a
   * plain view click listener; both accept null.
   */
  InvoiceJourneyPickModelBuilder listener(
      @org.jetbrains.annotations.Nullable OnModelClickListener<InvoiceJourneyPickModel_, InvoiceJourneyPickModel.InvoiceJourneyPickHolder> listener);

  InvoiceJourneyPickModelBuilder listener(@org.jetbrains.annotations.Nullable View.OnClickListener listener);

  /**
   * Sets whether the row is shown as checked.
   */
  InvoiceJourneyPickModelBuilder mIsChecked(boolean mIsChecked);

  /**
   * Lets a grid layout give this row a different span size; null is allowed.
   */
  InvoiceJourneyPickModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
