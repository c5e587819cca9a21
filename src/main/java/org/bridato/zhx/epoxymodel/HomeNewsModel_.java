/*
 * Configures one Epoxy row that shows a HomeInformation item through HomeNewsHolder with the
 * fragment_homeview_news layout. Each setter calls onMutation before writing, so Epoxy can refuse
 * changes once the model belongs to a controller. addTo records the model's state, and the
 * pre-bind and post-bind hooks compare against it, catching changes made after adding or during
 * binding. The optional callbacks run around bind, unbind and visibility events and are cleared by
 * reset. equals and hashCode compare the news item by value but listeners only by whether they are
 * present.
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
import org.bridato.zhx.data.HomeInformation;
import org.jetbrains.annotations.NotNull;

public class HomeNewsModel_ extends HomeNewsModel
        implements GeneratedModel<HomeNewsHolder>, HomeNewsModelBuilder {
    /**
     * These four callback fields start as null, are set by the matching setters below, and are
     * cleared by reset; each is only invoked when non-null.
     */
    public OnModelBoundListener<HomeNewsModel_, HomeNewsHolder> onModelBoundListener_epoxyGeneratedModel;
    public OnModelUnboundListener<HomeNewsModel_, HomeNewsHolder> onModelUnboundListener_epoxyGeneratedModel;
    public OnModelVisibilityStateChangedListener<HomeNewsModel_, HomeNewsHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    public OnModelVisibilityChangedListener<HomeNewsModel_, HomeNewsHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // This comes after super.addTo so that Epoxy can record the model's state as added, the
        // baseline that validateStateHasNotChangedSinceAdded checks against during binding.
        addWithDebugValidation(controller);
    }

    @Override
    public HomeNewsModel_ information(@NotNull HomeInformation information) {
        // onMutation runs before the write so Epoxy can reject a change to a model already added
        // to a controller, leaving the old value in place.
        onMutation();
        super.information = information;
        return this;
    }

    @NotNull
    public HomeInformation information() {
        // Returns the value last passed to information(HomeInformation); reset() sets it back to
        // null.
        return super.information;
    }

    @Override
    public HomeNewsModel_ listener(@NotNull View.OnClickListener listener) {
        onMutation();
        // A plain View listener is stored as given, with no access to the model or holder.
        super.listener = listener;
        return this;
    }

    @Override
    public HomeNewsModel_ listener(@NotNull OnModelClickListener<HomeNewsModel_, HomeNewsHolder> listener) {
        onMutation();
        // Passing null clears any listener, whichever overload set it; otherwise the wrapper
        // adapts the model-aware callback into a View.OnClickListener so both overloads can share
        // one field.
        if (listener == null) {
            super.listener = null;
        } else {
            super.listener = new WrappedEpoxyModelClickListener<>(listener);
        }
        return this;
    }

    @NotNull public View.OnClickListener listener() {
        // Returns either the plain listener or the wrapper built by the model-aware overload.
        return super.listener;
    }
    @Override
    public void handlePreBind(final EpoxyViewHolder viewHolder, final HomeNewsHolder object,
                              final int position) {
        // Runs just before binding, so any setter called after addTo but before the row is bound
        // is reported with this message.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the "
                + "controller and being bound.", position);

    }

    @Override
    public void handlePostBind(final HomeNewsHolder object, final int position) {
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            // The bound callback runs after the view is bound; the check that follows then catches
            // any setter the callback itself called on this model.
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void unbind(HomeNewsHolder object) {
        // The base unbind runs first, so the callback sees the holder after the model has released
        // it.
        super.unbind(object);
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
        }
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
                                    int visibleHeight, int visibleWidth, HomeNewsHolder object) {
        if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
            // The registered callback sees the event before the base class handles it.
            onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, HomeNewsHolder object) {
        if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            // As with onVisibilityChanged, the callback runs before the base class.
            onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, object);
    }

    @Override
    public HomeNewsModel_ onBind(OnModelBoundListener<HomeNewsModel_, HomeNewsHolder> listener) {
        onMutation();
        // Replaces any earlier bound callback; passing null removes it.
        this.onModelBoundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public HomeNewsModel_ onUnbind(OnModelUnboundListener<HomeNewsModel_, HomeNewsHolder> listener) {
        onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public HomeNewsModel_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<HomeNewsModel_, HomeNewsHolder> listener) {
        onMutation();
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public HomeNewsModel_ onVisibilityChanged(OnModelVisibilityChangedListener<HomeNewsModel_, HomeNewsHolder> listener) {
        onMutation();
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public HomeNewsModel_ reset() {
        // Clears every field this class and its builder methods set, then lets the base class
        // reset its own state, so a reused instance starts with no callbacks, listener or news
        // item.
        this.onModelBoundListener_epoxyGeneratedModel = null;
        this.onModelUnboundListener_epoxyGeneratedModel = null;
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
        this.listener = null;
        this.information = null;
        super.reset();
        return this;
    }

    @Override
    public HomeNewsModel_ show() {
        // show, show(boolean) and hide only narrow the return type to HomeNewsModel_ so chains can
        // keep using this class's setters.
        super.show();
        return this;
    }

    @Override
    public HomeNewsModel_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public HomeNewsModel_ hide() {
        super.hide();
        return this;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public HomeNewsHolder createNewHolder() {
        // Epoxy calls this to make a fresh holder for each view created from this model.
        return new HomeNewsHolder();
    }

    @Override
    @LayoutRes
    public int getDefaultLayout() {
        // Used when layout(int) has not set another resource.
        return R.layout.fragment_homeview_news;
    }

    @Override
    public HomeNewsModel_ spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        // Delegates to the base class and returns this concrete type so the call can continue a
        // builder chain.
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public HomeNewsModel_ id(long id) {
        // Each id overload passes its arguments to the base class unchanged and returns this so
        // chaining keeps the concrete type.
        super.id(id);
        return this;
    }

    @Override
    public HomeNewsModel_ id(@Nullable Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public HomeNewsModel_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public HomeNewsModel_ id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public HomeNewsModel_ id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public HomeNewsModel_ id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public HomeNewsModel_ layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public String toString() {
        // Prints the listener and news item, followed by the base class's own fields.
        return "HomeNewsModel_{" +
                "listener=" + listener +
                ", information=" + information +
                "}" + super.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HomeNewsModel_)) {
            return false;
        }
        // The base comparison covers the fields held by the base class, such as id and layout,
        // before this class's own fields are checked.
        if (!super.equals(o)) {
            return false;
        }
        HomeNewsModel_ that = (HomeNewsModel_) o;
        // Callbacks are compared only by presence: two models with different non-null bound
        // listeners count as equal, so swapping one handler for another does not by itself make
        // Epoxy rebind the row.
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
        if ((listener == null) != (that.listener == null)) {
            return false;
        }
        // The news item is the only field compared by value, using HomeInformation.equals; two
        // nulls match.
        if (information != null ? !information.equals(that.information) : that.information != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Mirrors equals, so models that are equal get the same hash: for each callback or
        // listener it mixes in 1 if present and 0 if absent, for example a base hash of 7 with
        // only the bound listener set becomes 7*31+1 = 218 after that step.
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (listener == null ? 0 : 1);
        // Uses the news item's own hash, or 0 when it is null, matching the null handling in
        // equals.
        result = 31 * result + (information != null ? information.hashCode() : 0);
        return result;
    }
}
