/*
 * Epoxy list model for one row showing an InvoiceJourney, with a detail value, a checked flag and
 * a click listener, built fluently on top of InvoiceDetailJourneyModel. Every state setter calls
 * onMutation before writing, and handlePreBind and handlePostBind check that nothing changed
 * between adding the model to an EpoxyController and binding it, or during the bind itself. Bind,
 * unbind and visibility events are forwarded to four optional listener fields. equals and hashCode
 * combine the detail, the flag and whether each listener is present, which is what Epoxy's diffing
 * uses to decide when a row must be rebound.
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
import org.bridato.zhx.data.InvoiceJourney;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class InvoiceDetailJourneyModel_ extends InvoiceDetailJourneyModel implements GeneratedModel<InvoiceDetailJourneyModel.InvoiceDetailJourneyHolder>, InvoiceDetailJourneyModelBuilder {
  /**
   * Each of these four fields stays null until set through onBind, onUnbind,
   * onVisibilityStateChanged or onVisibilityChanged, and a null field means the matching callback
   * is skipped.
   */
  public OnModelBoundListener<InvoiceDetailJourneyModel_, InvoiceDetailJourneyModel.InvoiceDetailJourneyHolder> onModelBoundListener_epoxyGeneratedModel;
  public OnModelUnboundListener<InvoiceDetailJourneyModel_, InvoiceDetailJourneyModel.InvoiceDetailJourneyHolder> onModelUnboundListener_epoxyGeneratedModel;
  public OnModelVisibilityStateChangedListener<InvoiceDetailJourneyModel_, InvoiceDetailJourneyModel.InvoiceDetailJourneyHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  public OnModelVisibilityChangedListener<InvoiceDetailJourneyModel_, InvoiceDetailJourneyModel.InvoiceDetailJourneyHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    // The base addTo runs first, then addWithDebugValidation registers the model with the
    // controller so the later validateStateHasNotChangedSinceAdded calls have a baseline to
    // compare against.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof InvoiceDetailJourneyModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    InvoiceDetailJourneyModel_ that = (InvoiceDetailJourneyModel_) o;
    // Listeners are compared only by being null or not, so swapping one lambda for another keeps
    // two models equal; only adding or removing a listener changes equality.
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
    // The detail is compared by value through InvoiceJourney.equals, and two null details count as
    // equal.
    if (this.detail != null ? !this.detail.equals(that.detail) : that.detail != null) {
      return false;
    }
    if (getMIsChecked() != that.getMIsChecked()) {
      return false;
    }
    // The click listener follows the same null-only rule, so a new listener instance on every
    // build does not force a rebind.
    if ((getListener() == null) != (that.getListener() == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // The hash mirrors equals: each listener adds 1 if set and 0 if not, so models that are equal
    // always hash the same.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (detail != null ? detail.hashCode() : 0);
    result = 31 * result + (getMIsChecked() ? 1 : 0);
    result = 31 * result + (getListener() != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "InvoiceDetailJourneyModel_{" +
        "detail=" + detail +
        ", mIsChecked=" + getMIsChecked() +
        ", listener=" + getListener() +
        "}" + super.toString();
  }

  @Override
  public InvoiceDetailJourneyHolder createNewHolder() {
    return new InvoiceDetailJourneyHolder();
  }

  @Override
  @LayoutRes
  public int getDefaultLayout() {
    // This layout is used unless layout(int) has set another one.
    return R.layout.item_invoice_choose;
  }

  @Override
  public InvoiceDetailJourneyModel_ detail(@NotNull InvoiceJourney detail) {
    // onMutation runs before the field changes, so a write to a model already added to a
    // controller is caught before the state actually moves.
    onMutation();
    this.detail = detail;
    return this;
  }

  @NotNull
  public InvoiceJourney detail() {
    return this.detail;
  }

  @Override
  public InvoiceDetailJourneyModel_ mIsChecked(boolean mIsChecked) {
    onMutation();
    super.setMIsChecked(mIsChecked);
    return this;
  }

  public boolean mIsChecked() {
    return super.getMIsChecked();
  }

  @Override
  public InvoiceDetailJourneyModel_ listener(@Nullable View.OnClickListener listener) {
    onMutation();
    super.setListener(listener);
    return this;
  }

  @Nullable
  public View.OnClickListener listener() {
    return super.getListener();
  }

  /**
   * A model-aware listener is wrapped so that, on click, it receives this model and its holder.
   * Passing null clears the click listener. Both listener overloads write the same field, so
   * whichever is called last wins.
   */
  @Override
  public InvoiceDetailJourneyModel_ listener(
      @Nullable OnModelClickListener<InvoiceDetailJourneyModel_, InvoiceDetailJourneyModel.InvoiceDetailJourneyHolder> listener) {
    onMutation();
    if (listener == null) {
      super.setListener(null);
    } else {
      super.setListener(new WrappedEpoxyModelClickListener<>(listener));
    }
    return this;
  }

  @Override
  public InvoiceDetailJourneyModel_ onBind(
      OnModelBoundListener<InvoiceDetailJourneyModel_, InvoiceDetailJourneyModel.InvoiceDetailJourneyHolder> listener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public InvoiceDetailJourneyModel_ onUnbind(
      OnModelUnboundListener<InvoiceDetailJourneyModel_, InvoiceDetailJourneyModel.InvoiceDetailJourneyHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public InvoiceDetailJourneyModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<InvoiceDetailJourneyModel_, InvoiceDetailJourneyModel.InvoiceDetailJourneyHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public InvoiceDetailJourneyModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<InvoiceDetailJourneyModel_, InvoiceDetailJourneyModel.InvoiceDetailJourneyHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void handlePostBind(@NotNull final InvoiceDetailJourneyHolder object, int position) {
    // The bound listener runs after the row is bound; the validation that follows also catches a
    // listener that changed the model during binding.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, @NotNull InvoiceDetailJourneyHolder object) {
    // The user callback runs before the base class handles the visibility change, and it gets the
    // same percentages and pixel sizes.
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, @NotNull InvoiceDetailJourneyHolder object) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final InvoiceDetailJourneyHolder object,
      final int position) {
    // Before binding, this fails if any setter changed the model after it was added, because its
    // state no longer matches what was recorded at add time.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void unbind(@NotNull InvoiceDetailJourneyHolder object) {
    // The base unbind runs first, then the unbound listener, if any, is told which holder was
    // released.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public InvoiceDetailJourneyModel_ show() {
    // show, hide and the id and layout overloads below only delegate to the base class; they
    // return this so that a fluent chain keeps the generated type.
    super.show();
    return this;
  }

  @Override
  public InvoiceDetailJourneyModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public InvoiceDetailJourneyModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  public InvoiceDetailJourneyModel_ reset() {
    // All generated state goes back to its defaults: no listeners, no detail, the flag false and
    // no click listener, before the base class resets its own state.
    this.onModelBoundListener_epoxyGeneratedModel = null;
    this.onModelUnboundListener_epoxyGeneratedModel = null;
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    this.detail = null;
    super.setMIsChecked(false);
    super.setListener(null);
    super.reset();
    return this;
  }

  @Override
  public InvoiceDetailJourneyModel_ spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public InvoiceDetailJourneyModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public InvoiceDetailJourneyModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public InvoiceDetailJourneyModel_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public InvoiceDetailJourneyModel_ id(@Nullable CharSequence key1, long id2) {
    super.id(key1, id2);
    return this;
  }

  @Override
  public InvoiceDetailJourneyModel_ id(@Nullable CharSequence key1, @Nullable CharSequence... otherKeys) {
    super.id(key1, otherKeys);
    return this;
  }

  @Override
  public InvoiceDetailJourneyModel_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public InvoiceDetailJourneyModel_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }
}
