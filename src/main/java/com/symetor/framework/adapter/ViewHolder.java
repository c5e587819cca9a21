/*
 * Caches the child views of one row by id, so findViewById runs at most once for each id that it
 * finds. The holder stores itself as the row's tag, which is how CcbQuickAdapter gets it back for
 * a recycled row.
 */
package com.symetor.framework.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Views of one list row, looked up once by id.
 */
public class ViewHolder {

    public final View convertView;
    private final SparseArray<View> views = new SparseArray<View>();

    public ViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // If an id is not found, null is cached. Since null reads as absent, the next call looks
        // the id up again.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }
}
