package com.symetor.framework.modular;

import android.content.Context;

import com.symetor.framework.async.ResultListener;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Map;

/**
 * A module function callable through ModularHelper; classes are listed under "apis" in
 * conf/framework.json.
 */
public interface ModuleApi {

    /**
     * Runtime retention lets moduleId and id be read by reflection from the listed classes.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface Expose {
        String moduleId();

        String id();
    }

    void onCall(Context context, Map<String, Object> params, ResultListener<?> resultListener);
}
