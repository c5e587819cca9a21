/*
 * Describes one metro-line row for an Epoxy list: it holds a MetroLineInfo plus the click listener
 * and the selectedPosition, position and size ints kept in MetroLineModel, inflates
 * R.layout.item_metro_line into a MetroLineHolder, and forwards bind, unbind and visibility events
 * to optional callbacks. Every setter calls onMutation before writing and returns this, so calls
 * chain and Epoxy can flag edits made after the model was added. addTo registers the model and
 * records its state, and handlePreBind and handlePostBind later compare against that record.
 * Because of this, every value that feeds equals and hashCode must be set before addTo is called.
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
import org.bridato.zhx.data.MetroLineInfo;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MetroLineModel_ extends MetroLineModel implements GeneratedModel<MetroLineModel.MetroLineHolder>, MetroLineModelBuilder {
  /**
   * Optional callbacks set through onBind, onUnbind, onVisibilityStateChanged and
   * onVisibilityChanged. A null value means no call is made. Only whether each one is set takes
   * part in equals and hashCode.
   */
  public OnModelBoundListener<MetroLineModel_, MetroLineModel.MetroLineHolder> onModelBoundListener_epoxyGeneratedModel;
  public OnModelUnboundListener<MetroLineModel_, MetroLineModel.MetroLineHolder> onModelUnboundListener_epoxyGeneratedModel;
  public OnModelVisibilityStateChangedListener<MetroLineModel_, MetroLineModel.MetroLineHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  public OnModelVisibilityChangedListener<MetroLineModel_, MetroLineModel.MetroLineHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    // super.addTo registers the model with the controller first. addWithDebugValidation then
    // records the model's state at that moment, which validateStateHasNotChangedSinceAdded checks
    // again at bind time.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof MetroLineModel_)) return false;
    // super.equals covers the base model's own state, so the checks below only add the fields this
    // row declares.
    if (!super.equals(o)) return false;
    MetroLineModel_ that = (MetroLineModel_) o;
    // Listeners are compared only as set or unset, never by instance. A rebuild that supplies a
    // fresh listener object therefore still yields equal models and causes no rebind on that
    // account, and hashCode mirrors this with 1 or 0.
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
    // Null-safe comparison: two null infos match, and null against non-null does not.
    if (mMetroLineInfo != null ? !mMetroLineInfo.equals(that.mMetroLineInfo) : that.mMetroLineInfo != null) {
      return false;
    }
    if ((getListener() == null) != (that.getListener() == null)) {
      return false;
    }
    if (getSelectedPosition() != that.getSelectedPosition()) {
      return false;
    }
    if (getPosition() != that.getPosition()) {
      return false;
    }
    if (getSize() != that.getSize()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Folds the same fields as equals, in the same order, using the 31 multiplier; int overflow
    // simply wraps. Example: with running value R before the last three steps and
    // selectedPosition=1, position=2, size=3, the result is ((R*31+1)*31+2)*31+3, while swapping
    // position and size gives a different hash.
    int _result = super.hashCode();
    _result = 31 * _result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (mMetroLineInfo != null ? mMetroLineInfo.hashCode() : 0);
    _result = 31 * _result + (getListener() != null ? 1 : 0);
    _result = 31 * _result + getSelectedPosition();
    _result = 31 * _result + getPosition();
    _result = 31 * _result + getSize();
    return _result;
  }

  @Override
  public String toString() {
    // The base model's toString is appended after the closing brace, so output shows this row's
    // fields first.
    return "MetroLineModel_{" +
        "mMetroLineInfo=" + mMetroLineInfo +
        ", listener=" + getListener() +
        ", selectedPosition=" + getSelectedPosition() +
        ", position=" + getPosition() +
        ", size=" + getSize() +
        "}" + super.toString();
  }

  @Override
  public MetroLineHolder createNewHolder() {
    return new MetroLineHolder();
  }

  @Override
  @LayoutRes
  public int getDefaultLayout() {
    // Used whenever no other layout has been set through layout(int).
    return R.layout.item_metro_line;
  }

  @Override
  public void handlePostBind(final MetroLineHolder object, int position) {
    // The bound callback runs before the check, so any change the callback makes to the model is
    // caught too.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, final MetroLineHolder object, int position) {
    // Catches edits made after addTo but before binding, comparing against the state recorded in
    // addTo.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public MetroLineModel_ mMetroLineInfo(@NotNull MetroLineInfo mMetroLineInfo) {
    // onMutation must come before the write so that Epoxy sees the change attempt while the old
    // value is still in place.
    onMutation();
    this.mMetroLineInfo = mMetroLineInfo;
    return this;
  }

  @NotNull
  public MetroLineInfo mMetroLineInfo() {
    return mMetroLineInfo;
  }

  @Override
  public MetroLineModel_ listener(@Nullable OnModelClickListener<MetroLineModel_, MetroLineModel.MetroLineHolder> clickListener) {
    // A null callback clears the listener. Otherwise the model-aware callback is wrapped into a
    // View.OnClickListener and stored in the same slot as a plain listener, so whichever overload
    // is called last wins.
    onMutation();
    if (clickListener == null) {
      super.setListener(null);
    } else {
      super.setListener(new WrappedEpoxyModelClickListener<MetroLineModel_, MetroLineModel.MetroLineHolder>(clickListener));
    }
    return this;
  }

  @Override
  public MetroLineModel_ listener(@Nullable View.OnClickListener listener) {
    onMutation();
    // The plain listener replaces any wrapped one set earlier through the other overload.
    super.setListener(listener);
    return this;
  }

  @Nullable
  public View.OnClickListener listener() {
    return super.getListener();
  }

  @Override
  public MetroLineModel_ selectedPosition(int selectedPosition) {
    // Values go through MetroLineModel's setters, and position and size below follow the same
    // pattern.
    onMutation();
    super.setSelectedPosition(selectedPosition);
    return this;
  }

  public int selectedPosition() {
    return super.getSelectedPosition();
  }

  @Override
  public MetroLineModel_ position(int position) {
    onMutation();
    super.setPosition(position);
    return this;
  }

  public int position() {
    return super.getPosition();
  }

  @Override
  public MetroLineModel_ size(int size) {
    onMutation();
    super.setSize(size);
    return this;
  }

  public int size() {
    return super.getSize();
  }

  @Override
  public MetroLineModel_ onBind(OnModelBoundListener<MetroLineModel_, MetroLineModel.MetroLineHolder> onModelBoundListener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
    return this;
  }

  @Override
  public MetroLineModel_ onUnbind(OnModelUnboundListener<MetroLineModel_, MetroLineModel.MetroLineHolder> onModelUnboundListener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
    return this;
  }

  @Override
  public MetroLineModel_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<MetroLineModel_, MetroLineModel.MetroLineHolder> onModelVisibilityStateChangedListener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener;
    return this;
  }

  @Override
  public MetroLineModel_ onVisibilityChanged(OnModelVisibilityChangedListener<MetroLineModel_, MetroLineModel.MetroLineHolder> onModelVisibilityChangedListener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener;
    return this;
  }

  @Override
  public MetroLineModel_ reset() {
    // Returns every field to its default (null or 0) before the base reset, so a reused model
    // carries nothing from its previous configuration.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    mMetroLineInfo = null;
    super.setListener(null);
    super.setSelectedPosition(0);
    super.setPosition(0);
    super.setSize(0);
    // super.reset runs last and clears the base model's own state.
    super.reset();
    return this;
  }

  @Override
  public void unbind(MetroLineModel.MetroLineHolder object) {
    // The base unbind finishes before the unbound callback runs, so the callback sees the holder
    // already released by the row.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, MetroLineModel.MetroLineHolder object) {
    // The callback is told first, then the base model handles the same visibility event.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, MetroLineModel.MetroLineHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public MetroLineModel_ layout(@LayoutRes int arg0) {
    super.layout(arg0);
    return this;
  }

  @Override
  public MetroLineModel_ show() {
    super.show();
    return this;
  }

  @Override
  public MetroLineModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public MetroLineModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  public MetroLineModel_ spanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public MetroLineModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public MetroLineModel_ id(@androidx.annotation.Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public MetroLineModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public MetroLineModel_ id(@androidx.annotation.Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public MetroLineModel_ id(@androidx.annotation.Nullable CharSequence key1,
      @androidx.annotation.Nullable CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public MetroLineModel_ id(@androidx.annotation.Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }
}
