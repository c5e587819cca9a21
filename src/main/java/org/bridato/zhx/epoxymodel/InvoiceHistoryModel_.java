/*
 * Extends InvoiceHistoryModel with chainable setters and the bookkeeping an Epoxy list row needs.
 * It stores one InvoiceHistory, two click handlers kept in the parent class, and four optional
 * bind, unbind and visibility listeners. Each field setter calls onMutation() before writing and
 * returns this, so calls can be chained inside an EpoxyController. handlePreBind and
 * handlePostBind recheck that nothing changed after addTo, so every field must be set before the
 * model is added. equals and hashCode compare history by value but each listener only by whether
 * it is set.
 */
package org.bridato.zhx.epoxymodel;

import android.view.View;

import androidx.annotation.LayoutRes;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;

import org.bridato.zhx.R;
import org.bridato.zhx.data.InvoiceHistory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class InvoiceHistoryModel_ extends InvoiceHistoryModel
    implements GeneratedModel<InvoiceHistoryModel.InvoiceHistoryHolder>,
    InvoiceHistoryModelBuilder {
  /**
   * Optional hooks called from handlePostBind, unbind, onVisibilityStateChanged and
   * onVisibilityChanged; a null field just skips that call.
   */
  public OnModelBoundListener<InvoiceHistoryModel_, InvoiceHistoryHolder> onModelBoundListener_epoxyGeneratedModel;
  public OnModelUnboundListener<InvoiceHistoryModel_, InvoiceHistoryHolder> onModelUnboundListener_epoxyGeneratedModel;
  public OnModelVisibilityStateChangedListener<InvoiceHistoryModel_, InvoiceHistoryHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  public OnModelVisibilityChangedListener<InvoiceHistoryModel_, InvoiceHistoryHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Runs after super.addTo, so the state kept for the later validateStateHasNotChangedSinceAdded
    // checks is the state the model had once it was added.
    addWithDebugValidation(controller);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof InvoiceHistoryModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    InvoiceHistoryModel_ that = (InvoiceHistoryModel_) o;
    // Listeners count only as set or unset, so replacing one non-null listener with another still
    // compares equal.
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    // history is the only field compared by value, through InvoiceHistory.equals; two null
    // histories match.
    if (history != null ? !history.equals(that.history) : that.history != null) {
      return false;
    }
    if ((getListener() == null) != (that.getListener() == null)) {
      return false;
    }
    if ((getMStatusListener() == null) != (that.getMStatusListener() == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Each listener adds 1 when set and 0 when not, which matches equals; for example, from a
    // super hash of 7 with the bound listener set, this step gives 31*7+1 = 218.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (history != null ? history.hashCode() : 0);
    result = 31 * result + (getListener() != null ? 1 : 0);
    result = 31 * result + (getMStatusListener() != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "InvoiceHistoryModel_{" +
        "history=" + history +
        ", listener=" + getListener() +
        ", mStatusListener=" + getMStatusListener() +
        "}" + super.toString();
  }

  @Override
  public InvoiceHistoryHolder createNewHolder() {
    return new InvoiceHistoryHolder();
  }

  @Override
  @LayoutRes
  public int getDefaultLayout() {
    return R.layout.item_invoice_history;
  }

  @Override
  public void handlePostBind(final InvoiceHistoryHolder object, int position) {
    // The bound listener runs before the validation, so a listener that changes the model is
    // caught by the check below.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final InvoiceHistoryHolder object,
      final int position) {
    // Before binding, checks that no setter ran after the model was added to the controller.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public InvoiceHistoryModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  public InvoiceHistoryModel_ history(@NotNull InvoiceHistory history) {
    // onMutation() comes before the write so that a change made after the model was added can be
    // caught by the base class.
    onMutation();
    this.history = history;
    return this;
  }

  @NotNull
  public InvoiceHistory history() {
    return history;
  }

  @Override
  public InvoiceHistoryModel_ onBind(
      OnModelBoundListener<InvoiceHistoryModel_, InvoiceHistoryHolder> listener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public InvoiceHistoryModel_ onUnbind(
      OnModelUnboundListener<InvoiceHistoryModel_, InvoiceHistoryHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public InvoiceHistoryModel_ reset() {
    // Clears every listener, the history and both parent click handlers before the base reset
    // runs; history stays null until it is set again.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    history = null;
    super.setListener(null);
    super.setMStatusListener(null);
    super.reset();
    return this;
  }

  @Override
  public void unbind(InvoiceHistoryHolder object) {
    // The base unbind runs first, so the unbound listener is called only after the parent has
    // finished unbinding the holder.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  /**
   * Overrides that only call super and return this keep the chained type InvoiceHistoryModel_;
   * unlike the field setters, they make no onMutation() call here.
   */
  @Override
  public InvoiceHistoryModel_ layout(@LayoutRes int arg0) {
    super.layout(arg0);
    return this;
  }

  @Override
  public InvoiceHistoryModel_ listener(@Nullable OnModelClickListener<InvoiceHistoryModel_, InvoiceHistoryHolder> listener) {
    onMutation();
    // A null listener clears the click handler; otherwise it is wrapped so the callback receives
    // this model and its holder, not only the clicked view.
    if (listener == null) {
      super.setListener(null);
    } else {
      super.setListener(new WrappedEpoxyModelClickListener<>(listener));
    }
    return this;
  }

  @Override
  public InvoiceHistoryModel_ listener(@Nullable View.OnClickListener listener) {
    onMutation();
    // A plain View.OnClickListener is stored as given, without wrapping.
    super.setListener(listener);
    return this;
  }

  @Nullable
  public View.OnClickListener listener() {
    return super.getListener();
  }

  @Override
  public InvoiceHistoryModel_ mStatusListener(
      @Nullable OnModelClickListener<InvoiceHistoryModel_, InvoiceHistoryHolder> listener) {
    onMutation();
    // Applies the same clear-or-wrap rule as listener, here to the status click handler.
    if (listener == null) {
      super.setMStatusListener(null);
    } else {
      super.setMStatusListener(new WrappedEpoxyModelClickListener<>(listener));
    }
    return this;
  }

  @Override
  public InvoiceHistoryModel_ mStatusListener(@Nullable View.OnClickListener mStatusListener) {
    onMutation();
    super.setMStatusListener(mStatusListener);
    return this;
  }

  @Nullable
  public View.OnClickListener mStatusListener() {
    return super.getMStatusListener();
  }

  @Override
  public InvoiceHistoryModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<InvoiceHistoryModel_, InvoiceHistoryHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public InvoiceHistoryModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<InvoiceHistoryModel_, InvoiceHistoryHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, InvoiceHistoryHolder object) {
    // The visibility listener is told first, and then the base class handles the same event.
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onVisibilityStateChanged(int visibilityState, InvoiceHistoryHolder object) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  /**
   * Delegates to the base id, which tells rows apart across list updates, and returns this for
   * chaining.
   */
  @Override
  public InvoiceHistoryModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public InvoiceHistoryModel_ id(@androidx.annotation.Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public InvoiceHistoryModel_ id(long key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public InvoiceHistoryModel_ id(@androidx.annotation.Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public InvoiceHistoryModel_ id(@androidx.annotation.Nullable CharSequence key1,
      @androidx.annotation.Nullable CharSequence... key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public InvoiceHistoryModel_ id(@androidx.annotation.Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public InvoiceHistoryModel_ show() {
    super.show();
    return this;
  }

  @Override
  public InvoiceHistoryModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public InvoiceHistoryModel_ spanSizeOverride(
      @androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }
}
