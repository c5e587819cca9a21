/*
 * Fluent setters for configuring an InvoiceHistoryModel_ row: its id, its layout, the
 * InvoiceHistory it shows, two click listeners, and callbacks for bind, unbind and visibility.
 * Each method returns the builder, so calls can be chained in a controller.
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

import org.bridato.zhx.data.InvoiceHistory;
import org.jetbrains.annotations.NotNull;

public interface InvoiceHistoryModelBuilder {
  /**
   * The id overloads take string keys, longs, or a mix of both, so each row can get an id that
   * stays stable across rebuilds.
   */
  InvoiceHistoryModelBuilder id(CharSequence key);

  InvoiceHistoryModelBuilder id(long id);

  InvoiceHistoryModelBuilder id(CharSequence key, long id);

  InvoiceHistoryModelBuilder id(CharSequence key1, CharSequence... otherKeys);

  InvoiceHistoryModelBuilder id(long id1, long id2);

  InvoiceHistoryModelBuilder id(Number... ids);

  InvoiceHistoryModelBuilder layout(@LayoutRes int layoutRes);

  /**
   * The history value is marked not null.
   */
  InvoiceHistoryModelBuilder history(@NotNull InvoiceHistory history);

  /**
   * Each of the two click hooks takes either a plain View.OnClickListener or an
   * OnModelClickListener, which also receives the model and its holder.
   */
  InvoiceHistoryModelBuilder listener(@Nullable View.OnClickListener listener);

  InvoiceHistoryModelBuilder listener(
      @Nullable OnModelClickListener<InvoiceHistoryModel_, InvoiceHistoryModel.InvoiceHistoryHolder> listener);

  /**
   * mStatusListener is set on its own and does not change listener.
   */
  InvoiceHistoryModelBuilder mStatusListener(
      @Nullable View.OnClickListener mStatusListener);

  InvoiceHistoryModelBuilder mStatusListener(
      @Nullable OnModelClickListener<InvoiceHistoryModel_, InvoiceHistoryModel.InvoiceHistoryHolder> mStatusListener);

  /**
   * These four callbacks take typed Epoxy listeners for the bind, unbind, visibility-state and
   * visibility-size events.
   */
  InvoiceHistoryModelBuilder onBind(
      OnModelBoundListener<InvoiceHistoryModel_, InvoiceHistoryModel.InvoiceHistoryHolder> onModelBoundListener);

  InvoiceHistoryModelBuilder onUnbind(
      OnModelUnboundListener<InvoiceHistoryModel_, InvoiceHistoryModel.InvoiceHistoryHolder> onModelUnboundListener);

  InvoiceHistoryModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<InvoiceHistoryModel_, InvoiceHistoryModel.InvoiceHistoryHolder> onModelVisibilityStateChangedListener);

  InvoiceHistoryModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<InvoiceHistoryModel_, InvoiceHistoryModel.InvoiceHistoryHolder> onModelVisibilityChangedListener);

  InvoiceHistoryModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
