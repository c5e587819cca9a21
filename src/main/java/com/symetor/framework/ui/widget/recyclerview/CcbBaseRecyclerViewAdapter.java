/*
 * Base RecyclerView adapter that holds the item list and context. A caller can append items with
 * an insert notification, and an optional position click listener is attached to each bound row.
 */
package com.symetor.framework.ui.widget.recyclerview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * @description CCB统一封装RecyclerView适配器基类，封装显示itemView逻辑和设置数据集逻辑
 */
public abstract class CcbBaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public List<T> mData = Collections.synchronizedList(new LinkedList<T>());
    public Context mContext;
    public onRecycleViewItemClickListener onItemClickListener;

    public CcbBaseRecyclerViewAdapter(Context context, List<T> data) {
        this.mContext = context;
        // The given list replaces the default one, so appends go into the caller's list.
        this.mData = data;
    }

    public void setOnItemClickListener(onRecycleViewItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void notifyOnDataChanged(List<T> data) {
        int currCount = getItemCount();
        mData.addAll(data);
        // Inserts start at the old count; for example, 5 items plus 3 new ones notify positions 5
        // to 7.
        notifyItemRangeInserted(currCount, data.size());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {
        // Subclasses must call super to get the click handling, and the reported position is the
        // one at bind time.
        if (onItemClickListener != null && holder.itemView != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public void onViewRecycled(VH holder) {
        super.onViewRecycled(holder);
    }

    public interface onRecycleViewItemClickListener {
        void onItemClick(int position);
    }
}
