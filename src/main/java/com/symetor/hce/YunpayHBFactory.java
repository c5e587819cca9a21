/*
 * Gives callers the interface type, delegating to YunpayHBImpl.getInstance for the object.
 */
package com.symetor.hce;

import com.symetor.hce.impl.YunpayHBImpl;

/**
 * Hands out the SDK.
 */
public class YunpayHBFactory {

    public static YunpayHBInterface getInstance() {
        return YunpayHBImpl.getInstance();
    }
}
