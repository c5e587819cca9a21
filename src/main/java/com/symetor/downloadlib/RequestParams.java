/*
 * Collects named query values in insertion order. Adding a name that is already present replaces
 * its value but keeps its position.
 */
package com.symetor.downloadlib;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query parameters of a download.
 */
public class RequestParams {

    public final Map<String, String> params = new LinkedHashMap<String, String>();

    public void addParameter(String name, String value) {
        params.put(name, value);
    }
}
