/*
 * Hands out objects of classes marked with the nested Bean annotation, building them reflectively
 * and caching the singleton-marked ones by class name in a shared concurrent map. create forwards
 * to the one static SINGLETON. get checks the annotation, reuses a cached instance when one is
 * present, and otherwise calls doCreate, which stores the result only for singletons.
 */
package com.symetor.framework.cache;

import com.symetor.framework.util.CcbLogger;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BeanFactory {
    public static final String TAG = BeanFactory.class.getSimpleName();
    public Map<String, Object> instances = new ConcurrentHashMap<String, Object>();
    public static final BeanFactory SINGLETON = new BeanFactory();

    public <T> T get(Class<T> clazz) {
        if (clazz == null) {
            return null;
        }
        String className = clazz.getName();
        Bean def = clazz.getAnnotation(Bean.class);
        if (def == null) {
            CcbLogger.warn(TAG, className + " has no Bean annotation");
            return null;
        }
        if (def.singleton()) {
            Object o = instances.get(className);
            // isInstance rejects a same-named entry of another class, for example one from another
            // class loader; doCreate then overwrites that entry.
            if (o != null && clazz.isInstance(o)) {
                return (T) o;
            }

            return doCreate(clazz, true);
        } else {
            return doCreate(clazz, false);
        }
    }

    private <T> T doCreate(Class<T> clazz, boolean cache) {
        T instance = null;
        try {
            // Needs an accessible no-argument constructor; otherwise the caught exceptions are
            // printed and null is returned, with nothing cached.
            instance = clazz.newInstance();
            if (cache && instance != null) {
                instances.put(clazz.getName(), instance);
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return instance;
    }

    public static <T> T create(Class<T> clazz) {
        return SINGLETON.get(clazz);
    }

    /**
     * RUNTIME retention lets getAnnotation in get see this marker.
     */
    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Bean {
        boolean singleton() default true;
    }
}
