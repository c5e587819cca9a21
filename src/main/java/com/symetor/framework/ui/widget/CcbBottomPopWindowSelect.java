/*
 * Shows a bottom-anchored list picker in a PopupWindow over a half-transparent black mask added to
 * the host Activity's content. The popup is built lazily by the first show call, while setData and
 * setSelection only update fields and refresh the adapter if it exists, so data can be supplied
 * before or after the first show. A row tap records its position, dismisses the popup and reports
 * that row's text and its matching extra item to the listener, and the close button dismisses and
 * calls onCancel. Every dismissal runs the dismiss listener, which removes the mask that show
 * added.
 */
package com.symetor.framework.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.symetor.cloudauthentication.R;
import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.framework.ui.skin.CcbSkinColorTool;

import java.util.List;

/**
 * @ClassName CcbBottomPopWindowSelect
 * @Description 从底部弹出的封装弹窗
 */
public class CcbBottomPopWindowSelect {

    public static final String TAG = CcbBottomPopWindowSelect.class.getSimpleName();

    public Context mContext;
    public PopupWindow popWindow;
    public View contentView;
    public CcbListView content_list;
    /**
     * Optional list parallel to dataList; when non-null it needs an entry at every position a row
     * can report, because the click and setSelection paths index it directly.
     */
    public List<? extends Object> extraData;
    public List<String> dataList;
    public String title;
    public PopListAdapter adapter;
    public CcbFrameLayout flBackground;
    public boolean mIsSupportSameColor = false;
    /**
     * Index highlighted by getAdapterView; it starts at the first row and is never checked against
     * the size of dataList.
     */
    public int selectPosition = 0;
    public OnAccountSelectListener listener;
    /**
     * Touch-box size in pixels (48); half of it, 24, is the offset used on the left, top and
     * bottom sides in isTouchInPopupWindow.
     */
    public final int oneFingerTap = 24 * 2;

    public CcbBottomPopWindowSelect(Context context) {
        mContext = context;
    }

    public CcbBottomPopWindowSelect(Context mContext, String title) {
        this.mContext = mContext;
        this.title = title;
    }

