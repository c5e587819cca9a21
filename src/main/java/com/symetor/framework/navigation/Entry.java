package com.symetor.framework.navigation;

import android.content.Context;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Map;

/**
 * A page that NavigationManager can open; classes are listed under "entries" in conf/framework.json.
 */
public interface Entry {

    /**
     * Runtime retention lets moduleId and id be read by reflection from the listed classes.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface Expose {
        String moduleId();

        String id();
    }

    void start(Context context, Map<String, Object> params);
}
