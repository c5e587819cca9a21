/*
 * An Area for a province; it adds nothing to the code and name.
 */
package com.symetor.framework.ui.component.area;

/**
 * 省份.
 */
public class Province extends Area {

    public Province(String code, String name) {
        super(code, name);
    }
}
