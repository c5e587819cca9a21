/*
 * Builds a money-input field from one inflated layout holding a title, an optional right-hand
 * title, a SumEditText and a tips line. XML attributes configure these views at construction, and
 * the setters change them later, hiding each label whose text is empty. getText returns the
 * entered amount without its currency-sign prefix. setTextViewLink turns a keyword inside the tips
 * into a colored, clickable link.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.skin.CcbSkinColorTool;

/**
 * 该控件为确保输入合法性的组合控件
 */
public class CcbSumEditText extends CcbLinearLayout {
    public CcbTextView sumEdittextTitle;
    public CcbTextView sumEdittextTitleRight;
    public SumEditText sumEdittextEt;
    public CcbTextView sumEdittextTips;
    public Context mContext;

    public View contentView;
    /**
     * Decimal places allowed in the amount; -1 when no valid-digit attribute is given, and passed
     * to SumEditText unchanged.
     */
    public int digit = -1;     //输入的小数位数

    public CcbSumEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CcbSumEditText(Context context) {
        this(context, null);
    }

    public CcbSumEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // The views must exist before initAttrs runs, because it writes attribute values straight
        // into them.
        initView(context);
        initAttrs(context, attrs);
    }

    private void initView(Context context){
        setOrientation(VERTICAL);
        contentView = View.inflate(context, R.layout.ccb_money_edittext, null);
        sumEdittextTitle = (CcbTextView) contentView.findViewById(R.id.sum_edittext_title);
        sumEdittextTitleRight = (CcbTextView) contentView.findViewById(R.id.sum_edittext_title_right);
        sumEdittextEt = (SumEditText) contentView.findViewById(R.id.sum_edittext_et);
        sumEdittextTips = (CcbTextView) contentView.findViewById(R.id.sum_edittext_tips);

        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(contentView, p);
    }

    private void initAttrs(Context context, AttributeSet attrs){
        // When the widget is created from code without attributes nothing is configured here, so
        // the labels keep the text and visibility the layout gives them.
        if (attrs == null){
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CcbSumEditText);
        String hint = typedArray.getString(R.styleable.CcbSumEditText_sum_edittext_hint);
        String right_title = typedArray.getString(R.styleable.CcbSumEditText_sum_edittext_right_title);
        String title = typedArray.getString(R.styleable.CcbSumEditText_sum_edittext_title);
        String text = typedArray.getString(R.styleable.CcbSumEditText_sum_edittext_text);
        String tips = typedArray.getString(R.styleable.CcbSumEditText_sum_edittext_tips);
        /*
        货币符号
         */
        String currencySign = typedArray.getString(R.styleable.CcbSumEditText_sum_edittext_currency_sign);
        /*
        小数点后有效位数
         */
        digit = typedArray.getInt(R.styleable.CcbSumEditText_sum_edittext_valid_digit, -1);
        sumEdittextEt.setValidDigit(digit);
        if (!TextUtils.isEmpty(currencySign)){
            sumEdittextEt.setCurrencySign(currencySign);
        }
        if (!TextUtils.isEmpty(hint)){
            sumEdittextEt.setHint(hint);
        }
        if (!TextUtils.isEmpty(text)){
            sumEdittextEt.setText(text);
        }

        // Each label is shown only when its attribute has text, and set to GONE otherwise so it
        // takes no layout space.
        if (!TextUtils.isEmpty(right_title)){
            sumEdittextTitleRight.setText(right_title);
            sumEdittextTitleRight.setVisibility(VISIBLE);
        }else {
            sumEdittextTitleRight.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(title)){
            sumEdittextTitle.setText(title);
            sumEdittextTitle.setVisibility(VISIBLE);
        }else {
            sumEdittextTitle.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(tips)){
            sumEdittextTips.setText(tips);
            sumEdittextTips.setVisibility(VISIBLE);
        }else {
            sumEdittextTips.setVisibility(GONE);
        }

        // Released once every value has been read; the array must not be used after this.
        typedArray.recycle();
    }

    public void setEtText(String str){
        sumEdittextEt.setText(str);
    }

    public void setTitle(String str){
        sumEdittextTitle.setText(str);
        // Same rule as the attributes: empty or null text hides the title instead of leaving a
        // blank row.
        sumEdittextTitle.setVisibility(TextUtils.isEmpty(str)?GONE:VISIBLE);
    }

    public void setRightTitle(String str){
        sumEdittextTitleRight.setText(str);
        sumEdittextTitleRight.setVisibility(TextUtils.isEmpty(str)?GONE:VISIBLE);
    }

    public void setRightTitleListener(OnClickListener listener){
        sumEdittextTitleRight.setOnClickListener(listener);
    }

    public void setTips(String str){
        sumEdittextTips.setText(str);
        sumEdittextTips.setVisibility(TextUtils.isEmpty(str)?GONE:VISIBLE);
    }

    public String getTitle(){
        return sumEdittextTitle.getText().toString();
    }

    public String getText(){
        String text = sumEdittextEt.getText().toString();
        // Drops as many leading characters as the currency sign has. With sign "¥" and text
        // "¥12.50" the result is "12.50"; an empty field gives "".
        return TextUtils.isEmpty(text)? "": text.substring(sumEdittextEt.getCurrencySign().length());
    }

    public SumEditText getSumEdittextEt(){
        return sumEdittextEt;
    }

    public CcbTextView getTitleTextView(){
        return sumEdittextTitle;
    }

    public CcbTextView getRightTitleTextView(){
        return sumEdittextTitleRight;
    }

    public CcbTextView getTipsTextView(){
        return sumEdittextTips;
    }

    public void setCurrencySign(String currencySign){
        sumEdittextEt.setCurrencySign(currencySign);
    }

    public String getCurrencySign(){
        return sumEdittextEt.getCurrencySign();
    }

    public void setValidDigit(int digit){
        this.digit = digit;
        sumEdittextEt.setValidDigit(digit);
    }

    /**
     * Colors the keyword with the current skin color and makes it clickable through a
     * CcbClickableSpan attached to the same range.
     */
    public void setTextViewLink(String keyWord, CcbLinkOnClickListener listener){
        // 设置点击事件和颜色
        if (!TextUtils.isEmpty(keyWord) && sumEdittextTips.getText().toString().contains(keyWord)){
            int color = CcbSkinColorTool.getInstance().getSkinColor();
            CharSequence text = sumEdittextTips.getText();
            SpannableString spannableString = new SpannableString(text);
            // Only the first occurrence is linked. For tips "Read the terms, terms apply" and
            // keyword "terms", indexOf gives 9 and the span covers 9 to 14.
            int spanStart = text.toString().indexOf(keyWord);
            int spanEnd = spanStart + keyWord.length();
            // EXCLUSIVE_EXCLUSIVE keeps the span from growing over characters inserted at either
            // edge.
            spannableString.setSpan(new ForegroundColorSpan(color),
                    spanStart,
                    spanEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new CcbClickableSpan() {
                @Override
                public void ccbOnClick(View widget) {
                    // With a null listener the keyword stays colored, but taps on it do nothing.
                    if (null != listener){
                        listener.ccbOnClick();
                    }
                }
            },
                    spanStart,
                    spanEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sumEdittextTips.setText(spannableString);
            // 使文字中的链接可以响应点击
            sumEdittextTips.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Callback for a tap on the keyword linked by setTextViewLink; it receives no arguments.
     */
    public interface CcbLinkOnClickListener {
        void ccbOnClick();
    }

}
