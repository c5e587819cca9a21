/*
 * Bottom popup list that lets the user pick one string, dimming the activity behind it while it is
 * open. setData supplies the strings and an optional parallel list of extra objects. showPopWindow
 * adds the dimming layer and shows the popup, and a row click or setSelecttion reports the text
 * and its extra to the OnAccountSelectListener. Dismissing the popup removes the dimming layer
 * after a short delay and restores the system bar color; the host activity must be a CcbActivity.
 */
package com.symetor.framework.ui.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.app.CcbActivity;
import com.symetor.framework.app.CcbApplication;

import java.util.ArrayList;

/**
 * @ClassName: CcbDatePopWindowBottomSelector
 * @Description:底部下拉菜单，
 */
public class CcbDatePopWindowBottomSelector {

    public Activity mContext;
    public PopupWindow popWindow;

    public PopuListAdapter popuListAdapter;
    public CcbListView showContent;

    public View contentView;
    public OnAccountSelectListener listener;
    /**
     * Index of the last clicked row, -1 until a click; getView draws the check mark only for this
     * index.
     */
    public int selected = -1;
    public ArrayList<String> list;
    public ArrayList<Object> extra;
    public CcbFrameLayout flBackground;

    public CcbDatePopWindowBottomSelector(Activity context) {

        this.popuListAdapter = null;
        this.mContext = context;

        initView();
    }

    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        contentView = inflater.inflate(R.layout.ccb_date_popwindow_bottom_selector, null);

        showContent = (CcbListView) contentView.findViewById(R.id.listView);


        // The extra is looked up only when the extra list is non-empty; otherwise "" is passed as
        // the tag. The popup is dismissed after the listener runs.
        showContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                selected = position;
                Object selectedExtra = "";
                if (null != extra && extra.size() > 0) {
                    selectedExtra = extra.get(position);
                }

                if (null != listener) {
                    listener.onSelect(list.get(position), selectedExtra);
                }
                dismiss();
            }
        });
    }

    /**
     * Each call adds a new half-transparent black layer over the activity content, and
     * flBackground points to the newest one.
     */
    private void addMasking() {

        FrameLayout.LayoutParams flparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);


        flBackground = new CcbFrameLayout(mContext);
        flBackground.setBackgroundColor(CcbApplication.getInstance().getResources().getColor(R.color.black));
        flBackground.setAlpha(0.5f);
        flBackground.setLayoutParams(flparams);
        mContext.getWindow().addContentView(flBackground, flparams);
    }

    /**
     * @param parent
     * @Title: showPopWindow
     * @Description: 展示popwindow
     */
    public void showPopWindow(View parent) {

        // Both setSystemBar calls cast mContext to CcbActivity. The popup is created focusable,
        // shown at the bottom, and then given the screen's width and height.
        addMasking();

        ((CcbActivity) mContext).setSystemBar(mContext, mContext.getResources().getColor(R.color.transparent));

        popWindow =
                new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setAnimationStyle(R.style.AnimBottom);
        popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        WindowManager m = mContext.getWindowManager();
        int screenWidth = m.getDefaultDisplay().getWidth();
        int screenHeight = m.getDefaultDisplay().getHeight();
        popWindow.setHeight(screenHeight);
        popWindow.setWidth(screenWidth);


        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            public void onDismiss() {
                // Copied to a final local so the delayed removal takes out the mask added for this
                // showing, even if a later showPopWindow has replaced flBackground.
                final CcbFrameLayout mask = flBackground;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {

                        hideLayer(mask);

                    }
                }, 200);


            }
        });
    }

    /**
     * @Title: dismiss
     * @Description: dismiss popwindow
     */
    public void dismiss() {
        // Clearing popWindow after dismissing makes repeat calls do nothing.
        if (null != popWindow) {
            popWindow.dismiss();
            popWindow = null;
        }

    }

    /**
     * The mask must still be attached, because its removal goes through its parent.
     */
    public void hideLayer() {
        hideLayer(flBackground);
    }

    private void hideLayer(CcbFrameLayout mask) {
        ViewGroup mContentLayout = (ViewGroup) mask.getParent();
        mContentLayout.removeView(mask);

        ((CcbActivity) mContext).setSystemBar(mContext, mContext.getResources().getColor(R.color.colorblue));

    }

    /**
     * @param objects
     * @Title: setData
     * @Description: 为popwindow视图添加数据
     */
    public void setData(ArrayList<String> objects, ArrayList<Object> ds) {

        this.list = objects;
        this.extra = ds;
        // An empty list leaves any earlier adapter in place. The adapter reads list and extra when
        // it draws, so later changes to these lists show on the next refresh.
        if (list.size() > 0 && showContent != null) {
            popuListAdapter = new PopuListAdapter();
            showContent.setAdapter(popuListAdapter);
        }
    }

    /**
     * @ClassName: PopuListAdapter
     * @Description: 弹窗列表的适配器
     */
    public class PopuListAdapter extends BaseAdapter {

        public int selectedPosition;

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Stores the index in both selectedPosition and the outer selectId; getView itself reads
         * the outer selected field.
         */
        public void setSelectedPosition(int position) {
            selectedPosition = position;
            selectId = selectedPosition;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;

            // Views are looked up once per inflated row and kept in the tag, so recycled rows skip
            // findViewById.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.ccb_date_popwindow_bottom_selector_item, null);
                holder.v1 = (CcbTextView) convertView.findViewById(R.id.content);

                holder.img1 = (CcbImageView) convertView.findViewById(R.id.select_img);
                holder.img2 = (CcbImageView) convertView.findViewById(R.id.showline);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.v1.setText(list.get(position));
            if (position == selected) {
                holder.img1.setVisibility(View.VISIBLE);

            } else {
                holder.img1.setVisibility(View.GONE);
            }

            // 最后一项不显示分隔线
            if (list.size() - 1 == position) {
                holder.img2.setVisibility(View.GONE);
            } else {
                holder.img2.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

    }

    public int selectId = 0;


    public class Holder {
        public CcbTextView v1;
        public CcbImageView img1;
        public CcbImageView img2;

    }

    /**
     * @ClassName: OnAccountSelectListener
     * @Description: 选中列表项的回调接口
     */
    public interface OnAccountSelectListener {
        public void onSelect(String txt, Object tag);
    }

    public void setOnAccountSelectListener(OnAccountSelectListener listener_) {
        this.listener = listener_;
    }

    public int selectedposition = 0;

    public int getSelectedposition() {
        return selectedposition;
    }

    /**
     * Updates the stored index and the adapter, redraws the list, and reports the choice to the
     * listener even without a click. An out-of-range index yields text "" and tag null, unlike the
     * click path's "" tag.
     */
    public void setSelecttion(int i) {
        selectedposition = i;

        if (null != popuListAdapter) {
            popuListAdapter.setSelectedPosition(i);
            popuListAdapter.notifyDataSetInvalidated();
        }

        if (null != listener) {
            String txt = "";
            if (null != list && list.size() > i) {
                txt = list.get(i);
            }
            Object tag = null;
            if (null != extra && extra.size() > i) {
                tag = extra.get(i);
            }
            listener.onSelect(txt, tag);
        }
    }
}
