/*
 * An Epoxy model for one full-width CategoriesSubLevelView row, carrying a required name and an
 * optional list of Categories, plus optional bound, unbound and visibility callbacks. Each setter
 * calls onMutation and marks the attribute in a bitset, and addTo rejects a model whose name was
 * never set. The view is built in code, bind pushes the list and the resolved name into it,
 * handlePostBind runs the bound callback and then useProps, and unbind sets the list back to null.
 * equals and hashCode compare the name by value but the callbacks and the list only by whether
 * they are null, and the partial bind follows the same rule.
 */
package org.bridato.zhx.mall.epoxy;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.StringAttributeData;

import java.util.BitSet;
import java.util.List;

import org.bridato.zhx.mall.data.Categories;

public class CategoriesSubLevelViewModel_ extends EpoxyModel<CategoriesSubLevelView> implements GeneratedModel<CategoriesSubLevelView>, CategoriesSubLevelViewModelBuilder {
    /**
     * Optional callbacks stored by onBind, onUnbind and the two visibility setters; null means
     * none, and equals and hashCode only check whether each one is present.
     */
    public OnModelBoundListener<CategoriesSubLevelViewModel_, CategoriesSubLevelView> onModelBoundListener_epoxyGeneratedModel;
    public OnModelUnboundListener<CategoriesSubLevelViewModel_, CategoriesSubLevelView> onModelUnboundListener_epoxyGeneratedModel;
    public OnModelVisibilityStateChangedListener<CategoriesSubLevelViewModel_, CategoriesSubLevelView> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    public OnModelVisibilityChangedListener<CategoriesSubLevelViewModel_, CategoriesSubLevelView> onModelVisibilityChangedListener_epoxyGeneratedModel;
    /**
     * Bit 0 marks that a name setter ran and bit 1 that categories ran; only bit 0 is checked (in
     * addTo), and reset clears both.
     */
    public final BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(2);
    /**
     * Holds the name as plain text, a string resource, a formatted resource or a plural; it is
     * turned into text only when a Context is supplied, at bind time or in getName.
     */
    public StringAttributeData name_StringAttributeData = new StringAttributeData();
    /**
     * May be null; it is handed to the view unchanged.
     */
    @org.jetbrains.annotations.Nullable
    public List<Categories> categories_List;

    @Override
    public void addTo(EpoxyController controller) {
        // Debug validation runs before the name check, so a model built with only categories(list)
        // and no name call throws IllegalStateException here.
        super.addTo(controller);
        addWithDebugValidation(controller);
        if (!assignedAttributes_epoxyGeneratedModel.get(0)) {
            throw new IllegalStateException("A value is required for name");
        }
    }

    @Override
    public int getViewType() {
        // Returns 0 rather than a layout id, since this model has no layout resource and
        // getDefaultLayout throws.
        return 0;
    }

    @Override
    public CategoriesSubLevelView buildView(ViewGroup parent) {
        // A new view is made per call from the parent's Context, sized to full parent width and to
        // its content's height.
        CategoriesSubLevelView view = new CategoriesSubLevelView(parent.getContext());
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public void handlePreBind(final EpoxyViewHolder holder, final CategoriesSubLevelView object, final int position) {
        // Fails if the model's state differs from when it was added to the controller, so edits
        // made after addTo surface before the view is touched.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void bind(CategoriesSubLevelView object) {
        super.bind(object);
        // A full bind sets both props; the name is resolved with the view's own Context, so
        // resource-based names follow that view's configuration.
        object.setCategories(categories_List);
        object.name = name_StringAttributeData.toString(object.getContext());
    }

    @Override
    public void bind(CategoriesSubLevelView object, EpoxyModel previousModel) {
        // Only a previous model of this same class can be compared field by field; any other model
        // gets a full bind.
        if (!(previousModel instanceof CategoriesSubLevelViewModel_)) {
            bind(object);
            return;
        }
        CategoriesSubLevelViewModel_ that = (CategoriesSubLevelViewModel_) previousModel;
        super.bind(object);
        // The list is pushed only when one of the two lists is null and the other is not, matching
        // the null-only comparison in equals.
        if ((categories_List == null) != (that.categories_List == null)) {
            object.setCategories(categories_List);
        }
        // The name is re-resolved only when its attribute data differs by equals from the previous
        // model's.
        if (name_StringAttributeData != null ? !name_StringAttributeData.equals(that.name_StringAttributeData) : that.name_StringAttributeData != null) {
            object.name = name_StringAttributeData.toString(object.getContext());
        }
    }

    @Override
    public void handlePostBind(final CategoriesSubLevelView object, int position) {
        // The bound callback runs first, and the state check after it fails if the callback
        // changed the model; useProps is called last, once every prop has been set.
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
        object.useProps();
    }

    @Override
    public CategoriesSubLevelViewModel_ onBind(
            OnModelBoundListener<CategoriesSubLevelViewModel_, CategoriesSubLevelView> listener) {
        // onMutation runs before the field is stored so a model already added to a controller
        // rejects the change; passing null removes the callback.
        onMutation();
        this.onModelBoundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void unbind(CategoriesSubLevelView object) {
        super.unbind(object);
        // The unbound callback runs after the superclass unbind but before the view's categories
        // are set to null.
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
        }
        object.setCategories(null);
    }

    @Override
    public CategoriesSubLevelViewModel_ onUnbind(
            OnModelUnboundListener<CategoriesSubLevelViewModel_, CategoriesSubLevelView> listener) {
        onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, CategoriesSubLevelView object) {
        // The callback is notified before the superclass handler runs.
        if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, object);
    }

