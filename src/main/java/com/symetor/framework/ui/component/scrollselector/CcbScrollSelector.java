/*
 * Combines two CcbScrollSelectListView wheels, left or parent and right or child, and two cover
 * views inflated from a layout, and reports each selected pair to an OnSelectListener. bind sets
 * the adapters and resets the height counters; each wheel then measures its rows and calls
 * setItemHeight, which keeps the larger height, resizes the covers and wheels, and applies the
 * default indexes on its second accepted call. When the wheels are linked, a new left selection
 * clears the right one and asks the right adapter to reload for that parent, with an observer that
 * picks the right default once data changes.
 */
package com.symetor.framework.ui.component.scrollselector;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.symetor.cloudauthentication.R;

public class CcbScrollSelector extends FrameLayout {

    public CcbScrollSelectListView leftListView;
    public CcbScrollSelectListView rightListView;
    public CcbScrollSelectorAdapter leftAdapter;
    public CcbScrollSelectorAdapter rightAdapter;
    public OnSelectListener selectListener;

    /**
     * 遮罩框控件
     */
    public View topCover, middleCover;

    /**
     * ListView item 高度
     */
    public float itemHeight = 0;

    /**
     * 可见的 item 数
     */
    public int visibleItemCount = 0;

    /**
     * item 高度被动态更改次数，最多两次
     */
    public int setHeightTimes = 0;

    /**
     * 左侧（上方）列表默认选中项
     */
    public int leftDefaultSelectedIndex;

    /**
     * 右侧（下方）列表默认选中项
     */
    public int rightDefaultSelectedIndex;

    /**
     * 左右列表是否联动
     */
    public boolean interacted = false;

    /**
     * Since a wheel's selection is one row below its first visible row, the object at adapter
     * index i + 1 is selected when the wheel is positioned at i.
     */
    public volatile Object leftSelectedObject, rightSelectedObject;

    public CcbScrollSelectListView.OnSelectionChangeListener leftSelectionChangeListener = new CcbScrollSelectListView.OnSelectionChangeListener() {
        @Override
        public void onSelectionChange(int position, Object data) {
            leftSelectedObject = data;

            // Clearing curPosition makes the right wheel report its next settled position even
            // when the index is unchanged.
            if (interacted) {
                rightSelectedObject = null;
                rightListView.curPosition = -1;

                if (rightAdapter != null) {
                    // The observer's onChanged chooses the right default: with n = 5 and default
                    // 2, item 3 is selected and the wheel is set to 2; with n = 3 and default 4,
                    // item 1 is selected at 0; with n = 1, nothing is selected and the wheel is
                    // set to 0.
                    rightAdapter.onParentSelectionChanged(position, new DataSetObserver() {
                        @Override
                        public void onChanged() {
                            int n = rightAdapter.getCount();

                            if (n > 0) {
                                int index = 0;

                                if (rightDefaultSelectedIndex < n - 1) {
                                    rightSelectedObject = rightAdapter.getItem(rightDefaultSelectedIndex + 1);
                                    index = rightDefaultSelectedIndex;
                                } else if (rightAdapter.getCount() > 1) {
                                    rightSelectedObject = rightAdapter.getItem(1);
                                }

                                rightListView.setSelection(index);

                                final int finalIndex = index;
                                post(new Runnable() {

                                    @Override
                                    public void run() {
                                        rightListView.smoothScrollToPositionFromTop(finalIndex, 0, 300);
                                    }
                                });
                            }
                        }
                    });

                }
            }

            // In linked mode the right object is null here unless onChanged already ran inside
            // onParentSelectionChanged.
            if (selectListener != null) {
                selectListener.onSelect(leftSelectedObject, rightSelectedObject);
            }

        }
    };


    private void init(Context context, @Nullable AttributeSet attrs) {
        // The layout must contain the cover_top, cover_middle, parent and child ids looked up
        // below.
        inflate(context, R.layout.f01_scroll_selector, this);
        topCover = findViewById(R.id.cover_top);
        middleCover = findViewById(R.id.cover_middle);
        leftListView = (CcbScrollSelectListView) findViewById(R.id.parent);
        rightListView = (CcbScrollSelectListView) findViewById(R.id.child);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CcbScrollSelector);

        try {
            // Linking defaults to true from the attributes, even for the code-only constructor
            // whose null attrs return the defaults, so the field's false initial value is
            // replaced.
            setInteracted(typedArray.getBoolean(R.styleable.CcbScrollSelector_interacted, true));
            setLeftDefaultSelectedIndex(typedArray.getInt(R.styleable.CcbScrollSelector_left_default_selected_index, 0));
            setRightDefaultSelectedIndex(typedArray.getInt(R.styleable.CcbScrollSelector_right_default_selected_index, 0));
        } finally {
            typedArray.recycle();
        }

