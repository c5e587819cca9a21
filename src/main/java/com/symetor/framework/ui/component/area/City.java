/*
 * An Area for a city; it adds nothing to the code and name.
 */
package com.symetor.framework.ui.component.area;

/**
 * 城市.
 */
public class City extends Area {

    public City(String code, String name) {
        super(code, name);
    }
}
