/*
 * Chainable setters that ProvinceModel_ implements, each returning the model. The id overloads
 * take numbers, keys or both. location, selectedId and listener fill the attributes that bind
 * reads. The remaining methods register callbacks that receive the model and its
 * LocationListHolder.
 */
package org.bridato.zhx.mall.epoxy;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import org.bridato.zhx.mall.data.Area;

public interface ProvinceModelBuilder {
  ProvinceModelBuilder id(long id);

  ProvinceModelBuilder id(long id1, long id2);

  ProvinceModelBuilder id(@Nullable CharSequence key);

  ProvinceModelBuilder id(@Nullable CharSequence key, long id);

  ProvinceModelBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

  ProvinceModelBuilder id(@Nullable Number... ids);

  /**
   * A replacement layout must still contain tv_location_name and iv_selected.
   */
  ProvinceModelBuilder layout(@LayoutRes int layoutRes);

  ProvinceModelBuilder onBind(OnModelBoundListener<ProvinceModel_, ProvinceModel.LocationListHolder> listener);

  ProvinceModelBuilder onUnbind(OnModelUnboundListener<ProvinceModel_, ProvinceModel.LocationListHolder> listener);

  ProvinceModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<ProvinceModel_, ProvinceModel.LocationListHolder> listener);

  ProvinceModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<ProvinceModel_, ProvinceModel.LocationListHolder> listener);

  ProvinceModelBuilder location(Area location);

  /**
   * Compared with location.id to decide the highlight.
   */
  ProvinceModelBuilder selectedId(String selectedId);

  /**
   * This overload is adapted to View.OnClickListener.
   */
  ProvinceModelBuilder listener(OnModelClickListener<ProvinceModel_, ProvinceModel.LocationListHolder> listener);

  ProvinceModelBuilder listener(View.OnClickListener listener);

  ProvinceModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);
}
