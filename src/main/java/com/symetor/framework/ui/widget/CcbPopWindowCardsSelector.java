/*
 * Shows a bottom-anchored dialog that lists cards under a title bar with a close button,
 * optionally followed by footer rows, and tracks which card row is selected. The constructors
 * store the list and queue any footers, then initView inflates the layout, attaches the footers,
 * installs the adapter, picks the first enabled row as the selection, wires the click and scroll
 * handlers and measures the row height. The dialog itself is created lazily by the first show
 * call, and its height is derived from the row count but capped at DEFAULT_DISPLAY_ITEM_COUNT
 * rows. The card mutators notify the adapter and re-measure. A click on an enabled row notifies
 * the listeners, moves the selection and closes the dialog.
 */
package com.symetor.framework.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.symetor.cloudauthentication.R;
import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.framework.app.CcbActivityManager;
import com.symetor.framework.keyboard.CcbKeyboard;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.view.CcbOnItemClickListener;
import com.symetor.framework.util.CcbUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹窗选择器
 * @param <T>
 */
public class CcbPopWindowCardsSelector<T>

{
    public CcbImageView closeLeftbtn;
    public Activity mContext;
    public CcbRelativeLayout layoutTitle;
    public List<T> cards;
    public CcbListView listView;
    public CardsSelectorAdapter adapter;
    public CcbTextView ccbTextView;
    public String title;
    /**
     * Index of the ticked card row; -1 means no row is ticked. convert compares it with each
     * position, so any value outside 0..cards.size()-1 leaves every tick hidden.
     */
    public int selected=-1;
    public CcbFrameLayout flBackground;
    public View contentView;
    /**
     * Row height in pixels. It is taken from getListViewItemHeight and reused for the bottom shape
     * height, the footer row height and the dialog height sums.
     */
    public int itemHeight;
    public static final int DEFAULT_DISPLAY_ITEM_COUNT = 5;// 默认显示的条目数量
    public static final int DEFAULT_PADDING = R.dimen.ccb_framework_horizontal_maring_padding;
    /**
     * Footer views queued by the varargs constructor. They must be queued before initView runs,
     * because addFootViewToListView reads them there.
     */
    public List<View> footViews;
    public int count;
    public Handler mHandler;
    public IOnSelectorItemListener mIOnSelectorItemListener;
    public Window window;
    public Dialog popWindow;
    public WindowManager.LayoutParams lp;
    public CcbLinearLayout  bottomShapeLayout;
    /**
     * When true, bottomShapeLayout is VISIBLE, and when false it is GONE;
     * isBottomTransparent(boolean) and the scroll listener keep the view in step with this flag.
     */
    public boolean isBottomTransparent = true;
    /**
     * Enables the automatic showing and hiding of the bottom shape in onScroll; setting it to
     * false freezes whatever state the shape is in.
     */
    public boolean switchBottomTransparent = true;
    public boolean isShowMasking = true;
    /**
     * Width and height overrides applied by SetDialogAttri; 0 means the width and height computed
     * in configDialog are kept.
     */
    public int mWidght = 0;
    public int mHeight = 0;
    public boolean hideFunction = true;
    public LeftCloseBtnOnClickListener mLeftCloseBtnOnClickListener;
    public OnItemOnClickListener mOnItemOnClickListener;
    /**
     * Values passed back to OnItemOnClickListener by row position; a position past the end of this
     * list yields a null extra.
     */
    public List<? extends Object> mExtras;
    /**
     * Row indices drawn greyed out whose clicks do not change the selection; null and empty both
     * mean every row is enabled.
     */
    public List<Integer> canNotEnablePositions;
    /**
     * When false, clicks on rows listed in canNotEnablePositions are dropped before any listener
     * runs.
     */
    public boolean isHandlerUnselectedClick = true;

    /**
     * @deprecated  改用 {@link OnItemOnClickListener}
     */
    @Deprecated
    public static interface IOnSelectorItemListener{

        /**
         * Receives the raw ListView click arguments, including the row id, which the adapter sets
         * equal to the position.
         */
        void SelectorItem(AdapterView<?> parent, View view, int position, long id);

    }

    /**
     * 单击时回调此监听器
     */
    public static interface OnItemOnClickListener{
        /**
         * 单击时回调此监听器
         * @param parent   ListView容器
         * @param view    被点击的item
         * @param position 第几条数据
         * @param extra List<extra> extras设置的List中第position个的值
         */
        void onItemClick(AdapterView<?> parent, View view, int position,Object extra);

    }

    /**
     * 设置单击时回调此监听器
     * @param listener
     */
    public void setOnItemOnClickListener( OnItemOnClickListener listener) {
        this.mOnItemOnClickListener = listener;
    }

