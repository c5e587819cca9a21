/*
 * Epoxy model that binds one Journey and an optional time-section string into the item_journey
 * layout, with a click listener and optional bind, unbind and visibility callbacks. Each fluent
 * setter that changes state calls onMutation first, and handlePreBind and handlePostBind check
 * that nothing changed after the model was added to a controller, so all setup must finish before
 * addTo. equals and hashCode decide whether Epoxy sees a change: journey and time section compare
 * by value, while every listener compares only by whether it is set. reset puts every field back
 * to null.
 */
package app.journey.model;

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
import org.bridato.zhx.data.journey.Journey;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JourneyModel2
        extends BaseJourneyModel
        implements GeneratedModel<BaseJourneyModel.Holder>, JourneyModelBuilder {
    /**
     * Optional callbacks set through onBind, onUnbind and the two visibility setters; each is
     * invoked only when non-null and is cleared by reset.
     */
    public OnModelBoundListener<JourneyModel2, BaseJourneyModel.Holder> _onBind;
    public OnModelUnboundListener<JourneyModel2, BaseJourneyModel.Holder> _onUnbind;
    public OnModelVisibilityChangedListener<JourneyModel2, BaseJourneyModel.Holder> _onVisibilityChanged;
    public OnModelVisibilityStateChangedListener<JourneyModel2, BaseJourneyModel.Holder> _onVisibilityStateChanged;

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Registers the model for Epoxy's debug checks, which the later
        // validateStateHasNotChangedSinceAdded calls depend on.
        addWithDebugValidation(controller);
    }

    @Override
    public void unbind(BaseJourneyModel.Holder object) {
        // The base unbind runs first, then the optional callback receives this model and the same
        // holder.
        super.unbind(object);
        if (_onUnbind != null) {
            _onUnbind.onModelUnbound(this, object);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof JourneyModel2)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        JourneyModel2 that = (JourneyModel2) o;
        // Listeners compare only by presence, so swapping one non-null callback for another leaves
        // two models equal and does not by itself cause a rebind.
        if ((_onBind == null) != (that._onBind == null)) {
            return false;
        }
        if ((_onUnbind == null) != (that._onUnbind == null)) {
            return false;
        }
        if ((_onVisibilityStateChanged == null) != (that._onVisibilityStateChanged == null)) {
            return false;
        }
        if ((_onVisibilityChanged == null) != (that._onVisibilityChanged == null)) {
            return false;
        }
        // Null-safe value comparison: two null journeys count as equal, a null and a non-null one
        // do not.
        if (journey != null ? !journey.equals(that.journey) : that.journey != null) {
            return false;
        }
        if ((getListener() == null) != (that.getListener() == null)) {
            return false;
        }
        if ((getTimeSection() != null ? !getTimeSection().equals(that.getTimeSection())
                : that.getTimeSection() != null)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Mirrors equals field for field: each listener adds only 1 or 0, so two models that
        // differ only in which _onBind lambda they hold get the same hash.
        result = 31 * result + (_onBind != null ? 1 : 0);
        result = 31 * result + (_onUnbind != null ? 1 : 0);
        result = 31 * result + (_onVisibilityStateChanged != null ? 1 : 0);
        result = 31 * result + (_onVisibilityChanged != null ? 1 : 0);
        result = 31 * result + (journey != null ? journey.hashCode() : 0);
        result = 31 * result + (getListener() != null ? 1 : 0);
        result = 31 * result + (getTimeSection() != null ? getTimeSection().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The lastDate entry prints getTimeSection(), the same field setLastDate writes, and the
        // base class string follows the closing brace.
        return "JourneyModel_{"
                + "journey=" + journey
                + ", listener=" + getListener()
                + ", lastDate=" + getTimeSection() + '}'
                + super.toString();
    }

    @Override
    public BaseJourneyModel.Holder createNewHolder() {
        // Epoxy calls this when it needs a holder for a new view; each call returns a fresh
        // holder.
        return new BaseJourneyModel.Holder();
    }

    @LayoutRes
    @Override
    public int getDefaultLayout() {
        // Used unless layout(int) sets another resource.
        return R.layout.item_journey;
    }

    @Override
    public JourneyModel2 spanSizeOverride(
            @androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public JourneyModel2 setJourney(@NotNull Journey journey) {
        // onMutation comes before the write so that a change made after the model was added is
        // caught by the debug validation and not left out of Epoxy's diff.
        onMutation();
        this.journey = journey;
        return this;
    }

    @NotNull
    public Journey getJourney() {
        return journey;
    }

    @Override
    public JourneyModel2 layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public JourneyModel2 setLastDate(@Nullable String lastDate) {
        // Writes the base time section, so getLastDate and getTimeSection read the same value.
        onMutation();
        super.setTimeSection(lastDate);
        return this;
    }

    @Nullable
    public String getLastDate() {
        return super.getTimeSection();
    }

    @Override
    public JourneyModel2 id(long id) {
        super.id(id);
        return this;
    }

    /**
     * The id, show and hide overloads only forward to the base model and return this for chaining;
     * they do not call onMutation here.
     */
    @Override
    public JourneyModel2 id(@androidx.annotation.Nullable Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public JourneyModel2 id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public JourneyModel2 id(@androidx.annotation.Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public JourneyModel2 id(@androidx.annotation.Nullable CharSequence key1,
            @androidx.annotation.Nullable CharSequence... keys) {
        super.id(key1, keys);
        return this;
    }

    @Override
    public JourneyModel2 id(@androidx.annotation.Nullable CharSequence key1, long key2) {
        super.id(key1, key2);
        return this;
    }

    @Override
    public JourneyModel2 show() {
        super.show();
        return this;
    }

    @Override
    public JourneyModel2 show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public JourneyModel2 hide() {
        super.hide();
        return this;
    }

    @Override
    public JourneyModel2 listener(@Nullable View.OnClickListener listener) {
        // A plain View listener is stored as is and counts in equals only by being set.
        onMutation();
        super.setListener(listener);
        return this;
    }

    @Override
    public JourneyModel2 listener(@Nullable OnModelClickListener<JourneyModel2, BaseJourneyModel.Holder> listener) {
        onMutation();
        // A null model-aware listener clears the stored one; otherwise
        // WrappedEpoxyModelClickListener adapts it into a View.OnClickListener that hands the
        // model to the callback.
        if (listener == null) {
            super.setListener(null);
        } else {
            super.setListener(new WrappedEpoxyModelClickListener<>(listener));
        }
        return this;
    }

    @Nullable
    public View.OnClickListener listener() {
        return super.getListener();
    }

    @Override
    public JourneyModel2 onBind(OnModelBoundListener<JourneyModel2, BaseJourneyModel.Holder> listener) {
        onMutation();
        _onBind = listener;
        return this;
    }

    @Override
    public JourneyModel2 onUnbind(OnModelUnboundListener<JourneyModel2, BaseJourneyModel.Holder> listener) {
        onMutation();
        _onUnbind = listener;
        return this;
    }

    @Override
    public JourneyModel2 onVisibilityChanged(
            OnModelVisibilityChangedListener<JourneyModel2, BaseJourneyModel.Holder> listener) {
        onMutation();
        _onVisibilityChanged = listener;
        return this;
    }

    @Override
    public JourneyModel2 onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<JourneyModel2, BaseJourneyModel.Holder> listener) {
        onMutation();
        _onVisibilityStateChanged = listener;
        return this;
    }

    @Override
    public JourneyModel2 reset() {
        // Clears every callback and bound value, including the base listener and time section,
        // before the base reset runs.
        _onBind = null;
        _onUnbind = null;
        _onVisibilityStateChanged = null;
        _onVisibilityChanged = null;
        journey = null;
        super.setListener(null);
        super.setTimeSection(null);
        super.reset();
        return this;
    }

    @Override
    public void handlePreBind(final EpoxyViewHolder eimodel, final BaseJourneyModel.Holder holder, final int position) {
        // Runs before binding and fails if the model changed between addTo and bind, reporting the
        // adapter position.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to "
                + "the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(final BaseJourneyModel.Holder holder, final int position) {
        // The bind callback runs first and the check after it, so a callback that mutates the
        // model is reported as a change during bind.
        if (_onBind != null) {
            _onBind.onModelBound(this, holder, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void onVisibilityStateChanged(final int visibilityState, final BaseJourneyModel.Holder holder) {
        // In both visibility hooks the user callback runs before the base handler and receives the
        // same values.
        if (_onVisibilityStateChanged != null) {
            _onVisibilityStateChanged.onVisibilityStateChanged(this, holder, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, holder);
    }

    @Override
    public void onVisibilityChanged(final float percentVisibleHeight, final float percentVisibleWidth,
                                    final int visibleHeight, final int visibleWidth, final BaseJourneyModel.Holder holder) {
        if (_onVisibilityChanged != null) {
            _onVisibilityChanged.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth,
                    visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
    }
}
