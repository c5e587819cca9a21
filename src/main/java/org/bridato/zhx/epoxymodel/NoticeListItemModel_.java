/*
 * Describes one notice row for an Epoxy list: it holds a HomeNotice and a click listener in fields
 * of NoticeListItemModel, inflates R.layout.item_list_notice into a NoticeListItemHolder, and
 * forwards bind, unbind and visibility events to optional callbacks. Every setter calls onMutation
 * before writing and returns this, so calls chain and Epoxy can flag edits made after the model
 * was added. addTo records the model's state, and handlePreBind and handlePostBind compare against
 * it. The notice and listener must therefore be set before addTo.
 */
package org.bridato.zhx.epoxymodel;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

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
import org.bridato.zhx.data.HomeNotice;
import org.jetbrains.annotations.NotNull;

public class NoticeListItemModel_ extends NoticeListItemModel implements GeneratedModel<NoticeListItemHolder>, NoticeListItemModelBuilder {
  /**
   * Optional event callbacks. Null means no call is made, and only whether each is set counts
   * toward equals and hashCode.
   */
  public OnModelBoundListener<NoticeListItemModel_, NoticeListItemHolder> onModelBoundListener_epoxyGeneratedModel;
  public OnModelUnboundListener<NoticeListItemModel_, NoticeListItemHolder> onModelUnboundListener_epoxyGeneratedModel;
  public OnModelVisibilityStateChangedListener<NoticeListItemModel_, NoticeListItemHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  public OnModelVisibilityChangedListener<NoticeListItemModel_, NoticeListItemHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    // Registration comes first, then the current state is recorded for the bind-time checks.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof NoticeListItemModel_)) return false;
    // The base model's state is checked first. The lines below add only this row's fields.
    if (!super.equals(o)) return false;
    NoticeListItemModel_ that = (NoticeListItemModel_) o;
    // Listeners are compared only as set or unset, so a rebuild that supplies new listener
    // instances still produces equal models.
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
    // Two null notices match, and null against non-null does not.
    if (notice != null ? !notice.equals(that.notice) : that.notice != null) {
      return false;
    }
    // As with the callbacks, only the presence of the click listener matters here, not which
    // instance it is.
    if ((listener == null) != (that.listener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int _result = super.hashCode();
    // Folds the same fields as equals, in the same order. Example: with running value R after the
    // notice step, a set listener gives R*31+1 and an unset one gives R*31.
    _result = 31 * _result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (notice != null ? notice.hashCode() : 0);
    _result = 31 * _result + (listener != null ? 1 : 0);
    return _result;
  }

  @Override
  public String toString() {
    // The base model's toString follows this row's fields.
    return "NoticeListItemModel_{" +
        "notice=" + notice +
        ", listener=" + listener +
        "}" + super.toString();
  }

  @Override
  public NoticeListItemHolder createNewHolder() {
    return new NoticeListItemHolder();
  }

  @Override
  @LayoutRes
  public int getDefaultLayout() {
    // Used whenever no other layout has been set through layout(int).
    return R.layout.item_list_notice;
  }

  @Override
  public void handlePostBind(final NoticeListItemHolder object, int position) {
    // The bound callback runs before the check, so a change it makes to the model is caught as a
    // change during bind.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, final NoticeListItemHolder object, int position) {
    // Catches edits made between addTo and binding.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public NoticeListItemModel_ notice(@NotNull HomeNotice notice) {
    // onMutation runs before the write so the change attempt is seen while the old value is still
    // in place.
    onMutation();
    this.notice = notice;
    return this;
  }

  @NotNull
  public HomeNotice notice() {
    return notice;
  }

  @Override
  public NoticeListItemModel_ listener(@NotNull OnModelClickListener<NoticeListItemModel_, NoticeListItemHolder> listener) {
    onMutation();
    // A null argument clears the field. Otherwise the model-aware callback is wrapped as a
    // View.OnClickListener in the same field a plain listener uses, so whichever overload is
    // called last wins.
    if (listener == null) {
      this.listener = null;
    } else {
      this.listener = new WrappedEpoxyModelClickListener<NoticeListItemModel_, NoticeListItemHolder>(listener);
    }
    return this;
  }

  @Override
  public NoticeListItemModel_ listener(@NotNull View.OnClickListener listener) {
    onMutation();
    // Replaces any wrapped listener set earlier through the other overload.
    this.listener = listener;
    return this;
  }

  @NotNull
  public View.OnClickListener listener() {
    return listener;
  }

  @Override
  public NoticeListItemModel_ onBind(OnModelBoundListener<NoticeListItemModel_, NoticeListItemHolder> onModelBoundListener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
    return this;
  }

  @Override
  public NoticeListItemModel_ onUnbind(OnModelUnboundListener<NoticeListItemModel_, NoticeListItemHolder> onModelUnboundListener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
    return this;
  }

  @Override
  public NoticeListItemModel_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<NoticeListItemModel_, NoticeListItemHolder> onModelVisibilityStateChangedListener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener;
    return this;
  }

  @Override
  public NoticeListItemModel_ onVisibilityChanged(OnModelVisibilityChangedListener<NoticeListItemModel_, NoticeListItemHolder> onModelVisibilityChangedListener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener;
    return this;
  }

  @Override
  public NoticeListItemModel_ reset() {
    // Clears every field this model adds before the base reset, so a reused instance keeps nothing
    // from its last configuration.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    notice = null;
    listener = null;
    // The base model's own state is cleared last.
    super.reset();
    return this;
  }

  @Override
  public void unbind(NoticeListItemHolder object) {
    // The base unbind finishes before the unbound callback runs.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, NoticeListItemHolder object) {
    // The callback is told first, then the base model handles the same visibility event.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, NoticeListItemHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public NoticeListItemModel_ layout(@LayoutRes int arg0) {
    super.layout(arg0);
    return this;
  }

  @Override
  public NoticeListItemModel_ show() {
    super.show();
    return this;
  }

  @Override
  public NoticeListItemModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public NoticeListItemModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  public NoticeListItemModel_ spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public NoticeListItemModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public NoticeListItemModel_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public NoticeListItemModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public NoticeListItemModel_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public NoticeListItemModel_ id(@Nullable CharSequence key1, @Nullable CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public NoticeListItemModel_ id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }
}
