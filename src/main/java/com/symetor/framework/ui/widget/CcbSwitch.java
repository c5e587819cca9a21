/*
 * Draws an on/off switch from an inflated layout in which a clickable wrap holds a sliding button
 * and separate on and off labels. status holds ON or OFF. showOn and showOff change it, notify
 * both listener kinds, swap the wrap's background and visible label, and animate the button's x
 * between minMarginLeft and maxMarginLeft. Clicks on the wrap toggle the state unless
 * setBtnClickable(false) was called. setOnClickListenerWithoutChecked swaps that toggling for a
 * callback that leaves the state change to the caller. The size comes from XML attributes and is
 * forced onto any layout params set later.
 */
package com.symetor.framework.ui.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.skin.CcbSkinColorTool;

public class CcbSwitch extends CcbLinearLayout {
    public TextView switchButton;
    public RelativeLayout switchWrap;
    public TextView onText;
    public TextView offText;
    /**
     * These are status values, not booleans: ON is 0, and isChecked maps it to true.
     */
    public static final int ON = 0;
    public static final int OFF = 1;
    public OnSwitchCheckedListener listener;
    /**
     * Field initializers run after the superclass constructor, so getResources is usable here;
     * initAttrs then overwrites these defaults with the attribute values.
     */
    public float switch_length = this.getResources().getDimension(R.dimen.x165); //switch的长度
    public float switch_height = this.getResources().getDimension(R.dimen.x75); //switch的高度

    public int duration = 300; // 切换开关时间

    public float minMarginLeft = 0; //滑动条左边最小距离

    /**
     * The button's x when on. initAttrs recomputes it as the switch width minus the x75 dimension;
     * for example, a 165 px switch with a 75 px dimension gives 90.
     */
    public float maxMarginLeft = this.getResources().getDimension(R.dimen.x90); //滑动条左边最大距离

    /**
     * Starts OFF, so a false switchChecked attribute needs no call, and a true one goes through
     * showOn(0).
     */
    public int status = OFF; //初始状态
    public OnSwitchCheckedChangeListener changeListener;

    /**
     * Receives clicks forwarded from the wrap after the toggle, because the setOnClickListener
     * override stores the listener here instead of attaching it to this view.
     */
    public  View.OnClickListener mOnClickListener;

    /**
     * When false, taps on the wrap are ignored, but setChecked still changes the state.
     */
    public boolean isBtnClickable = true;

    public CcbSwitch(Context context) {
        this(context, null);
    }