        leftListView.setSelector(this);
        leftListView.setSelectionChangeListener(leftSelectionChangeListener);
        rightListView.setSelector(this);
        rightListView.setSelectionChangeListener(new CcbScrollSelectListView.OnSelectionChangeListener() {
            @Override
            public void onSelectionChange(int position, Object data) {
                rightSelectedObject = data;

                if (selectListener != null) {
                    selectListener.onSelect(leftSelectedObject, rightSelectedObject);
                }
            }
        });
    }


    public CcbScrollSelector(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public CcbScrollSelector(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CcbScrollSelector(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 绑定适配器
     *
     * @param parentAdapter
     * @param childAdapter
     * @param selectListener
     */
    public void bind(CcbScrollSelectorAdapter parentAdapter, CcbScrollSelectorAdapter childAdapter, OnSelectListener selectListener) {
        // The item height, visible count and height change count are reset here.
        itemHeight = 0;
        visibleItemCount = 0;
        setHeightTimes = 0;

        // The adapters are kept for the default-index checks in setItemHeight and for reloading
        // the right list when linked.
        this.leftAdapter = parentAdapter;
        this.rightAdapter = childAdapter;
        this.selectListener = selectListener;

        leftListView.setAdapter(parentAdapter);
        rightListView.setAdapter(childAdapter);
    }

    /**
     * Synchronized with setItemHeight, so the counter and height are read and changed under one
     * lock.
     */
    public synchronized float getItemHeight() {
        return itemHeight;
    }

    public synchronized void setItemHeight(float itemHeight) {
        // Only two calls are accepted per bind; a call that brings no larger height still uses up
        // one of them.
        if (setHeightTimes >= 2) {
            return;
        }

        setHeightTimes++;

        // 当前item高度 小于 新的item高度
        if (this.itemHeight < itemHeight) {
            this.itemHeight = itemHeight;

            ViewGroup.LayoutParams topLp = topCover.getLayoutParams();
            topLp.height = (int) itemHeight;
            topCover.setLayoutParams(topLp);

            ViewGroup.LayoutParams middleLp = middleCover.getLayoutParams();
            middleLp.height = (int) itemHeight;
            middleCover.setLayoutParams(middleLp);

            int height = getHeight();
            // Rounds height / itemHeight up: 480 / 120 gives 4, while 500 / 120 has remainder 20
            // and gives (int)(4.17 + 1) = 5.
            visibleItemCount = (int) (height % ((int) itemHeight) == 0 ? height / itemHeight : height / itemHeight + 1);

            leftListView.resetItemHeight();
            rightListView.resetItemHeight();
        }

        // Defaults are applied only on the second accepted call, and only when index + 1 still
        // exists in the adapter, because setSelection(index) puts item index + 1 in the selection
        // slot.
        if (setHeightTimes == 2) {
            if (leftDefaultSelectedIndex >= 0 && leftAdapter != null && leftAdapter.getCount() - 1 > leftDefaultSelectedIndex) {
                leftListView.setSelection(leftDefaultSelectedIndex);

                // With exactly three items, item 1 is reported directly through the left listener;
                // otherwise the selection is left to the wheel's scroll listener once the posted
                // scroll settles.
                if (leftAdapter.getCount() == 3) {
                    leftSelectionChangeListener.onSelectionChange(1, leftAdapter.getItem(1));
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            leftListView.smoothScrollToPositionFromTop(leftDefaultSelectedIndex, -1, 300);
                        }
                    });
                }

                // The right default is applied here only when the wheels are not linked; in linked
                // mode the observer from leftSelectionChangeListener sets it.
                if (!interacted && rightDefaultSelectedIndex >= 0 && rightAdapter != null && rightAdapter.getCount() - 1 > rightDefaultSelectedIndex) {
                    rightListView.setSelection(rightDefaultSelectedIndex);

                    post(new Runnable() {
                        @Override
                        public void run() {
                            rightListView.smoothScrollToPositionFromTop(rightDefaultSelectedIndex, 0, 300);
                        }
                    });
                }
            }
        }
    }

    public int getVisibleItemCount() {
        return visibleItemCount;
    }


    /**
     * 选择监听器
     */
    public interface OnSelectListener {
        void onSelect(Object parentItem, Object childItem);
    }

    /**
     * 设置左右列表是否联动
     *
     * @param interacted 左右列表是否联动
     */
    public void setInteracted(boolean interacted) {
        this.interacted = interacted;
    }

    /**
     * 设置左侧（上方）列表默认选中项
     *
     * @param leftDefaultSelectedIndex 左侧（上方）列表默认选中项
     */
    public void setLeftDefaultSelectedIndex(int leftDefaultSelectedIndex) {
        // Negative values are ignored and keep the previous index, which starts at 0.
        if (leftDefaultSelectedIndex >= 0)
            this.leftDefaultSelectedIndex = leftDefaultSelectedIndex;
    }

    /**
     * 设置右侧（下方）列表默认选中项
     *
     * @param rightDefaultSelectedIndex 右侧（下方）列表默认选中项
     */
    public void setRightDefaultSelectedIndex(int rightDefaultSelectedIndex) {
        // Negative values are ignored and keep the previous index, which starts at 0.
        if (rightDefaultSelectedIndex >= 0)
            this.rightDefaultSelectedIndex = rightDefaultSelectedIndex;
    }

}