    /**
     * Builds the content view, adapter, click handlers and PopupWindow; show calls it only while
     * popWindow is null, so later changes to title do not reach the title view.
     */
    private void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.ccb_bottom_selector_pop, null);
        content_list = (CcbListView) contentView.findViewById(R.id.content_list);
        // Runs before the adapter exists so that a list already given through setData gets its
        // fixed height when the popup is first built.
        setHeight();
        adapter = new PopListAdapter();
        content_list.setAdapter(adapter);
        content_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored before dismissing so the next show highlights this row.
                selectPosition = position;
                dismiss();
                if (listener != null) {
                    // With no dataList the reported text is an empty string, and with no extraData
                    // the second argument is null.
                    listener.onSelect(dataList == null ? "" : dataList.get(position),
                            extraData == null ? null : extraData.get(position));
                }
            }
        });
        CcbTextView ccb_bottom_selector_pop_title = (CcbTextView) contentView.findViewById(R.id.ccb_bottom_selector_pop_title);
        ccb_bottom_selector_pop_title.setText(title);
        CcbImageButton btn_close = (CcbImageButton) contentView.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null == listener) {
                    return;
                }
                listener.onCancel();
            }
        });
        // Width fills the screen, height wraps the list, and the final true makes the popup
        // focusable.
        popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The empty drawable gives the window a background, which PopupWindow relies on for its
        // outside-touch and back-key handling.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setAnimationStyle(R.style.AnimBottom);
        // Row tap, close button and window-initiated dismissal all pass through here, so the mask
        // is removed whichever way the popup closes.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideLayer();
            }
        });
    }

    /**
     * Works only after the first show, since content_list stays null until initView runs.
     */
    public void scrollTop() {
        content_list.scrollTo(0, 0);
    }

    /**
     * Keeps both lists by reference; the adapter reads them live on each layout, so they must stay
     * index-aligned.
     */
    public void setData(List<String> dataList, List<? extends Object> extraData) {
        this.dataList = dataList;
        this.extraData = extraData;
        // Before the first show content_list is null and this does nothing; initView applies the
        // height later.
        setHeight();
        if(adapter!=null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A list of more than 5 entries gets the fixed y693 height, e.g. 6 entries are fixed while 5
     * keep the layout's own height. A null or empty list leaves the height alone, and nothing here
     * restores the height when a later list is shorter.
     */
    private void setHeight() {
        if (content_list != null && dataList != null && dataList.size() != 0) {
            if (5 < dataList.size()) {//数量较多时，列表高度固定为y693
                ViewGroup.LayoutParams params = content_list.getLayoutParams();
                params.height = (int) mContext.getResources().getDimension(R.dimen.y693);
                content_list.setLayoutParams(params);
            }
        }
    }

    /**
     * Moves the highlight and always reports the row to the listener, exactly as a tap would,
     * without opening or closing the popup; position must be valid for dataList and, when
     * non-null, extraData.
     */
    public void setSelection(int position) {
        selectPosition = position;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (null != listener) {
            listener.onSelect(dataList == null ? "" : dataList.get(position),
                    extraData == null ? null : extraData.get(position));
        }
    }

    /**
     * Same as the one-argument form, except the listener is called only when isCallBack is true,
     * so a selection can be restored without a callback.
     */
    public void setSelection(int position, boolean isCallBack) {
        selectPosition = position;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (isCallBack){
            if (null != listener) {
                listener.onSelect(dataList == null ? "" : dataList.get(position),
                        extraData == null ? null : extraData.get(position));
            }
        }
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setOnAccountSelectListener(OnAccountSelectListener listener) {
        this.listener = listener;
    }

    /**
     * parent only supplies the window to attach to; the popup is pinned to the screen bottom with
     * no offset, and the mask is added first so it lies under the popup.
     */
    public void show(View parent) {
        if (popWindow == null){
            initView();
        }
        addMasking();
        popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Does nothing when the popup was never built or is already hidden; otherwise the dismiss
     * listener removes the mask.
     */
    public void dismiss() {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
    }

    /**
     * Covers the Activity's content with a full-size black view at 50% alpha; mContext must be an
     * Activity or the cast fails. Each call creates a new view, and flBackground keeps only the
     * latest one.
     */
    private void addMasking() {
        FrameLayout.LayoutParams frameLayout_layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        flBackground = new CcbFrameLayout(mContext);
        flBackground.setBackgroundColor(mContext.getResources().getColor(R.color.black));
        flBackground.setAlpha(0.5f);
        flBackground.setLayoutParams(frameLayout_layoutParams);
        ((Activity) mContext).getWindow().addContentView(flBackground, frameLayout_layoutParams);
    }

    /**
     * Expects addMasking to have run, since it detaches whatever view flBackground currently holds
     * from its parent.
     */
    public void hideLayer() {
        ViewGroup p = (ViewGroup) flBackground.getParent();
        p.removeView(flBackground);
    }

    /**
     * Count and items come from dataList, so dataList must be non-null whenever the list lays out;
     * row drawing is delegated to getAdapterView.
     */
    public class PopListAdapter extends BaseAdapter {

        public PopListAdapter() {
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // extraData is passed as the list argument, while getAdapterView takes row text from
            // dataList.
            return getAdapterView(position, convertView, extraData);
        }
    }

    /**
     * Reuses convertView as a CcbTextView when given; a new row is centered text, y138 pixels
     * high, with x49 pixel text size.
     */
    @NonNull
    public View getAdapterView(int position, View convertView, List list) {
        CcbTextView textView;
        if (convertView == null) {
            textView = new CcbTextView(mContext);
            textView.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            textView.setHeight(mContext.getResources().getDimensionPixelSize(R.dimen.y138));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.x49));
        } else {
            textView = (CcbTextView) convertView;
        }
        textView.setText(dataList.get(position));
        // With same-color mode off, the selected row takes the skin color and the rest the form
        // text color; with it on, every row uses the form text color and no row is highlighted.
        if (!mIsSupportSameColor) {
            if (position == selectPosition) {
                textView.setTextColor(CcbSkinColorTool.getInstance().getSkinColor());
            } else {
                textView.setTextColor(mContext.getResources().getColor(R.color.ccb_form_text_color6));
            }
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.ccb_form_text_color6));
        }

        return textView;
    }

    public void setSupportSameColor(boolean supportSameColor) {
        mIsSupportSameColor = supportSameColor;
    }

    /**
     * onSelect must be implemented; onCancel is optional, empty by default, and called only from
     * the close button.
     */
    public static abstract class OnAccountSelectListener {
        public abstract void onSelect(String displayText, Object text);

        public void onCancel() {

        }
    }

    /**
     * 设置点击外部不消失
     *
     * @param parent 当前界面中任意视图，用于重新显示弹窗时获取所在窗口
     */
    public void setOutsideTouchableFalse(final View parent) {
        // Has no effect before the first show, because popWindow is still null. A showing popup is
        // dismissed and reshown around the changes, which removes the old mask and adds a new one.
        if (popWindow != null) {
            boolean isShown = false;
            if (popWindow.isShowing()) {
                isShown = true;
                popWindow.dismiss();
            }
            try {
                popWindow.setOutsideTouchable(true);
                popWindow.setTouchable(true);
                popWindow.setBackgroundDrawable(new BitmapDrawable());
                // Consumes every event except a down or up (action 1) whose touch box lies inside
                // the popup's visible area; consumed events go no further, so outside touches do
                // not close the popup.
                popWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN
                                || 1 == event.getAction()) {
                            if (isTouchInPopupWindow(event)) {
                                return false;// 落在PopupWindow区域内，不拦截
                            }
                            // 落在PopupWindow区域外，拦截
                            return true;
                        }
                        // 其他Touch事件直接拦截
                        return true;
                    }
                });
            } catch (Exception e) {
                // A failure while configuring is only logged, and the popup is still reshown if it
                // was showing.
                MbsLogManager.logE(e.getMessage());
            }
            if (isShown) {
                show(parent);
            }
        }
    }

    /**
     * @param event
     * @return 是否落在PopupWindow之内
     */
    private boolean isTouchInPopupWindow(MotionEvent event) {
        MbsLogManager.logI("isTouchInPopupWindow()");
        float x = event.getX();
        float y = event.getY();
        // The box is 24 pixels left, above and below the touch but 48 to the right; a touch at
        // (100, 200) gives left 76, top 176, right 148, bottom 224.
        Rect r = new Rect((int) (x - oneFingerTap / 2), (int) (y - oneFingerTap / 2), (int) (x + oneFingerTap), (int) (y + oneFingerTap / 2));

        View view = popWindow.getContentView();
        Rect rect = new Rect();

        // Fills rect with the visible part of the content view in root-view coordinates; contains
        // is true only when the whole touch box fits inside it.
        view.getGlobalVisibleRect(rect);
        boolean contains = rect.contains(r);
        MbsLogManager.logI(" contains result = " + contains + ",");
        return contains;
    }
}
