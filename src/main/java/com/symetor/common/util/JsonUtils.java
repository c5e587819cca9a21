/*
 * Converts between JSON text and Java objects through one Gson instance that is created once when
 * the class loads and then shared by both methods.
 */
package com.symetor.common.util;

import com.google.gson.Gson;

public class JsonUtils {

    private static final Gson gson = new Gson();

    public static <T> T jsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
