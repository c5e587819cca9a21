/*
 * Four keyboard layers, each holding a short label that toString returns instead of the constant
 * name.
 */
package com.symetor.framework.keyboard;

/**
 * 键盘布局
 */
public enum CcbKeyboardLayer {

    LOW("Abc"), CAP("ABC"), DIG("123"), SYM("符");

    public String keyType;

    private CcbKeyboardLayer(String keyType) {
        this.keyType = keyType;
    }

    @Override
    public String toString() {
        return keyType;
    }

}