    public static interface LeftCloseBtnOnClickListener {
        void onClick(View v);
    }

    /**
     * Starts with an empty, mutable list, so addCard and addCardList work without a setData call
     * first.
     */
    public CcbPopWindowCardsSelector(Activity context, String title) {
        this.mContext = context;
        this.title = title;
        cards=new ArrayList<>();
        initView();
    }

    public CcbPopWindowCardsSelector(Activity context, String title, List<T> cards) {
        this.mContext = context;
        this.title = title;
        this.cards = cards;
        initView();
    }

    /**
     * A null card list is replaced by an empty list here. Footers are queued before initView so
     * they are added to the ListView before the adapter is set.
     */
    public CcbPopWindowCardsSelector(Activity context, String title, List<T> cards,View... views) {
        this.mContext = context;
        this.title = title;
        this.cards = cards=cards==null?new ArrayList<T>():cards;
        if(null!=views && views.length>0){
            for (View view : views) {
                addFootView(view);
            }
        }
        initView();
    }

    /**
     * @deprecated  改用 {@link OnItemOnClickListener}
     * @param listener
     */
    @Deprecated
    public void setOnSelectorItemListener(IOnSelectorItemListener listener)
    {
        this.mIOnSelectorItemListener = listener;
    }

    /**
     * The list is kept by reference and read at click time, so later changes to it show up in
     * later callbacks.
     */
    public void setExtras(List<? extends Object> list){
        this.mExtras = list;
    }

    public void isShowMasking(boolean isShowMasking){
        this.isShowMasking = isShowMasking;
    }

    /**
     * Returns false until the first show call has created the dialog.
     */
    public boolean isShowing(){
        if(popWindow == null){
            return false;
        }
        return popWindow.isShowing();
    }

