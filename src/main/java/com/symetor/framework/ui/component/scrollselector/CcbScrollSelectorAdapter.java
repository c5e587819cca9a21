/*
 * Wraps a list as rows for a scroll selector. Each real item becomes a fully opaque entry, and one
 * invisible copy of the first item is added at each end, so the first and last real rows can sit
 * away from the edges. getView maps each padded position back to a data index for the abstract
 * createView, then sets the alpha and visibility and marks the final row with a tag.
 * onParentSelectionChanged reloads the rows for a new parent index through loadData and getItems.
 */
package com.symetor.framework.ui.component.scrollselector;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class CcbScrollSelectorAdapter extends BaseAdapter {

	public Context context;
	/**
	 * Holds the padded rows: for a list of n items it has n + 2 entries, and it is empty for a
	 * null or empty list.
	 */
	public ArrayList<Wrapper> wrappers = new ArrayList<Wrapper>();
	/**
	 * Weak keys let an entry drop out once the list stops holding a recycled view.
	 */
	private final Map<View, Object> viewTags = new WeakHashMap<View, Object>();

	/**
	 * Count of real items only, without the two padding entries; getView uses it to spot the
	 * trailing padding position.
	 */
	public int count;

	public static class Wrapper {
		public final Object object;
		public final float alpha;
		public Object tag;

		public Wrapper(Object object, float alpha) {
			this.object = object;
			this.alpha = alpha;
		}
	}

	public interface OnDataSetChangedListener {
		void onDataSetChanged(List<?> list);
	}

	public CcbScrollSelectorAdapter(Context context, List<?> list) {
		super();
		this.context = context;
		setData(list);
	}

	private void setData(List<?> list) {
		wrappers.clear();

		// Example: a list [a, b, c] gives count 3 and rows [a(0), a, b, c, a(0)], where (0) marks
		// alpha 0.
		count = 0;
		if (list != null && !list.isEmpty()) {
			count = list.size();
			for (int i = 0; i < count; i++) {
				wrappers.add(new Wrapper(list.get(i), 1));
			}
			// Transparent padding entries at both ends of the list
			Object object = list.get(0);
			wrappers.add(0, new Wrapper(object, 0));
			wrappers.add(new Wrapper(object, 0));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return wrappers.size();
	}

	@Override
	public Object getItem(int position) {
		return wrappers.get(position).object;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Map the padded position back to an index in the original data
		int dataIndex = 0;

		// Example for count 3: position 0 maps to 0, positions 1 to 3 map to 0 to 2, and position
		// 4, the trailing padding, maps back to 0.
		if (position > count) {
			dataIndex = 0;
		} else if (position > 0) {
			dataIndex = position - 1;
		}

		Wrapper wrapper = wrappers.get(position);

		// The tag createView left on a view is kept per view and put back on a recycled view,
		// because the tag is replaced below by the end marker.
		if (convertView != null) {
			convertView.setTag(viewTags.get(convertView));
		}

		View view = createView(dataIndex, convertView, parent);
		if (view != null) {
			view.setAlpha(wrapper.alpha);
			wrapper.tag = view.getTag();
			viewTags.put(view, wrapper.tag);

			// Padding rows have alpha 0 and are made INVISIBLE, so they still take up space in the
			// layout.
			if (view.getAlpha() == 0) {
				view.setVisibility(View.INVISIBLE);
			} else {
				view.setVisibility(View.VISIBLE);
			}

			// Only the last padded row gets "last"; every other row gets an empty tag, which
			// clears any marker left on a recycled view.
			if (position == getCount() - 1) {
				view.setTag("last");
			} else {
				view.setTag("");
			}
		}
		return view;
	}

	/**
	 * The observer is told only after setData has rebuilt the rows, so it sees the new count.
	 */
	public final void onParentSelectionChanged(int index,
			final DataSetObserver dataSetObserver) {
		loadData(index, new OnDataSetChangedListener() {

			@Override
			public void onDataSetChanged(List<?> list) {
				setData(list);

				dataSetObserver.onChanged();
			}
		});
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * By default this runs at once: it asks getItems for the new parent index and hands the result
	 * straight to the listener.
	 */
	public void loadData(int index,
			OnDataSetChangedListener dataSetChangedListener) {
		dataSetChangedListener.onDataSetChanged(getItems(index));
	}

	public abstract List<?> getItems(int index);

	public abstract View createView(int position, View convertView,
                                       ViewGroup parent);
}
