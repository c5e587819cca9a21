/*
 * Builds one row of an Epoxy list for picking an invoice journey: it extends
 * InvoiceJourneyPickModel with chainable setters for the journey detail, the checked flag and a
 * click listener, plus optional bound, unbound and visibility callbacks. Every setter calls
 * onMutation before writing, and handlePreBind and handlePostBind then check that the state
 * recorded when addTo ran has not changed. equals and hashCode drive Epoxy's diffing, so a row is
 * rebound only when its compared fields differ. Views are inflated from item_invoice_choose unless
 * layout is overridden.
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

public class InvoiceJourneyPickModel_ extends InvoiceJourneyPickModel
    implements GeneratedModel<InvoiceJourneyPickModel.InvoiceJourneyPickHolder>,
    InvoiceJourneyPickModelBuilder {
  /**
   * Optional callback fired from handlePostBind after the row is bound; null means none, and reset
   * clears it, as it does the other three callback fields.
   */
  public OnModelBoundListener<InvoiceJourneyPickModel_, InvoiceJourneyPickModel.InvoiceJourneyPickHolder> onModelBoundListener_epoxyGeneratedModel;

  public OnModelUnboundListener<InvoiceJourneyPickModel_, InvoiceJourneyPickModel.InvoiceJourneyPickHolder> onModelUnboundListener_epoxyGeneratedModel;

  public OnModelVisibilityChangedListener<InvoiceJourneyPickModel_, InvoiceJourneyPickModel.InvoiceJourneyPickHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  public OnModelVisibilityStateChangedListener<InvoiceJourneyPickModel_, InvoiceJourneyPickModel.InvoiceJourneyPickHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  /**
   * Called when the model is added to a controller.
   */
  @Override
  public void addTo(EpoxyController controller) {
    // The super call attaches the model to the controller, then the debug validation records its
    // state so later bind checks have something to compare against.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof InvoiceJourneyPickModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    InvoiceJourneyPickModel_ that = (InvoiceJourneyPickModel_) o;
    // The four callbacks count only by whether they are set, so replacing one bound listener with
    // another does not make two models unequal and does not force a rebind.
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
    if (detail != null ? !detail.equals(that.detail) : that.detail != null) {
      return false;
    }
    if (getMIsChecked() != that.getMIsChecked()) {
      return false;
    }
    // Unlike the callbacks, the click listener is compared with equals, so a listener object that
    // is not equal to the previous one makes the models differ.
    if (getListener() != null ? !getListener().equals(that.getListener()) : that.getListener() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Mirrors equals: each callback adds 1 or 0, so equal models always hash alike.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (detail != null ? detail.hashCode() : 0);
    result = 31 * result + (getMIsChecked() ? 1 : 0);
    result = 31 * result + (getListener() != null ? getListener().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "InvoiceJourneyPickModel_{" +
        "detail=" + detail +
        ", mIsChecked=" + getMIsChecked() +
        ", listener=" + getListener() +
        "}" + super.toString();
  }

  @Override
  @LayoutRes
  public int getDefaultLayout() {
    return R.layout.item_invoice_choose;
  }

  @Override
  public void handlePreBind(EpoxyViewHolder controller, InvoiceJourneyPickModel.InvoiceJourneyPickHolder object, int position) {
    // Runs before the bind; fails with this message if a setter was called after the model was
    // added to the controller.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(InvoiceJourneyPickModel.InvoiceJourneyPickHolder object, int position) {
    // The bound callback runs before the second check, so a callback that mutates the model is
    // caught by it.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(InvoiceJourneyPickModel.InvoiceJourneyPickHolder object) {
    // The superclass unbinds first; the unbound callback then sees the holder after that work.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @NotNull
  public InvoiceJourney detail() {
    return this.detail;
  }

  @Override
  public InvoiceJourneyPickModel_ detail(@NotNull InvoiceJourney detail) {
    // onMutation comes before the write so a change to a model already added is reported rather
    // than silently altering a bound row.
    onMutation();
    this.detail = detail;
    return this;
  }

  public boolean mIsChecked() {
    return super.getMIsChecked();
  }

  @Override
  public InvoiceJourneyPickModel_ mIsChecked(boolean mIsChecked) {
    onMutation();
    super.setMIsChecked(mIsChecked);
    return this;
  }

  @Nullable
  public View.OnClickListener listener() {
    return super.getListener();
  }

  @Override
  public InvoiceJourneyPickModel_ listener(@Nullable View.OnClickListener listener) {
    onMutation();
    super.setListener(listener);
    return this;
  }

  @Override
  public InvoiceJourneyPickModel_ listener(@Nullable OnModelClickListener<InvoiceJourneyPickModel_, InvoiceJourneyPickModel.InvoiceJourneyPickHolder> listener) {
    onMutation();
    if (listener == null) {
      super.setListener(null);
    } else {
      // Adapts the model-aware listener to a plain View.OnClickListener so the superclass stores
      // one listener type; passing null clears it instead.
      super.setListener(new WrappedEpoxyModelClickListener<InvoiceJourneyPickModel_, InvoiceJourneyPickModel.InvoiceJourneyPickHolder>(listener));
    }
    return this;
  }

  @Override
  public InvoiceJourneyPickModel_ onBind(OnModelBoundListener<InvoiceJourneyPickModel_, InvoiceJourneyPickModel.InvoiceJourneyPickHolder> listener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public InvoiceJourneyPickModel_ onUnbind(OnModelUnboundListener<InvoiceJourneyPickModel_, InvoiceJourneyPickModel.InvoiceJourneyPickHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public InvoiceJourneyPickModel_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<InvoiceJourneyPickModel_, InvoiceJourneyPickModel.InvoiceJourneyPickHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public InvoiceJourneyPickModel_ onVisibilityChanged(OnModelVisibilityChangedListener<InvoiceJourneyPickModel_, InvoiceJourneyPickModel.InvoiceJourneyPickHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleTop, int visibleBottom, InvoiceJourneyPickModel.InvoiceJourneyPickHolder object) {
    // The external callback is told first, then the superclass gets its own visibility handling.
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleTop, visibleBottom);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleTop, visibleBottom, object);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState,
      InvoiceJourneyPickModel.InvoiceJourneyPickHolder object) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public InvoiceJourneyPickModel_ reset() {
    // Returns every field to its default so the instance can be reused; after this detail()
    // returns null until detail is set again.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    this.detail = null;
    super.setMIsChecked(false);
    super.setListener(null);
    // Superclass state such as the id and the shown flag is reset last, after this class's own
    // fields.
    super.reset();
    return this;
  }

  @Override
  public InvoiceJourneyPickModel_ hide() {
    // These overrides change only the return type to this class, keeping calls chainable; the work
    // stays in the superclass.
    super.hide();
    return this;
  }

  @Override
  public InvoiceJourneyPickModel_ show() {
    super.show();
    return this;
  }

  @Override
  public InvoiceJourneyPickModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public InvoiceJourneyPickModel_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public InvoiceJourneyPickModel_ spanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public InvoiceJourneyPickModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public InvoiceJourneyPickModel_ id(@androidx.annotation.Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public InvoiceJourneyPickModel_ id(long key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public InvoiceJourneyPickModel_ id(@androidx.annotation.Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public InvoiceJourneyPickModel_ id(@androidx.annotation.Nullable CharSequence key1,
      @androidx.annotation.Nullable CharSequence... otherKeys) {
    super.id(key1, otherKeys);
    return this;
  }

  @Override
  public InvoiceJourneyPickModel_ id(@androidx.annotation.Nullable CharSequence key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public InvoiceJourneyPickModel.InvoiceJourneyPickHolder createNewHolder() {
    // Each call yields a fresh, unbound holder for a newly created view.
    return new InvoiceJourneyPickModel.InvoiceJourneyPickHolder();
  }
}
