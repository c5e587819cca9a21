/*
 * Decides from a runtime parameter whether the secure keyboard should be used, and attaches a
 * password field either to a Keyboard set up for encrypted input or to the ordinary CcbKeyboard
 * registration. The caller passes the decision in as a flag, so reading the parameter and binding
 * the field are separate steps that the caller connects. In the secure case, the keyboard's
 * lifetime is tied to the field through an attach-state listener.
 */
package com.symetor.framework.util;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.common.param.CommonParam;
import com.symetor.framework.keyboard.CcbKeyboard;
import com.symetor.framework.keyboard.CcbKeyboardLayer;
import com.symetor.framework.ui.widget.CcbEditText;
import com.symetor.keyboard.Keyboard;
import com.symetor.keyboard.SafeInterface.SafePlain;

/**
 * 安全键盘工具类
 */
public class SecurityKeyboardUtils {

    public static final String SECURITY_KEYBORD_FLAG    = "!![C#C%B*KeyB$oa11r22d]!!::";  //安全键盘标识
    public static final String SECURITY_KEYBOARD_ANDROID = "securityKeyboard_android";//安全键盘参数开关(0:关闭，其他：开启)

    /**
     * 判断是否使用安全键盘
     */
    public static boolean isUsingSecurityKeyBoard() {

        MbsLogManager.logD(" CommonParam.hasParam(SECURITY_KEYBOARD_ANDROID) = "+ CommonParam.hasParam(SECURITY_KEYBOARD_ANDROID)+",");
        MbsLogManager.logD(" CommonParam.getParamValue(SECURITY_KEYBOARD_ANDROID) = "+ CommonParam.getParamValue(SECURITY_KEYBOARD_ANDROID)+",");


        // The secure keyboard is the default. It stays on when the parameter is missing, and also
        // for any value other than exactly "0", such as "00", " 0" or a null value.
        if (!CommonParam.hasParam(SECURITY_KEYBOARD_ANDROID)
            || !"0".equals(CommonParam.getParamValue(SECURITY_KEYBOARD_ANDROID))) {
            return true;
        }

        return false;
    }


    /**
     * @param context                Context
     * @param pwdEt                  密码输入框
     * @param isUsingSecurityKeyboard 是否调用安全键盘
     * @param securityKeyboard       安全键盘对象
     * @param maxLengthOfPwd         支持字符串最大长度
     * @param keyboardLayer          键盘类型，DIG 时使用数字键盘
     */
    public static void registerSecurityKbOnPasswordEditText(final Context context, final CcbEditText pwdEt
        , boolean isUsingSecurityKeyboard, final Keyboard securityKeyboard, final int maxLengthOfPwd,
                                                            @Nullable CcbKeyboardLayer keyboardLayer) {
        // In this branch securityKeyboard must be non-null, because its methods are called
        // directly. In the else branch it is ignored, and only keyboardLayer affects the
        // registration.
        if (isUsingSecurityKeyboard) {
            //绑定密码输入框
            securityKeyboard.bind((EditText) pwdEt, (SafePlain) null);
            securityKeyboard.setEncrypt(true);
            securityKeyboard.setShiftKey(false);
            // Type 0 is set first as the default and then replaced by 1 only for
            // CcbKeyboardLayer.DIG. Every other layer, including null, keeps type 0.
            securityKeyboard.setKbType(0);
            securityKeyboard.setNormalArrange(true);
            if(CcbKeyboardLayer.DIG == keyboardLayer){
                securityKeyboard.setKbType(1);
            }
            //设置密码输入框的最大长度
            securityKeyboard.setInputLength(maxLengthOfPwd);

            //关闭安全键盘
            pwdEt.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // The keyboard is closed whenever the field leaves its window. The listener is
                    // never removed, so each call on the same field adds another one.
                    if(null != securityKeyboard) {
                        securityKeyboard.close(true);
                    }
                }
            });
        } else {

            // A null layer goes to the one-argument overload instead of being passed on as null.
            if(null == keyboardLayer) {
                CcbKeyboard.registerEditText(pwdEt);
            } else{
                CcbKeyboard.registerEditText(pwdEt, keyboardLayer);
            }

        }
    }

}