    public CcbSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CcbSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs){
        View view = LayoutInflater.from(context).inflate(R.layout.switch_shape, null);
        switchButton = (TextView) view.findViewById(R.id.button);
        switchWrap = (RelativeLayout) view.findViewById(R.id.switch_wrap);
        onText = (TextView) view.findViewById(R.id.on_text);
        offText = (TextView) view.findViewById(R.id.off_text);
        // The views are added before attributes are applied, because showOn below works on them.
        this.addView(view);
        setupOnButtonClick();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Ccb_Custom);
        boolean isChecked = typedArray.getBoolean(R.styleable.Ccb_Custom_switchChecked, false);
        isGeneralSkin = typedArray.getBoolean(R.styleable.Ccb_Custom_generalSkin, false);
        String on_text = typedArray.getString(R.styleable.Ccb_Custom_switchOnText);
        if (!TextUtils.isEmpty(on_text)){
            onText.setText(on_text);
        }
        String off_text = typedArray.getString(R.styleable.Ccb_Custom_switchOffText);
        if (!TextUtils.isEmpty(off_text)){
            offText.setText(off_text);
        }

        switch_length = typedArray.getDimension(R.styleable.Ccb_Custom_switchWidth, getResources().getDimension(R.dimen.x165));
        switch_height = typedArray.getDimension(R.styleable.Ccb_Custom_switchHeight, getResources().getDimension(R.dimen.x75));
        // Keeps the on position matched to a custom switchWidth attribute instead of the x90
        // default.
        maxMarginLeft = switch_length - getResources().getDimension(R.dimen.x75);

        if (isChecked){
            // Runs during construction, before any setter can store a listener, so this initial
            // check notifies nobody; a duration of 0 places the button at once.
            showOn(0);
        }

        typedArray.recycle();
    }

    private void setupOnButtonClick(){
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isBtnClickable){
                    return;
                }
                // The toggle happens before mOnClickListener runs, so isChecked inside that
                // listener already gives the new state.
                switch (status){
                    case ON:
                        showOff(duration);
                        break;
                    case OFF:
                        showOn(duration);
                        break;
                }
                if (mOnClickListener != null){
                    mOnClickListener.onClick(v);
                }
            }
        };

        switchWrap.setOnClickListener(listener); //点击switch
    }

    public void setOnClickListenerWithoutChecked(OnClickListenerWithoutChecked listener){
        if (listener == null){
            return;
        }
        // Replaces the toggling listener, so clicks no longer change the state, and the callback
        // receives the state a toggle would produce, leaving setChecked to the caller. A null
        // listener leaves the current click behavior in place.
        switchWrap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v,!isChecked());
            }
        });
    }


    private void notifyShowOn(){
        if (listener != null){
            listener.onSwitchOn();
        }
        // The on/off listener is told first, then the boolean change listener.
        if (changeListener != null){
            changeListener.onCheckedChanged(true);
        }
    }
    private void notifyShowOff(){
        if (listener != null){
            listener.onSwitchOff();
        }
        if (changeListener != null){
            changeListener.onCheckedChanged(false);
        }
    }

    public boolean isChecked(){
        return status == ON;
    }
    
    public void setBtnClickable(boolean btnClickable){
        isBtnClickable = btnClickable;
    }

    /**
     * 切换状态
     * @param isOn 是否切换为开
     * @param needAnimate 切换状态时是否需要有动画
     */
    public void setChecked(boolean isOn, boolean needAnimate){
        // needAnimate picks between the configured duration and 0. Setting the current state again
        // does nothing, not even a notification.
        if (isOn){
            if (needAnimate){
                showOn(duration);
            }else{
                showOn(0);
            }
        }else{
            if (needAnimate){
                showOff(duration);
            }else{
                showOff(0);
            }
        }
    }

    public void setChecked(boolean isOn){
        setChecked(isOn, true);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Any params passed in are overwritten with the switch's own size, and the passed object
        // itself is changed.
        params.width = (int) switch_length;
        params.height = (int) switch_height;
        super.setLayoutParams(params);
    }

    public void setLayoutParams(int width, int height) {

    }

    @Override
    public void onSkinChange() {
        if (!isGeneralSkin){
            return;
        }
        if (switchWrap == null){
            return;
        }
        Drawable drawable = switchWrap.getBackground();
        // Only the on background is recolored; the off background is a fixed resource and is left
        // as it is.
        if (status == ON){ //切换为开后且跟随换肤
            drawable = CcbSkinColorTool.getInstance().changeDrawableColor(drawable);
            switchWrap.setBackgroundDrawable(null);
            switchWrap.setBackgroundDrawable(drawable);
        }
    }

    private void showOn(int duration) {
        if (status == ON){
            return;
        }

        // status changes and listeners are notified before the background, labels and animation,
        // so a listener reading isChecked sees the new state while the button is still moving.
        status = ON;
        notifyShowOn();
        Drawable drawable = getResources().getDrawable(R.drawable.switch_on_shape);
        if (isGeneralSkin()){
            drawable = CcbSkinColorTool.getInstance().changeDrawableColor(drawable);
        }
        switchWrap.setBackgroundDrawable(null);
        switchWrap.setBackgroundDrawable(drawable);
        onText.setVisibility(View.VISIBLE);
        offText.setVisibility(View.INVISIBLE);

        moveRight(duration);
    }

    private void showOff(int duration) {
        if (OFF == status){
            return;
        }
        status = OFF;
        notifyShowOff();
        switchWrap.setBackgroundResource(R.drawable.switch_off_shape);
        onText.setVisibility(View.INVISIBLE);
        offText.setVisibility(View.VISIBLE);

        moveLeft(duration);
    }

    private void moveLeft(int duration){
        // The button is disabled while it moves and enabled again when the animator ends; a
        // cancelled animator also reaches onAnimationEnd.
        switchButton.setEnabled(false);
        // Always starts from the on position, wherever the button currently sits.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(maxMarginLeft, minMarginLeft);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (Float) animation.getAnimatedValue();
                // setX places the button at this absolute x inside the wrap by adjusting its
                // translation.
                switchButton.setX(currentValue);
            }
        });

        valueAnimator.setDuration(duration).start();
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                switchButton.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void moveRight(int duration){
        // Mirrors moveLeft, moving from minMarginLeft to maxMarginLeft.
        switchButton.setEnabled(false);
        ValueAnimator animator = ValueAnimator.ofFloat(minMarginLeft, maxMarginLeft);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (Float) animation.getAnimatedValue();
                switchButton.setX(currentValue);
            }
        });

        animator.setDuration(duration).start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                switchButton.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public interface OnSwitchCheckedListener {
        void onSwitchOn();
        void onSwitchOff();
    }

    /**
     * Passing null here clears the change listener, unlike the OnSwitchCheckedListener overload,
     * which ignores null.
     */
    public void setOnSwitchCheckedListener(OnSwitchCheckedChangeListener listener){
        changeListener = listener;
    }

    public void setOnSwitchCheckedListener(OnSwitchCheckedListener listener){
        if (listener != null){
            this.listener = listener;
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener is not attached to this view. It is called from the wrap's click handler
        // after each toggle, and never while setBtnClickable(false) or
        // setOnClickListenerWithoutChecked is in effect.
        mOnClickListener = l;
    }

    public interface OnSwitchCheckedChangeListener{
        void onCheckedChanged(boolean isChecked);
    }

    /**
     * isNextChecked is the opposite of isChecked at the moment of the click.
     */
    public interface OnClickListenerWithoutChecked{
        void onClick(View view , boolean isNextChecked);
    }

}