    @Override
    public CategoriesSubLevelViewModel_ onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<CategoriesSubLevelViewModel_, CategoriesSubLevelView> listener) {
        onMutation();
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
                                    int visibleHeight, int visibleWidth, CategoriesSubLevelView object) {
        // All four measurements are passed to the callback unchanged before the superclass handler
        // runs.
        if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    @Override
    public CategoriesSubLevelViewModel_ onVisibilityChanged(
            OnModelVisibilityChangedListener<CategoriesSubLevelViewModel_, CategoriesSubLevelView> listener) {
        onMutation();
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    public CharSequence getName(Context context) {
        // Resolves against the given Context, so a string resource id returns that context's text.
        return name_StringAttributeData.toString(context);
    }

    @Override
    public CategoriesSubLevelViewModel_ name(@NonNull CharSequence name) {
        // onMutation and the assigned bit both come before the null check, so a null name still
        // marks the name as assigned before IllegalArgumentException is thrown.
        onMutation();
        assignedAttributes_epoxyGeneratedModel.set(0);
        if (name == null) {
            throw new IllegalArgumentException("name cannot be null");
        }
        name_StringAttributeData.setValue(name);
        return this;
    }

    @Override
    public CategoriesSubLevelViewModel_ name(@StringRes int stringRes) {
        onMutation();
        assignedAttributes_epoxyGeneratedModel.set(0);
        // The resource id is stored and only looked up when a Context resolves the name.
        name_StringAttributeData.setValue(stringRes);
        return this;
    }

    @Override
    public CategoriesSubLevelViewModel_ name(@StringRes int stringRes, Object... formatArgs) {
        onMutation();
        assignedAttributes_epoxyGeneratedModel.set(0);
        // formatArgs are applied to the resource string when the name is resolved.
        name_StringAttributeData.setValue(stringRes, formatArgs);
        return this;
    }

    @Override
    public CategoriesSubLevelViewModel_ nameQuantityRes(@PluralsRes int pluralRes, int quantity,
                                                        Object... formatArgs) {
        onMutation();
        assignedAttributes_epoxyGeneratedModel.set(0);
        // quantity picks the plural form and formatArgs fill it, both at resolve time.
        name_StringAttributeData.setValue(pluralRes, quantity, formatArgs);
        return this;
    }

    @Override
    public CategoriesSubLevelViewModel_ categories(@org.jetbrains.annotations.Nullable List<Categories> categories) {
        // null is accepted and clears the list; here the bit is set before onMutation, the reverse
        // of the name setters.
        assignedAttributes_epoxyGeneratedModel.set(1);
        onMutation();
        this.categories_List = categories;
        return this;
    }

    @org.jetbrains.annotations.Nullable
    public List<Categories> categories() {
        return categories_List;
    }

    @Override
    public CategoriesSubLevelViewModel_ id(long id) {
        // Each id overload delegates to EpoxyModel and returns this so calls can be chained.
        super.id(id);
        return this;
    }

    @Override
    public CategoriesSubLevelViewModel_ id(@Nullable Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public CategoriesSubLevelViewModel_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public CategoriesSubLevelViewModel_ id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public CategoriesSubLevelViewModel_ id(@Nullable CharSequence key,
                                           @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public CategoriesSubLevelViewModel_ id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public CategoriesSubLevelViewModel_ layout(@LayoutRes int layoutRes) {
        // Always throws, because the view is created in buildView rather than inflated from a
        // layout.
        throw new UnsupportedOperationException(
                "Layout resources are unsupported with programmatic views.");
    }

    @Override
    public CategoriesSubLevelViewModel_ spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    @Override
    public CategoriesSubLevelViewModel_ show() {
        super.show();
        return this;
    }

    @Override
    public CategoriesSubLevelViewModel_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public CategoriesSubLevelViewModel_ hide() {
        super.hide();
        return this;
    }

    @Override
    @LayoutRes
    public int getDefaultLayout() {
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Returning the total span count makes the row fill a whole grid line: with 4 spans, the
        // result is 4 whatever the position.
        return totalSpanCount;
    }

    @Override
    public CategoriesSubLevelViewModel_ reset() {
        // Callbacks, the assigned bits, the name and the list go back to their initial state; the
        // name gets a fresh StringAttributeData instead of clearing the old one.
        onModelBoundListener_epoxyGeneratedModel = null;
        onModelUnboundListener_epoxyGeneratedModel = null;
        onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
        onModelVisibilityChangedListener_epoxyGeneratedModel = null;
        this.assignedAttributes_epoxyGeneratedModel.clear();
        name_StringAttributeData = new StringAttributeData();
        categories_List = null;
        super.reset();
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CategoriesSubLevelViewModel_)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        CategoriesSubLevelViewModel_ that = (CategoriesSubLevelViewModel_) o;
        // Only presence is compared for callbacks, so two models with different non-null bound
        // listeners still match here.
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
        if (name_StringAttributeData != null ? !name_StringAttributeData.equals(that.name_StringAttributeData) : that.name_StringAttributeData != null) {
            return false;
        }
        // Lists are compared only by null-ness: two models with the same name and different
        // non-empty lists are equal.
        if ((categories_List == null) != (that.categories_List == null)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Mirrors equals: each callback and the list add 1 or 0, and only the name contributes its
        // own hash, each step folded with 31.
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (name_StringAttributeData != null ? name_StringAttributeData.hashCode() : 0);
        result = 31 * result + (categories_List == null ? 0 : 1);
        return result;
    }

    @Override
    public String toString() {
        // Lists the name and categories, then appends the superclass's string.
        return "CategoriesSubLevelViewModel_{" +
                "name_StringAttributeData=" + name_StringAttributeData +
                ", categories_List=" + categories_List +
                "}" + super.toString();
    }
}
