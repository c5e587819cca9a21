/*
 * Restyles the inherited card-selector popup as a bottom list of strings: white close icon and
 * title text, a skin-colored row selector, no dividers and its own title background. init runs
 * after every constructor and after each setData call, so the styling is reapplied whenever data
 * changes. convert draws each row from the cards list and selected index, choosing alignment, text
 * size and color from the row's text and position; the show and initPopWindow overrides only
 * delegate to the parent.
 */
package com.symetor.framework.ui.widget;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.skin.CcbSkinColorTool;

import java.util.List;

public class CcbBottomSelector extends CcbPopWindowCardsSelector<String>{

    public CcbBottomSelector(Activity mContext, String title, List<String> cards) {
        super(mContext, title, cards);
        init();
    }

    public CcbBottomSelector(Activity mContext, String title, List<String> cards, View... footViews) {
        super(mContext, title, cards, footViews);
        init();
    }

    public CcbBottomSelector(Activity mContext, String title) {
        super(mContext, title);
        init();
    }

    /**
     * Dereferences closeLeftbtn, ccbTextView, listView and layoutTitle, so those must already
     * exist when the parent constructor or setData returns.
     */
    private void init() {
        Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ccb_bottom_selector_close);
        closeLeftbtn.setImageDrawable(CcbSkinColorTool.getInstance().changeDrawableColor(drawable, Color.WHITE));
        ccbTextView.setTextColor(Color.WHITE);
        //屏蔽通用换肤
        ccbTextView.setGeneralSkin(false);
        // Pressed and selected rows are drawn with the current skin color through the selector
        // drawable built here.
        listView.setSelector(CcbSkinColorTool.getInstance().getCustomSelectorDrawable(0,CcbSkinColorTool.getInstance().getSkinColor()));
        listView.setDividerHeight(0);
        listView.setHorizontalScrollBarEnabled(true);
        layoutTitle.setBackgroundResource(R.drawable.ccb_bottom_selector);
        layoutTitle.setGeneralSkin(true);
    }

    @Override
    public void initPopWindow() {
        super.initPopWindow();
    }

    @Override
    public void setData(List<String> cards) {
        super.setData(cards);
        // The styling is applied again after the parent has taken the new list.
        init();
    }

    @Override
    public void showPopWindow(View parent) {
        super.showPopWindow(parent);
    }

    @Override
    public void showPopWindow(View parent, int gravity, int x, int y) {
        super.showPopWindow(parent, gravity, x, y);
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }

    @NonNull
    @Override
    public View convert(int position, View convertView, ViewGroup parent) {
        // Holder pattern: a new row inflates the item layout and stores its TextView in the tag,
        // and a reused row reads it back.
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.ccb_bottom_selector_item, null);
            vh.mTextView = (TextView) convertView.findViewById(R.id.bottom_selector_tv);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        String content = cards.get(position);
        // Text containing a space is left-aligned with x43 left padding, otherwise centered; both
        // branches set padding so a reused row does not keep the other row's layout.
        if (content.contains(" ")) {
            vh.mTextView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
            vh.mTextView.setPadding((int) mContext.getResources().getDimension(R.dimen.x43), 0, 0, 0);
        } else {
            vh.mTextView.setGravity(Gravity.CENTER);
            vh.mTextView.setPadding(0, 0, 0, 0);
        }

        // Entries under 22 characters use the x49 text size and longer ones the smaller x35, so a
        // 21-character entry gets x49 and a 22-character one gets x35.
        if (content.length() < 22) {
            vh.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.x49));
        } else {
            vh.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.x35));
        }

        // The selected row's color list starts from the skin color and the others from
        // spec_font_normal, each paired with white as the second color.
        if (selected == position) {
            ColorStateList colorStateList = CcbSkinColorTool.getInstance()
                    .getCustomSelectorColor(CcbSkinColorTool.getInstance().getSkinColor(), Color.WHITE);
            vh.mTextView.setTextColor(colorStateList);
        } else {
            ColorStateList colorStateList = CcbSkinColorTool.getInstance()
                    .getCustomSelectorColor(mContext.getResources().getColor(R.color.spec_font_normal), Color.WHITE);
            vh.mTextView.setTextColor(colorStateList);
        }
        vh.mTextView.setText(content);
        return convertView;
    }

    public class ViewHolder {
        public TextView mTextView;

    }
}
