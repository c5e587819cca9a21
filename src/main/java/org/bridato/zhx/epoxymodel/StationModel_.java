/*
 * List row model that shows one Station with the item_station layout and gives Epoxy its identity,
 * equality and lifecycle hooks. Every setter calls onMutation before storing its value, so Epoxy's
 * validation can object to changes made after the model was added to a controller. addTo registers
 * the model, and handlePreBind and handlePostBind then check that its state, as summed up by
 * hashCode, is unchanged. For that reason equals and hashCode cover the station and whether each
 * listener is set. handlePostBind, unbind and the two visibility methods call the four public
 * listener fields, and reset clears them along with the row data.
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
import org.bridato.zhx.data.Station;
import org.jetbrains.annotations.NotNull;

public class StationModel_ extends StationModel
        implements GeneratedModel<StationModel.StationHolder>, StationModelBuilder {
    /**
     * Called after each bind with this model, the holder and the adapter position; only whether it
     * is null affects equals and hashCode.
     */
    public OnModelBoundListener<StationModel_, StationModel.StationHolder> onModelBoundListener_epoxyGeneratedModel;

    public OnModelUnboundListener<StationModel_, StationModel.StationHolder> onModelUnboundListener_epoxyGeneratedModel;

    public OnModelVisibilityStateChangedListener<StationModel_, StationModel.StationHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

    public OnModelVisibilityChangedListener<StationModel_, StationModel.StationHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

    public StationModel_() {
        super();
    }

    /**
     * Adds the model first and then hands it to Epoxy's debug validation, so the later pre-bind
     * and post-bind checks have a reference to compare against.
     */
    @Override
    public void addTo(EpoxyController modelCollector) {
        super.addTo(modelCollector);
        addWithDebugValidation(modelCollector);
    }

    /**
     * Listeners count only by presence, so replacing one non-null click listener with another
     * keeps two models equal. The station is compared with Station.equals, with null equal only to
     * null, and super.equals covers the parent classes' fields.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof StationModel_)) return false;
        if (!super.equals(o)) return false;
        StationModel_ that = (StationModel_) o;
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
        if (station != null ? !station.equals(that.station) : that.station != null) return false;
        if ((listener == null) != (that.listener == null)) return false;
        return true;
    }

    /**
     * Mirrors equals: each listener adds 1 if set and 0 if not, folded in with the multiply-by-31
     * step. Example: with parent hash h and every field here null, the result is h times 31 to the
     * sixth power; with only listener set it is that value plus 1, and int overflow wraps
     * silently.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (station != null ? station.hashCode() : 0);
        result = 31 * result + (listener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "StationModel_{"
                + "station=" + station
                + ", listener=" + listener
                + "}"
                + super.toString();
    }

    @Override
    @LayoutRes
    public int getDefaultLayout() {
        return R.layout.item_station;
    }

    /**
     * The onBind callback runs before the state check, so a setter called on this model from
     * inside the callback is caught right after it returns.
     */
    @Override
    public void handlePostBind(final StationHolder object, int position) {
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * Only checks that nothing changed between addTo and binding; the holder and binding are left
     * untouched here.
     */
    @Override
    public void handlePreBind(final EpoxyViewHolder eachBinding, final StationHolder object,
                              final int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * onMutation comes before the assignment so that Epoxy's validation sees the change before it
     * takes effect.
     */
    @Override
    public StationModel_ station(@NotNull Station station) {
        onMutation();
        this.station = station;
        return this;
    }

    /**
     * Returns the field written by station(...) and cleared by reset.
     */
    @NotNull
    public Station station() {
        return this.station;
    }

    @Override
    public StationModel_ listener(@NotNull View.OnClickListener listener) {
        onMutation();
        this.listener = listener;
        return this;
    }

    @NotNull
    public View.OnClickListener listener() {
        return this.listener;
    }

    /**
     * Wrapping turns the model-aware callback into a plain View.OnClickListener that can report
     * this model and its holder; a null argument clears the listener instead.
     */
    @Override
    public StationModel_ listener(
            @NotNull OnModelClickListener<StationModel_, StationModel.StationHolder> listener) {
        onMutation();
        if (listener == null) {
            this.listener = null;
        } else {
            this.listener = new WrappedEpoxyModelClickListener<>(listener);
        }
        return this;
    }

    /**
     * The id, layout, spanSizeOverride, hide and show overrides only delegate to EpoxyModel and
     * return this as StationModel_, so a chain can still reach station and listener afterwards.
     */
    @Override
    public StationModel_ id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public StationModel_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public StationModel_ id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public StationModel_ id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public StationModel_ id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public StationModel_ id(@Nullable Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public StationModel_ layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    /**
     * Each lifecycle setter stores its callback after onMutation; because equals and hashCode
     * track whether it is set, adding or removing one after addTo also fails the bind-time check.
     */
    @Override
    public StationModel_ onBind(
            OnModelBoundListener<StationModel_, StationModel.StationHolder> onModelBoundListener) {
        onMutation();
        this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
        return this;
    }

    @Override
    public StationModel_ onUnbind(
            OnModelUnboundListener<StationModel_, StationModel.StationHolder> onModelUnboundListener) {
        onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
        return this;
    }

    @Override
    public StationModel_ onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<StationModel_, StationModel.StationHolder> onModelVisibilityStateChangedListener) {
        onMutation();
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener;
        return this;
    }

    @Override
    public StationModel_ onVisibilityChanged(
            OnModelVisibilityChangedListener<StationModel_, StationModel.StationHolder> onModelVisibilityChangedListener) {
        onMutation();
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener;
        return this;
    }

    @Override
    public StationModel_ spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    /**
     * Each call makes a new holder, which Epoxy binds to the view inflated from getDefaultLayout
     * or from the layout set with layout(...).
     */
    @Override
    public StationHolder createNewHolder() {
        return new StationHolder();
    }

    @Override
    public StationModel_ hide() {
        super.hide();
        return this;
    }

    /**
     * Clears this class's callbacks and row data first, then lets the parent reset its own state,
     * so the whole model returns to blank in one call.
     */
    @Override
    public StationModel_ reset() {
        this.onModelBoundListener_epoxyGeneratedModel = null;
        this.onModelUnboundListener_epoxyGeneratedModel = null;
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
        this.station = null;
        this.listener = null;
        super.reset();
        return this;
    }

    /**
     * show view
     */
    @Override
    public StationModel_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public StationModel_ show() {
        super.show();
        return this;
    }

    /**
     * The registered callback hears the new visibility state before the parent handles it.
     */
    @Override
    public void onVisibilityStateChanged(int visibilityState, final StationHolder object) {
        if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, object);
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
                                    int visibleHeight, int visibleWidth, final StationHolder object) {
        if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    /**
     * Unlike the visibility methods, the parent runs first here, and the onUnbind callback sees
     * the holder only after the parent's unbind.
     */
    @Override
    public void unbind(StationHolder holder) {
        super.unbind(holder);
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
        }
    }
}
