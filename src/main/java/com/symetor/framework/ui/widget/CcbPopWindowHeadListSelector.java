/*
 * Shows a popup selector for grouped data: mHeadList holds the group headers and mDataList holds
 * one item list per group, displayed through a PopupListAdapter, supplied from outside, in a
 * sticky-header list. Positions are flat indices running through all groups in order;
 * setSelecttion and the dismiss listener map such an index back to an item by summing group sizes.
 * On its first call, getView takes the scroll view out of the layout and builds the list, then
 * reuses it. The adapter must be set before getView runs.
 */
package com.symetor.framework.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.widget.CcbStickyListHeadersListView.CcbStickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 多级（两级）菜单的Popupwindow选择器
 */
public class CcbPopWindowHeadListSelector extends CcbPopWindowSelector {

    /**
     * Becomes true once the scroll view has been removed, so getView restructures the layout only
     * once per instance.
     */
    public Boolean isAdapterLayout = false;
    public List<Object> mHeadList = new ArrayList<Object>();
    public List<List<Object>> mDataList = new ArrayList<List<Object>>();
    /**
     * 设置的Adapter，必须使用外部设置的Adapter
     */
    public com.symetor.framework.ui.widget.PopupListAdapter mPopupListAdapter;

    /**
     * 分类数据
     */
    public List<Object> getmHeadList() {
        return mHeadList;
    }

    /**
     * 列表数据
     */
    public List<List<Object>> getmDataList() {
        return mDataList;
    }

    /**
     * 获取列表适配器
     */
    public com.symetor.framework.ui.widget.PopupListAdapter getmPopupListAdapter() {
        return mPopupListAdapter;
    }

    /**
     * 设置列表适配器
     *
     * @param mPopupListAdapter 列表适配器
     */
    public void setPopupListAdapter(
            com.symetor.framework.ui.widget.PopupListAdapter mPopupListAdapter) {
        this.mPopupListAdapter = mPopupListAdapter;
    }

    public CcbPopWindowHeadListSelector(Activity context, String title) {
        super(context, title);
    }

