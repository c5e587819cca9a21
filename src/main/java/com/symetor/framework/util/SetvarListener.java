package com.symetor.framework.util;

/**
 * Gives the value of a client variable by name.
 */
public interface SetvarListener {
    /**
     * Looks up by name alone; the two-argument form chooses application or page variables.
     */
    String getSetvarValue(String name);

    /** getAppVar: read the application's variable rather than the page's */
    String getSetvarValue(String name, boolean getAppVar);
}
