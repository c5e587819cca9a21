/*
 * Turns a list of MenuItemBean into views, building one TextView per entry in getView. Positions
 * index the list exactly as it was passed in, and item ids are just those positions.
 */
package com.symetor.main.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symetor.main.bean.MenuItemBean;

import java.util.List;

/**
 * Grid of the demo menu entries: icon above title.
 */
public class MenuAapter extends BaseAdapter {

    public final Context context;
    public final List<MenuItemBean> items;

    public MenuAapter(Context context, List<MenuItemBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MenuItemBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled cell only when it is a TextView; anything else gets a fresh
        // TextView.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        MenuItemBean item = getItem(position);
        view.setGravity(Gravity.CENTER);
        view.setText(item.title);
        // Arguments are left, top, right and bottom, so the icon resource goes in the top slot.
        view.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0);
        return view;
    }
}