    @Override
    public View getView(final Context context) {
        this.context = context;
        if (!isAdapterLayout) {
            // Moves ll_content out of sv_content into ll_layout, then drops sv_content, so the
            // list no longer sits inside a scroll view.
            sv_content.removeView(ll_content);
            ll_layout.addView(ll_content);
            ll_layout.removeView(sv_content);
            isAdapterLayout = true;
        }
        // A list built earlier is returned as it is, so the adapter and click listener below are
        // set up only on the first call.
        if (listContent != null) {
            return listContent;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        listContent = layoutInflater.inflate(R.layout.ccbpopwindow_pay_account_selector, null);
        setUserdefinedLayout(listContent);

        showContent = (CcbStickyListHeadersListView) listContent.findViewById(R.id.showContentList);
        // mPopupListAdapter is used without a null check; it is seeded with the current selectId
        // and selected position.
        mPopupListAdapter.setmSelectId(selectId);
        showContent.setAdapter(mPopupListAdapter);
        mPopupListAdapter.setSelectedPosition(getSelectedposition());
        showContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A tap stores the flat position in selectedposition and selectId and sets
                // isSelect, which the dismiss listener reads to tell a choice from a cancel.
                setSelectedposition(position);
                isSelect = true;
                dismiss();
            }
        });
        return listContent;
    }

    /**
     * 设置头
     *
     * @param list 头数据
     */
    public void setHead(List<Object> list) {
        mHeadList = list;
    }

    /**
     * 获取头数据
     */
    public List<Object> getHead() {
        return mHeadList;
    }

    /**
     * 不用列表添加
     */
    @Deprecated
    @Override
    public void setData(ArrayList<String> list, ArrayList<? extends Object> extra) {
    }

    /**
     * Replaces the groups; when the list is non-empty and already built, the adapter is attached
     * again and its selection reset to the first row.
     */
    public void setData(List<List<Object>> list) {
        mDataList = list;
        if (list.size() > 0) {
            if (showContent != null) {
                showContent.setAdapter(mPopupListAdapter);
                mPopupListAdapter.setSelectedPosition(0);
            }
        }
    }

    public List<List<Object>> getData() {
        return mDataList;
    }

    /**
     * 设置选择的popu项
     * @param position 选中位置
     */
    @Override
    public void setSelecttion(int position) {
        // Sets the selection in code and reports the matching item to the listener at once,
        // without closing the popup.
        this.selectedposition = position;
        if (mPopupListAdapter != null) {
            mPopupListAdapter.setSelectedPosition(this.selectedposition);
            mPopupListAdapter.notifyDataSetInvalidated();
        }
        if (listener != null) {
            int max = 0;
            int min = 0;
            boolean found = false;
            // Groups of sizes 3, 2 and 4 with position 4: i=0 gives min 0, max 3, no match; i=1
            // gives min 3, max 5, so item 4-3=1 of the second group is reported. Position 9 or
            // higher, or a negative one, matches no group and reports null.
            for (int i = 0; i < mDataList.size(); i++) {
                if (i == 0) {
                    max = min + mDataList.get(i).size();
                } else {
                    min += mDataList.get(i - 1).size();
                    max += mDataList.get(i).size();
                }
                if (min <= position && position < max) {
                    listener.onSelect(mDataList.get(i).get(position - min));
                    found = true;
                    break;
                }
            }
            if (!found) {
                listener.onSelect(null);
            }
        }
    }

    /**
     * 不使用此监听
     */
    @Deprecated
    @Override
    public void setOnAccountSelectListener(OnAccountSelectListener listener) {
    }

    public interface OnSubAccountSelectListener {
        public void onSelect(Object orderId);
    }

    /**
     * Receives the chosen item, or null when the flat position falls outside all groups.
     */
    public OnSubAccountSelectListener listener;

    /**
     * 设置子账户选择监听
     * @param listener 监听器
     */
    public void setOnSubAccountSelectListener(OnSubAccountSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 设置选中位置
     * @param selectedposition 选中位置
     */
    @Override
    public void setSelectedposition(int selectedposition) {
        this.selectedposition = selectedposition;
        // Keeps selectId equal to the flat position, which the dismiss listener maps to an item.
        selectId = selectedposition;
        if (mPopupListAdapter != null) {
            mPopupListAdapter.setSelectedPosition(this.selectedposition);
            mPopupListAdapter.notifyDataSetInvalidated();

        }
    }

    /**
     * The base show runs first, adding the overlay and showing the popup; getView builds the list
     * on its first call. With no data, the base dismiss listener stays in place.
     */
    public void showPopWindowPayAccountSelector(View view) {

        super.showPopWindow(view);

        if (getView(mContext) != null && mDataList.size() > 0) {

            // Replaces the base dismiss listener, so hideLayer is called here to keep removing the
            // overlay.
            popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    hideLayer();
                    if (isSelect) {
                        // Cleared so that a later close without a tap counts as a cancel.
                        isSelect = false;
                        if (listener != null) {
                            int max = 0;
                            int min = 0;
                            boolean found = false;
                            for (int i = 0; i < mDataList.size(); i++) {
                                if (i == 0) {
                                    max = min + mDataList.get(i).size();
                                } else {
                                    min += mDataList.get(i - 1).size();
                                    max += mDataList.get(i).size();
                                }
                                // Same group walk as in setSelecttion, using selectId.
                                if (min <= selectId && selectId < max) {
                                    listener.onSelect(mDataList.get(i).get(selectId - min));
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                listener.onSelect(null);
                            }
                        }
                    } else {
                        // Reached when the popup closes without a row tap, for example through the
                        // close button or a back press.
                        if (cancelListener != null) {
                            cancelListener.onCancel();
                        }
                    }
                }
            });
        }
    }

}