    /**
     * Only toggles the shape's visibility. The scroll listener may flip it again on the next
     * scroll while switchBottomTransparent is true.
     */
    public void isBottomTransparent( boolean isBottomTransparent){
        this.isBottomTransparent = isBottomTransparent;
        bottomShapeLayout.setVisibility(this.isBottomTransparent ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the shape's current visibility and its auto-toggle switch together, so passing false
     * both hides the shape and keeps it hidden during scrolling.
     */
    public void setSwitchBottomTransparent(boolean SwitchBottomTransparent){
        this.switchBottomTransparent = SwitchBottomTransparent;
        this.isBottomTransparent = SwitchBottomTransparent;
        bottomShapeLayout.setVisibility(this.isBottomTransparent ? View.VISIBLE : View.GONE);
    }

    @Deprecated
    public void setAnimationStyle(int popupWindowAnimationStyle){
    }

    /**
     * 设置当条目不可选时点击回调是否回调（listView的单击回调）
     * @param isHandlerUnselectedClick  传入true会回调，false不会回调  默认为true
     */
    public void isHandlerUnselectedClick(boolean isHandlerUnselectedClick){
        // Checked at the top of the click listener, before either listener callback.
        this.isHandlerUnselectedClick = isHandlerUnselectedClick;
    }

    /**
     * 重新设置不能选择选中的条目
     * @param canNotEnablePositions
     */
    public void reSetCanNotEnablePositions(int... canNotEnablePositions){
        // Replaces the whole disabled set, unlike setCanNotEnablePositions, which adds to it.
        if(this.canNotEnablePositions==null){
            this.canNotEnablePositions = new ArrayList<>();
        }else {
            this.canNotEnablePositions.clear();
        }

        // The contains check keeps the list free of duplicates, so a single remove is enough to
        // re-enable a position.
        for (int position : canNotEnablePositions) {
            if (!this.canNotEnablePositions.contains(position)){
                this.canNotEnablePositions.add(position);
            }
        }

        // Recomputing the selection discards any position given earlier through
        // setCurrentPosition.
        initSelected();
    }

    /**
     * 设置不能选择选中的条目
     * @param canNotEnablePositions 下标从0开始
     */
    public void setCanNotEnablePositions(int... canNotEnablePositions){
        if(this.canNotEnablePositions==null){
            this.canNotEnablePositions = new ArrayList<>();
        }

        // Appends to the existing set; positions already present are skipped.
        for (int position : canNotEnablePositions) {
            if (!this.canNotEnablePositions.contains(position)){
                this.canNotEnablePositions.add(position);
            }
        }

        initSelected();
    }

    /**
     * Same merge as the varargs form, using boxed positions; the argument list must not be null.
     */
    public void setCanNotEnablePositions(List<Integer> canNotEnablePositions){
        if(this.canNotEnablePositions==null){
            this.canNotEnablePositions = new ArrayList<>();
        }

        for (Integer position : canNotEnablePositions) {
            if (!this.canNotEnablePositions.contains(position)){
                this.canNotEnablePositions.add(position);
            }
        }

        initSelected();
    }

    public List<Integer> getCanNotEnablePositions(){
        return canNotEnablePositions;
    }

    /**
     * Moves the selection to the first enabled row. For example, with four cards and disabled
     * positions {0, 1}, selected becomes 2. If every row is disabled, selected stays -1. It needs
     * adapter to exist, so within initView it runs only after the adapter is created.
     */
    private void initSelected(){
        if(null!=cards && cards.size()>=0){
            if(null==canNotEnablePositions || canNotEnablePositions.size()<0){
                selected=0;
                adapter.notifyDataSetChanged();
            }else {
                selected = -1;
                for (int i = 0; i < cards.size(); i++) {
                    if (!canNotEnablePositions.contains(i)) {
                        selected = i;
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * 移除不能选择选中的条目
     * @param canNotEnablePositions 下标从0开始
     */
    public void removeCanNotEnablePositions(int... canNotEnablePositions){
        // With no disabled set yet there is nothing to remove, and the selection is left
        // untouched.
        if(this.canNotEnablePositions==null){
            return;
        }

        for (int position : canNotEnablePositions) {
            if (this.canNotEnablePositions.contains(position)){
                // The cast makes this call List.remove(Object), which removes the value, rather
                // than remove(int), which would remove by index.
                this.canNotEnablePositions.remove((Integer) position);
            }
        }

        initSelected();
    }

    /**
     * 设置标题栏的可见性
     * @param visibility  可见性
     */
    public void setLayoutTitleView(int visibility){
        layoutTitle.setVisibility(visibility);
    }

    /**
     * 获取 标题
     * @return
     */
    public CcbRelativeLayout getTitleLayout() {
        return layoutTitle;
    }

    /**
     * Everything here works on the inflated contentView, which becomes the dialog content later in
     * configDialog; no window exists yet at this point.
     */
    private void initView() {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        contentView=inflater.inflate(R.layout.ccbpopwindow_cards_selector, null);

        layoutTitle = (CcbRelativeLayout) contentView.findViewById(R.id.layout_cards_selector_title);
        bottomShapeLayout = (CcbLinearLayout) contentView.findViewById(R.id.card_selector_bottom_shape);
        bottomShapeLayout.setVisibility(this.isBottomTransparent ? View.VISIBLE : View.GONE);
        listView = (CcbListView) contentView.findViewById(R.id.lsv_cards_popwindow);
        listView.setDividerHeight(0);
        // Footers are added before setAdapter, and their AbsListView layout params set here are
        // what setFootViewLayoutParams later reads.
        addFootViewToListView();

        adapter=new CardsSelectorAdapter();
        listView.setAdapter(adapter);

        initSelected();

        // Click flow: optionally drop a click on a disabled row, notify the deprecated listener,
        // then the current one, and only for enabled rows update the selection and close the
        // dialog.
        listView.setOnItemClickListener(new CcbOnItemClickListener() {
            @Override
            public void ccbOnItemClick(final AdapterView<?> parent,final View view,final int position,long id) {

                //不回调不可选条目的点击时直接返回
                if (!isHandlerUnselectedClick && null!=canNotEnablePositions && canNotEnablePositions.contains(position)){
                    return;
                }
                if (mIOnSelectorItemListener!=null) {
                    mIOnSelectorItemListener.SelectorItem(parent, view, position, id);
                }
                if(mOnItemOnClickListener != null) {
                    // Passes the extra at the same position, or null when no extras are set or the
                    // list is too short.
                    mOnItemOnClickListener.onItemClick(parent, view, position, (mExtras != null && mExtras.size() > position) ? mExtras.get(position) : null);
                }
                // Footer rows reach this branch as well, since their positions are never in the
                // disabled set; they close the dialog but do not move the selection.
                if(null == canNotEnablePositions || !canNotEnablePositions.contains(position)){
                    // Footer positions start at cards.size(). For example, with three cards the
                    // first footer is position 3 and is excluded here.
                    if(position<cards.size()){
                        listView.smoothScrollToPositionFromTop(position,0);
                        selected = position;
                    }
                    dismiss();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(switchBottomTransparent){
                    // Hides the bottom shape once the list can scroll no further down and the last
                    // row is visible. For example, with 6 cards and no footers, that happens when
                    // the last visible position is 5.
                    if(isBottomTransparent==true&&!view.canScrollVertically(1)&&view.getLastVisiblePosition()==cards.size()+listView.getFooterViewsCount()-1){
                        isBottomTransparent(false);
                    }else if (isBottomTransparent==false&&(cards.size()+listView.getFooterViewsCount())>DEFAULT_DISPLAY_ITEM_COUNT){
                        isBottomTransparent(true);
                    }
                }
            }
        });

        ccbTextView = (CcbTextView) contentView.findViewById(R.id.title_cards_popwindow);
        // An empty or null title is shown as an empty string.
        if (!TextUtils.isEmpty(title)) {
                ccbTextView.setText(title);
           }else{
                ccbTextView.setText("");
           }
        closeLeftbtn=(CcbImageView)contentView.findViewById(R.id.close_cards_popwindow);
        // Closes first, then tells the listener; the back key handler in configDialog follows the
        // same order and passes this button as the view.
        closeLeftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(mLeftCloseBtnOnClickListener!=null)
                    mLeftCloseBtnOnClickListener.onClick(v);
            }
        });

        // Must run after the ListView and footers are in place, because it measures the list and
        // resizes the footers.
        initPopWindow();
    }

    /**
     * Footers are added in the order they were queued, each stretched to full width with a wrapped
     * height.
     */
    public void addFootViewToListView(){
        //顺序要插入到listview中
        if(null!=footViews && footViews.size()>0){
            for (View footview:footViews) {
                AbsListView.LayoutParams p= new AbsListView.LayoutParams(  AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT);
                footview.setLayoutParams(p);
                listView.addFooterView(footview);
            }
        }
    }

    public void setTitle(String title) {
        ccbTextView.setText(title);
    }

    public CcbTextView getTitleTV() {
        return ccbTextView;
    }

    /**
     * Re-measures after every data change so itemHeight, the footer heights and the bottom shape
     * height stay consistent.
     */
    public void initPopWindow(){
        // 获取列表项的高度
        getListViewItemHeight();
        // Depends on itemHeight being measured first, because each footer is given that height.
        setFootViewLayoutParams();
        // 设置popupWindow底部形态部分的高
        RelativeLayout.LayoutParams RL_LP =  (RelativeLayout.LayoutParams)bottomShapeLayout.getLayoutParams();
        // Makes the bottom shape exactly one row tall.
        RL_LP.height = itemHeight;
        bottomShapeLayout.setLayoutParams(RL_LP);
        contentView.invalidate();
    }

    /**
     * Builds and sizes the dialog. It is called only when popWindow is null, so the height
     * reflects the row count at first show; later data changes adjust it through mHeight in
     * setData.
     */
    public void configDialog(){
        // The dialog is shown before its window is configured, so getWindow and the content view
        // below operate on a live window.
        popWindow = new AlertDialog.Builder(mContext, R.style.Ccb_Theme_Dialog_Pop_Bottom).create();
        popWindow.setCancelable(true);
        popWindow.show();
        window = popWindow.getWindow();

        // 去除窗口内边距
        window.getDecorView().setPadding(0,0,0,0);
        lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // 根据条目数量设置弹窗高度
        if((cards.size()+listView.getFooterViewsCount())<DEFAULT_DISPLAY_ITEM_COUNT+1){
            getViewHeight(layoutTitle);
            // getViewHeight above measures the title first so getMeasuredHeight is valid before
            // any layout pass.
            lp.height = itemHeight * (cards.size()+listView.getFooterViewsCount()) + layoutTitle.getMeasuredHeight();
            isBottomTransparent(false);
        }else {
            getViewHeight(layoutTitle);
            lp.height = itemHeight * DEFAULT_DISPLAY_ITEM_COUNT + layoutTitle.getMeasuredHeight();
            isBottomTransparent(true);
        }
        window.setAttributes(lp);
        // The inflated selector view replaces the dialog's own content.
        popWindow.getWindow().setContentView(contentView);

        // 清除不可聚焦标志，使弹窗可获取焦点
        popWindow.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM|WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // 隐藏软键盘
        popWindow.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        popWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        // 设置键盘监听
        popWindow.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,	KeyEvent event)
            {
                MbsLogManager.logI("按键");
                // The back key closes the dialog and notifies the close listener as if the close
                // button had been tapped.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    MbsLogManager.logI("弹框回退键处理");
                    // The key listener sees both the down and the up event; after the first one
                    // closes the dialog, the isShowing check stops the close listener from firing
                    // a second time.
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                        if (mLeftCloseBtnOnClickListener != null) {
                            mLeftCloseBtnOnClickListener.onClick(closeLeftbtn);
                        }
                    }
                    // Back is always consumed, so the dialog's default cancel handling never runs
                    // for it.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Each footer gets the row height and the horizontal padding from DEFAULT_PADDING, keeping its
     * own top and bottom padding.
     */
    public void setFootViewLayoutParams(){
        if(null!=footViews && footViews.size()>0){
            for (View footview:footViews) {
                // This cast relies on addFootViewToListView having set AbsListView.LayoutParams on
                // each footer.
                AbsListView.LayoutParams p= (AbsListView.LayoutParams)footview.getLayoutParams();
                p.height=itemHeight;
                footview.setPadding((int)mContext.getResources().getDimension(DEFAULT_PADDING),footview.getPaddingTop(),
                        (int)mContext.getResources().getDimension(DEFAULT_PADDING),footview.getPaddingBottom());
                footview.setLayoutParams(p);
                listView.invalidate();
            }
        }
    }
    /**
     * A measure spec of 0 is UNSPECIFIED with size 0, so the list reports its natural height,
     * which is stored as the row height.
     */
    private void getListViewItemHeight() {
        listView.measure(0, 0);
        itemHeight = listView.getMeasuredHeight();
    }

    public CardsSelectorAdapter getAdapter(){
        return adapter;
    }

    /**
     * @deprecated
     * @param focusable
     */
    @Deprecated
    public void setPopupWindowFocusable(boolean focusable){
    }


    /**
     * The value is applied when SetDialogAttri next runs during a show call; 0 keeps the computed
     * height.
     */
    public void setPopupWindowHeight(int mHeight){
        this.mHeight = mHeight;
    }

    /**
     * The value is applied on the next show call; 0 keeps the MATCH_PARENT width.
     */
    public void setPopupWindowWidth(int mWidth){
        this.mWidght = mWidth;
    }

    public void setLeftCloseBtnOnClickListener(LeftCloseBtnOnClickListener listener){
        this.mLeftCloseBtnOnClickListener = listener;
    }

    /**
     * Serves the cards list directly by position, and getView delegates to convert. The item ids
     * equal positions, which is why the click id matches the position.
     */
    public class CardsSelectorAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            // Footers are not counted here; ListView adds them itself around the adapter's rows.
            return cards.size();
        }

        @Override
        public Object getItem(int position)
        {
            return cards.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            return convert(position,convertView,parent);
        }

    }

    /**
     * Caches the row's child views on the row via setTag so recycled rows skip the findViewById
     * calls.
     */
    public class ViewHolder{
        public CcbImageView ivBank,ivSelected,ivBenefit;
        public CcbTextView tvCardNickname,tvCardNum,tvCardType;
        public CcbLinearLayout layout;
        public CcbFrameLayout cannot_selected_layout;
    }

    /**
     * @deprecated
     *
     * @param num  显示item条目数量
     */

    @Deprecated
    public void setPopupWindowHeightDisplayItemCount(int num){
        // Needs layoutTitle to be measured already. Example: num 3, itemHeight 120 and title 150
        // give mHeight 510, which takes effect on the next show call.
        mHeight = itemHeight * num + layoutTitle.getMeasuredHeight();
    }

    /**
     * @param  cards  数据源
     */
    public void setData(List<T> cards){
        // The list is kept by reference, and a null list fails at cards.size() in the adapter.
        this.cards = cards;
        adapter.notifyDataSetChanged();
        // Re-measures first so the height below uses the current itemHeight.
        initPopWindow();
        if (popWindow != null){
            // Updates mHeight only once the dialog exists, with the same five-row cap as
            // configDialog; an unshown dialog is sized later by configDialog instead.
            if((cards.size()+listView.getFooterViewsCount())<(DEFAULT_DISPLAY_ITEM_COUNT + 1)){
                getViewHeight(layoutTitle);
                setPopupWindowHeightDisplayItemCount(cards.size()+listView.getFooterViewsCount());
                isBottomTransparent(false);
            }else {
                getViewHeight(layoutTitle);
                setPopupWindowHeightDisplayItemCount(DEFAULT_DISPLAY_ITEM_COUNT);
                isBottomTransparent(true);
            }
        }
    }

    /**
     * @return List<T>  返回数据源
     */
    public List<T> getData(){
        return this.cards;
    }

    /**
     * Does nothing when cards is null; otherwise it refreshes the rows and re-measures.
     */
    public void addCard(T card){
        if (cards != null){
            cards.add(card);
            adapter.notifyDataSetChanged();
            initPopWindow();
        }
    }

    public void addCard(int index, T card) {
        if (cards != null){
            cards.add(index, card);
            adapter.notifyDataSetChanged();
            initPopWindow();
        }
    }

    /**
     * Adds to the current list in place, optionally clearing it first; neither list may be null.
     */
    public void addCardList(List<T> cards, boolean isclear){
        if(isclear){
            this.cards.clear();
        }
        this.cards.addAll(cards);
        adapter.notifyDataSetChanged();
        initPopWindow();
    }

    /**
     * Removes the first equal element only; the selected index is not adjusted, so the tick may
     * land on a different card.
     */
    public void removeCard(T card){
        cards.remove(card);
        adapter.notifyDataSetChanged();
        initPopWindow();
    }

    public void clearCardList(){
        this.cards.clear();
        adapter.notifyDataSetChanged();
        initPopWindow();
    }

    /**
     * Returns -1 when no row is selected.
     */
    public int getCurrentPosition(){
        return selected;
    }

    /**
     * No range check; an out-of-range value simply shows no tick.
     */
    public void setCurrentPosition(int i){
        selected = i;
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Every row item must be a CardInfo, because the cast below fails for any other type. Each
     * attribute is set in both branches because recycled rows keep the state of whatever card they
     * last showed.
     */
    @NonNull
    public View convert(final int position,View convertView, ViewGroup parent)
    {
        final ViewHolder vh;
        // A null convertView means a new row must be inflated and its holder attached; otherwise
        // the holder stored by setTag is reused.
        if(convertView==null)
        {
            vh=new ViewHolder();
            convertView = View.inflate(mContext, R.layout.ccbpopwindon_cards_selector_item, null);
            vh.ivBank=(CcbImageView) convertView.findViewById(R.id.iv_bank_cards_selector);
            vh.ivSelected=(CcbImageView)convertView.findViewById(R.id.iv_card_selected);
            vh.tvCardNickname=(CcbTextView)convertView.findViewById(R.id.tv_card_nickname);
            vh.tvCardNum=(CcbTextView)convertView.findViewById(R.id.tv_card_num);
            vh.tvCardType=(CcbTextView)convertView.findViewById(R.id.tv_card_type);
            vh.layout=(CcbLinearLayout)convertView.findViewById(R.id.card_layout);
            vh.cannot_selected_layout=(CcbFrameLayout)convertView.findViewById(R.id.cannot_selected_layout);
            vh.ivBenefit=(CcbImageView)convertView.findViewById(R.id.iv_benefit);
            convertView.setTag(vh);
        }
        else
        {
            vh=(ViewHolder) convertView.getTag();
        }

        // The cast matches the card layout's LinearLayout parent; the top margin set below is
        // applied through this object.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vh.layout.getLayoutParams();
        if(selected==position){
            vh.ivSelected.setVisibility(View.VISIBLE);
        }else{
            vh.ivSelected.setVisibility(View.GONE);
        }

        // The selector's generic type T is cast here, so the list must hold CardInfo objects
        // whatever T is declared as.
        CardInfo Card = (CardInfo)cards.get(position);
        if(!TextUtils.isEmpty(Card.getCardNickname())){
            vh.tvCardNickname.setText(Card.getCardNickname());
            vh.tvCardNickname.setVisibility(View.VISIBLE);
        }else {
            vh.tvCardNickname.setVisibility(View.GONE);
        }
        if(Card.getBankDrawable() != null){
            vh.ivBank.setImageDrawable(Card.getBankDrawable());
            vh.ivBank.setVisibility(View.VISIBLE);
        }else{
            vh.ivBank.setVisibility(View.GONE);
        }
        if(Card.getBenefit()){
            vh.ivBenefit.setVisibility(View.VISIBLE);
        }else{
            vh.ivBenefit.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(Card.getCardType())){
            vh.tvCardType.setText(Card.getCardType());
            vh.tvCardType.setVisibility(View.VISIBLE);
            // A visible card type pushes the number and nickname block down by the y22 dimension;
            // without a type the margin is reset to 0.
            params.topMargin= (int) mContext.getResources().getDimension(R.dimen.y22);
        }else {
            vh.tvCardType.setVisibility(View.GONE);
            params.topMargin= 0;
        }
        if(!TextUtils.isEmpty(Card.getCarNum())){
            vh.tvCardNum.setText(Card.getCarNum());
            vh.tvCardNum.setVisibility(View.VISIBLE);
        }else {
            vh.tvCardNum.setVisibility(View.GONE);
        }
        // The block is hidden only when both the number and the nickname are empty.
        if(TextUtils.isEmpty(Card.getCarNum()) && TextUtils.isEmpty(Card.getCardNickname())){
            vh.layout.setVisibility(View.GONE);
        }else {
            vh.layout.setVisibility(View.VISIBLE);
        }

        //置灰判断
        if(null!=canNotEnablePositions && canNotEnablePositions.size()>0){
            // A disabled row gets a plain white background, the overlay shown and fixed text
            // colours, so pressing it shows no skin highlight.
            if (canNotEnablePositions.contains(position)) {// 当前position为置灰添加底层背景
                convertView.setBackground(new ColorDrawable(Color.WHITE));
                vh.cannot_selected_layout.setVisibility(View.VISIBLE);
                vh.tvCardNickname.setTextColor(Color.parseColor("#333333"));
                vh.tvCardNum.setTextColor(Color.parseColor("#333333"));
                vh.tvCardType.setTextColor(Color.parseColor("#666666"));
            } else {
                // Enabled rows use the skin selector drawable and colours, which switch to the
                // skin colour and white text when pressed.
                convertView.setBackground(CcbSkinColorTool.getInstance().getCustomSelectorDrawable(Color.WHITE, CcbSkinColorTool.getInstance().getSkinColor()));
                vh.cannot_selected_layout.setVisibility(View.GONE);
                vh.tvCardNickname.setTextColor(CcbSkinColorTool.getInstance().getCustomSelectorColor(Color.parseColor("#333333"), Color.WHITE));
                vh.tvCardNum.setTextColor(CcbSkinColorTool.getInstance().getCustomSelectorColor(Color.parseColor("#333333"), Color.WHITE));
                vh.tvCardType.setTextColor(CcbSkinColorTool.getInstance().getCustomSelectorColor(Color.parseColor("#666666"), Color.WHITE));
            }
        }else {
            // With no disabled positions, every row takes the enabled styling.
            convertView.setBackground(CcbSkinColorTool.getInstance().getCustomSelectorDrawable(Color.WHITE, CcbSkinColorTool.getInstance().getSkinColor()));
            vh.cannot_selected_layout.setVisibility(View.GONE);
            vh.tvCardNickname.setTextColor(CcbSkinColorTool.getInstance().getCustomSelectorColor(Color.parseColor("#333333"), Color.WHITE));
            vh.tvCardNum.setTextColor(CcbSkinColorTool.getInstance().getCustomSelectorColor(Color.parseColor("#333333"), Color.WHITE));
            vh.tvCardType.setTextColor(CcbSkinColorTool.getInstance().getCustomSelectorColor(Color.parseColor("#666666"), Color.WHITE));
        }

        return convertView;
    }

    /**
     * 标题栏连续点击10次触发隐藏彩蛋
     */
    private void hideFunction(){
        // Counts taps on the title bar within a 3-second window that starts at the first tap; the
        // tenth tap in that window shows a toast.
        layoutTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mHandler == null){
                    mHandler = new Handler();
                }
                // Only the first tap of a run clears pending callbacks and schedules the reset, so
                // later taps do not extend the window.
                if(count == 0){
                    mHandler.removeCallbacksAndMessages(null);
                    // 3秒后置为0
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            count = 0;
                        }
                    }, 3000);
                }
                count++;
                // Fires only at exactly 10; taps 11 and beyond in the same window show nothing
                // more.
                if(count == 10){
                    Toast.makeText(mContext, "隐藏彩蛋" , Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Null views are skipped, but the list is created anyway, so footViews is non-null after any
     * call.
     */
    private void addFootView(final View footView) {
        if(footViews==null){
            footViews=new ArrayList<View>();
        }
        if(footView!=null){
            footViews.add(footView);
        }
    }

    /**
     * Counts queued footers, which should match listView.getFooterViewsCount() after initView.
     */
    public int getFootViewCount() {
        if(null!=footViews && footViews.size()>0){
            return footViews.size();
        }else{
            return 0;
        }
    }

    /**
     * 计算控件高度
     */
    public void getViewHeight(View view){
        // Unspecified specs let the view report its natural size, so getMeasuredHeight can be read
        // before the first layout pass.
        int widthSpec= View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        int heightSpec=View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
    }

    /**
     * 显示弹窗
     * @param parent
     */
    public void showPopWindow(View parent)
    {
        // The first call builds, sizes and shows the dialog; later calls reuse it together with
        // its first computed height.
        if (popWindow == null){
            configDialog();
        }

        // 换肤
        CcbSkinColorTool.getInstance().changeSkin(popWindow.getWindow().getDecorView());

        // Reopens the existing dialog after a dismiss.
        if (!popWindow.isShowing()){
            popWindow.show();
        }

        // Runs after show so the skin, keyboard hiding and size overrides apply to the live
        // window.
        SetDialogAttri();
    }

    private void changePopwindowSkin(){
        listView.setSelector(CcbSkinColorTool.getInstance().getCustomSelectorDrawable(Color.TRANSPARENT, CcbSkinColorTool.getInstance().getSkinColor()));

        CcbSkinColorTool.getInstance().changeSkin(contentView);
    }

    /**
     * Uses lp from configDialog, so it must not run before the dialog has been created.
     */
    private void SetDialogAttri() {
        // 换肤
        changePopwindowSkin();

        // 隐藏键盘
        CcbKeyboard.hideKeyboard();

        // 设置dialog属性
        if(mWidght!=0){
            // A non-zero override replaces the width and height computed in configDialog.
            lp.width = mWidght;
        }
        if(mHeight!=0){
            lp.height = mHeight;
        }
        popWindow.getWindow().setAttributes(lp);
    }

    /**
     * @deprecated   {@link #showPopWindow(View)}
     * @param parent father view
     * @param gravity 没用，弹窗居底部
     * @param xPos
     * @param yPos
     */
    @Deprecated
    public void showPopWindow(View parent, int gravity, int xPos, int yPos) {
        if (popWindow == null)
        {
            configDialog();
        }
        // 换肤
        CcbSkinColorTool.getInstance().changeSkin(popWindow.getWindow().getDecorView());
        if (!popWindow.isShowing()){
            popWindow.show();
            if (!popWindow.isShowing()){
                popWindow.show();
            }

            SetDialogAttri();
        }
    }

    /**
     * @deprecated  无AnchorView
     * @param anchor
     */
    @Deprecated
    public void showAsDropDown(View anchor)
    {
        if (popWindow == null){
            configDialog();
        }
        // 换肤
        CcbSkinColorTool.getInstance().changeSkin(popWindow.getWindow().getDecorView());
        if (!popWindow.isShowing()){
            popWindow.show();
        }
        SetDialogAttri();
    }

    /**
     * 获取ListView
     * @return ListView
     */
    public CcbListView getListView(){
        return listView;
    }

    /**
     * 销毁弹窗
     */
    public void dismiss()
    {
        // Expects popWindow to exist, that is, a show call must have come first.
        hideLayer();
        popWindow.dismiss();
    }

    /**
     * 增加遮罩
     */
    public void addMasking(){
       // Dims the host window to half opacity only when masking is enabled.
       if(isShowMasking){
           // 显示遮罩层
           setWindowBackground(0.5f);
       }
    }

    public void hideLayer(){
    }

    private void setWindowBackground(float alpha){
        // Prefers the activity manager's top activity whenever it differs from the activity
        // derived from the context.
        Activity act = CcbUtils.getActFromContext(mContext);
        Activity actFormCcbActivityManager = CcbActivityManager.getInstance().getTopActivity();
        //两次取到的是否为同一个Activity
        if(!act.equals(actFormCcbActivityManager)){
            act = actFormCcbActivityManager;
        }
        if(act == null){
            return;
        }

        WindowManager.LayoutParams layoutParams = act.getWindow().getAttributes();
        // Alpha applies to the whole host window, dimming it behind the dialog.
        layoutParams.alpha = alpha;
        act.getWindow().setAttributes(layoutParams);
    }

    /**
     * Row data read by convert: an empty number or nickname hides that text, and a null drawable
     * hides the bank icon.
     */
    public static class CardInfo{
        public Drawable bankDrawable;
        public String cardNickname;
        public String carNum;
        public String cardType;
        public boolean benefit;

        public CardInfo() {

        }

        public CardInfo(Drawable bankDrawable, String cardNickname, String carNum, String cardType) {
            this.bankDrawable=bankDrawable;
            this.cardNickname=cardNickname;
            this.carNum=carNum;
            this.cardType=cardType;
        }

        public CardInfo(Drawable bankDrawable, String cardNickname, String carNum, String cardType, boolean benefit) {
            this.bankDrawable=bankDrawable;
            this.cardNickname=cardNickname;
            this.carNum=carNum;
            this.cardType=cardType;
            this.benefit=benefit;
        }

        public CardInfo(Context context, int bankDrawableId, String cardNickname, String carNum, String cardType) {
            // Resolves the resource id to a Drawable at construction time using the given
            // context's resources.
            this.bankDrawable=context.getResources().getDrawable(bankDrawableId);
            this.cardNickname=cardNickname;
            this.carNum=carNum;
            this.cardType=cardType;
        }

        public CardInfo(Context context, int bankDrawableId, String cardNickname, String carNum, String cardType,boolean benefit) {
            this.bankDrawable=context.getResources().getDrawable(bankDrawableId);
            this.cardNickname=cardNickname;
            this.carNum=carNum;
            this.cardType=cardType;
            this.benefit=benefit;
        }

        public Drawable getBankDrawable() {
            return bankDrawable;
        }

        public void setBankDrawable(Drawable bankDrawable) {
            this.bankDrawable = bankDrawable;
        }

        public String getCardNickname() {
            return cardNickname;
        }

        public void setCardNickname(String cardNickname) {
            this.cardNickname = cardNickname;
        }

        public String getCarNum() {
            return carNum;
        }

        public void setCarNum(String carNum) {
            this.carNum = carNum;
        }

        public String getCardType() {
            return cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public boolean getBenefit() {
            return benefit;
        }

        public void setBenefit(boolean benefit) {
            this.benefit = benefit;
        }

    }

}
