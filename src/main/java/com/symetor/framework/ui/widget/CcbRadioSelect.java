/*
 * A two-tab switch: left and right labels, each with an underline drawn in the skin color when its
 * side is selected and transparent otherwise. One shared click listener updates currentSelect and
 * then calls doLeftAction or doRightAction, while setDefaultSelect changes the state without
 * calling the listener.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.skin.CcbSkinColorTool;

public class CcbRadioSelect extends LinearLayout {
    public Context mContext;
    public CcbTextView tv_left;
    public CcbTextView tv_right;
    public View line_left;
    public View line_right;

    public static final int SELECT_LEFT = 0;
    public static final int SELECT_RIGHT = 1;

    public int currentSelect = SELECT_LEFT;

    public RadioSelectListener listener;

    /**
     * Tabs are told apart by view id, so the layout ids must match; clicking the tab already
     * selected still calls its action.
     */
    public View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_left) {
                changeStatus(SELECT_LEFT);
                if (null != listener)
                    listener.doLeftAction();
            } else if (id == R.id.tv_right) {
                changeStatus(SELECT_RIGHT);
                if (null != listener)
                    listener.doRightAction();
            }
        }
    };

    public CcbRadioSelect(Context context) {
        super(context);
        initView(context);
    }

    public CcbRadioSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CcbRadioSelect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.ccb_radio_select, null);
        tv_left = (CcbTextView) view.findViewById(R.id.tv_left);
        tv_right = (CcbTextView) view.findViewById(R.id.tv_right);
        line_left = view.findViewById(R.id.line_left);
        line_right = view.findViewById(R.id.line_right);

        tv_left.setOnClickListener(clickListener);
        tv_right.setOnClickListener(clickListener);
        // Field initializers have run by now, so clickListener is set; the first draw colors the
        // left underline, as currentSelect starts at SELECT_LEFT.
        changeStatus(currentSelect);

        ViewGroup.LayoutParams VG_LP_MW = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(view, VG_LP_MW);
    }

    /**
     * Null labels become empty text; the listener replaces any earlier one.
     */
    public void setRadioTextAndListener(String leftText, String rightText, RadioSelectListener listener) {
        this.listener = listener;
        tv_left.setText(leftText==null?"":leftText);
        tv_right.setText(rightText==null?"":rightText);
    }

    public void setDefaultSelect(int select) {
        changeStatus(select);
    }

    /**
     * Any value other than SELECT_LEFT selects the right side: setDefaultSelect(5) colors the
     * right underline and stores 5 in currentSelect.
     */
    private void changeStatus(int select) {
        currentSelect = select;
        if (select == SELECT_LEFT) {
            line_left.setBackgroundColor(CcbSkinColorTool.getInstance().getSkinColor());
            line_right.setBackgroundColor(Color.TRANSPARENT);
        } else {
            line_left.setBackgroundColor(Color.TRANSPARENT);
            line_right.setBackgroundColor(CcbSkinColorTool.getInstance().getSkinColor());
        }
    }

    public interface RadioSelectListener {
        void doLeftAction();

        void doRightAction();
    }
}
