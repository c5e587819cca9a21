/*
 * Maps group and page names to Entry objects that start pages, built from the "entries" array of
 * the same conf/framework.json asset that ModularHelper reads. getInstance creates the shared
 * manager lazily under a lock, and the constructor fills entryCache once by reflection. go then
 * looks up the key and calls start on the matching entry with the given params.
 */
package com.symetor.framework.navigation;

import android.content.Context;

import com.symetor.framework.util.CcbContextUtils;
import com.symetor.framework.util.CcbLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理 Page 页面之间的跳转
 */
@Deprecated
public class NavigationManager {

    public static final String TAG = NavigationManager.class.getSimpleName();

    public static NavigationManager instance = null;

    /**
     * Keyed by the Expose moduleId, an underscore and the Expose id; duplicates keep the last
     * entry listed in the asset.
     */
    public Map<String, Entry> entryCache = new ConcurrentHashMap<>();

    /**
     * Public, so each direct construction re-reads and re-parses the asset instead of sharing the
     * cache held by getInstance's manager.
     */
    public NavigationManager() {
        initEntries();
    }

    /**
     * Synchronized on the class, so two threads calling it first at the same time cannot both
     * construct a manager.
     */
    public synchronized static NavigationManager getInstance() {
        if (instance == null) {
            instance = new NavigationManager();
        }
        return instance;
    }

    @Deprecated
    public void go(Context context, String group, String page) {
        go(context, group, page, null);
    }

    @Deprecated
    public void go(Context context, String group, String page, Map<String, Object> params) {
        // group plays the role of Expose.moduleId and page that of Expose.id; for example, group
        // "home" and page "main" look up "home_main".
        Entry entry = entryCache.get(group + "_" + page);
        // An unknown key does nothing and logs nothing, and go returns no result, so callers
        // cannot tell whether a page started.
        if (entry != null) {
            try {
                // Exceptions from start are logged and swallowed; Errors are not caught and reach
                // the caller.
                entry.start(context, params);
            } catch (Exception e) {
                CcbLogger.error(TAG, "Failed to go " + entry.getClass(), e);
            }
        }
    }

    @Deprecated
    private void initEntries() {
        InputStream is = null;
        try {
            is = CcbContextUtils.getCcbContext().getApplicationContext().getAssets().open("conf/framework.json");
            CcbLogger.debug(TAG, "is[" + is + "]");

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte buf[] = new byte[1024];
            int len;
            while ((len = is.read(buf)) != -1) {
                CcbLogger.debug(TAG, "read[" + len + "]");
                baos.write(buf, 0, len);
            }
            String configs = baos.toString("UTF-8");
            CcbLogger.error(TAG, "Config:" + configs.replace('\r', ' '));
            JSONObject conf = new JSONObject(configs);
            JSONArray entries = conf.getJSONArray("entries");

            int count = entries.length();
            for (int i = 0; i < count; i++) {
                JSONObject jo = entries.getJSONObject(i);
                // As in ModularHelper, a missing "entry" key aborts the whole loop through the
                // outer JSONException catch, while class lookup or instantiation failures skip
                // only this entry.
                String entryName = jo.getString("entry");
                CcbLogger.debug(TAG, "Entry[" + entryName + "]");
                try {
                    Class<?> clazz = Class.forName(entryName);
                    if (!Entry.class.isAssignableFrom(clazz)) {
                        CcbLogger.warn(TAG, entryName + " not implements Entry");
                        continue;
                    }
                    Entry.Expose expose = clazz.getAnnotation(Entry.Expose.class);
                    if (expose == null) {
                        CcbLogger.warn(TAG, entryName + " has no Expose annotation");
                        continue;
                    }
                    // Requires an accessible no-argument constructor; otherwise the entry is
                    // skipped with a warning.
                    Entry entry = (Entry) clazz.newInstance();
                    entryCache.put(expose.moduleId() + "_" + expose.id(), entry);
                } catch (ClassNotFoundException e) {
                    CcbLogger.warn(TAG, "No class for " + entryName, e);
                } catch (InstantiationException e) {
                    CcbLogger.warn(TAG, "Can't instantiate " + entryName, e);
                } catch (IllegalAccessException e) {
                    CcbLogger.warn(TAG, "Failed to instantiate " + entryName, e);
                }
            }
        } catch (IOException e) {
            CcbLogger.warn(TAG, "Failed to read framework.json", e);
        } catch (JSONException e) {
            CcbLogger.warn(TAG, "Failed to convert framework.json", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

}
