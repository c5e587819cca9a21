/*
 * Base list adapter that inflates one row layout for each new row and wraps the row in a
 * ViewHolder. The subclass then fills the row from its item in convert. A row handed back for
 * reuse is recognized by the ViewHolder stored as its tag, so inflation happens only when
 * convertView is null.
 */
package com.symetor.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over one row layout; subclasses fill a row in convert.
 */
public abstract class CcbQuickAdapter<T> extends BaseAdapter {

    public final Context context;
    public final List<T> data;
    public final int layoutId;

    public CcbQuickAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        // A null list becomes an empty ArrayList, so getCount and addAll never see null. A list
        // that is passed in is stored as it is, not copied, so changes made to it elsewhere show
        // up in the adapter.
        this.data = data == null ? new ArrayList<T>() : data;
        this.layoutId = layoutId;
    }

    public abstract void convert(ViewHolder helper, T item);

    /** adds the items, replacing the old ones when clear is true */
    public void addAll(List<T> items, boolean clear) {
        if (clear) {
            data.clear();
        }
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = convertView == null
                ? new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false))
                : (ViewHolder) convertView.getTag();
        convert(holder, getItem(position));
        return holder.convertView;
    }
}
