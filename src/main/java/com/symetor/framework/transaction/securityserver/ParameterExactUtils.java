/*
 * Turns a request object into its parameter map by reflection. Each public field of the given
 * class that carries the Parameter annotation is read and turned into text. The text is stored
 * under the annotation's name, or under the field's own name when that name is empty.
 */
package com.symetor.framework.transaction.securityserver;

import android.text.TextUtils;

import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.mobile.platform.utils.MbsLogManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * The Parameter fields of a request as a map of parameter names to values; empty optional ones are
 * left out.
 */
public class ParameterExactUtils {

    /**
     * request must be an instance of requestClass, or field.get throws an IllegalArgumentException
     * that is not caught here. getFields also returns inherited public fields, and the HashMap
     * keeps no field order.
     */
    public static Map<String, String> getRequestParams(Object request, Class<?> requestClass) {
        Map<String, String> params = new HashMap<String, String>();
        for (Field field : requestClass.getFields()) {
            TransactionRequest.Parameter parameter = field.getAnnotation(TransactionRequest.Parameter.class);
            if (parameter == null) {
                continue;
            }
            try {
                Object value = field.get(request);
                // A null value and an empty string both end up as "". Such a value is skipped
                // unless required() is set, so a required null field is sent as an empty string.
                String text = value == null ? "" : String.valueOf(value);
                if (TextUtils.isEmpty(text) && !parameter.required()) {
                    continue;
                }
                params.put(TextUtils.isEmpty(parameter.name()) ? field.getName() : parameter.name(), text);
            } catch (IllegalAccessException e) {
                // A field that cannot be read is logged and left out, and the remaining fields are
                // still collected.
                MbsLogManager.logE(e.toString());
            }
        }
        return params;
    }
}
