/*
 * Routes string-keyed calls to ModuleApi implementations listed in the conf/framework.json asset.
 * The static instance is built when the class is first used, and its constructor reads the asset's
 * "apis" array once. It loads each named class by reflection and caches one instance under a key
 * made from its Expose annotation. Every call overload funnels into doCall, which looks up that
 * key and passes the context, params and listener to the cached object.
 */
package com.symetor.framework.modular;

import android.content.Context;

import com.symetor.framework.async.ResultListener;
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

public class ModularHelper {

    public static final String TAG = ModularHelper.class.getSimpleName();

    /**
     * Created eagerly when the class is first used, so CcbContextUtils must already supply its
     * context by then, because the constructor opens the asset through it.
     */
    public static ModularHelper instance = new ModularHelper();

    /**
     * Keys are the Expose moduleId, an underscore and the Expose id; for example, moduleId "pay"
     * with id "open" gives "pay_open". A later config entry with the same pair replaces the
     * earlier one.
     */
    public Map<String, ModuleApi> apiCache = new ConcurrentHashMap<String, ModuleApi>();

    public ModularHelper() {
        initApis();
    }

    public static void call(final Context context, final String moduleId, final String apiId) {
        call(context, moduleId, apiId, null);
    }

    public static void call(final Context context, final String moduleId, final String apiId, final ResultListener<?> resultListener) {
        call(context, moduleId, apiId, null, resultListener);
    }

    public static void call(final Context context, final String moduleId, final String apiId, final Map<String, Object> params, final ResultListener<?> resultListener) {
        instance.doCall(context, moduleId, apiId, params, resultListener);
    }

    private void doCall(final Context context, final String moduleId, final String apiId, final Map<String, Object> params, final ResultListener<?> resultListener) {
        // Must be built exactly as in initApis, or cached apis are never found.
        ModuleApi api = apiCache.get(moduleId + "_" + apiId);
        if (api != null) {
            // Any Throwable from onCall, errors included, is logged. When a listener exists, it is
            // also reported there with a null result; without a listener the failure is only
            // logged.
            try {
                api.onCall(context, params, resultListener);
            } catch (Throwable e) {
                CcbLogger.error(TAG, "Failed to call " + api.getClass(), e);
                if (resultListener != null) {
                    resultListener.onExecuted(null, new Exception("方法调用失败", e));
                }
            }
        } else {
            // An unregistered key is not logged. Only a listener learns of it, through a null
            // result and an exception, so a call without a listener does nothing.
            if (resultListener != null) {
                resultListener.onExecuted(null, new Exception("该方法暂时不支持"));
            }
        }
    }

    private void initApis() {
        InputStream is = null;
        try {
            is = CcbContextUtils.getCcbContext().getApplicationContext().getAssets().open("conf/framework.json");
            CcbLogger.debug(TAG, "is[" + is + "]");

            // The whole asset is gathered as bytes before decoding, so a multibyte UTF-8 character
            // split across two 1024-byte reads is still decoded intact.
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
            // getJSONArray throws JSONException when "apis" is absent; that lands in the outer
            // catch and leaves the cache empty.
            JSONArray apis = conf.getJSONArray("apis");

            int count = apis.length();
            for (int i = 0; i < count; i++) {
                JSONObject jo = apis.getJSONObject(i);
                // A missing "api" key throws JSONException out of the loop, so the outer catch
                // ends loading and later entries are skipped, while the class errors below skip
                // only the current entry.
                String apiName = jo.getString("api");
                CcbLogger.debug(TAG, "Api[" + apiName + "]");
                try {
                    Class<?> clazz = Class.forName(apiName);
                    if (!ModuleApi.class.isAssignableFrom(clazz)) {
                        CcbLogger.warn(TAG, apiName + " not implements ModuleApi");
                        continue;
                    }
                    ModuleApi.Expose expose = clazz.getAnnotation(ModuleApi.Expose.class);
                    if (expose == null) {
                        CcbLogger.warn(TAG, apiName + " has no Expose annotation");
                        continue;
                    }
                    // newInstance needs an accessible no-argument constructor; otherwise
                    // InstantiationException or IllegalAccessException skips just this entry.
                    ModuleApi moduleApi = (ModuleApi) clazz.newInstance();
                    apiCache.put(expose.moduleId() + "_" + expose.id(), moduleApi);
                } catch (ClassNotFoundException e) {
                    CcbLogger.warn(TAG, "No class for " + apiName, e);
                } catch (InstantiationException e) {
                    CcbLogger.warn(TAG, "Can't instantiate " + apiName, e);
                } catch (IllegalAccessException e) {
                    CcbLogger.warn(TAG, "Failed to instantiate " + apiName, e);
                }
            }
        } catch (IOException e) {
            CcbLogger.warn(TAG, "Failed to read framework.json", e);
        } catch (JSONException e) {
            CcbLogger.warn(TAG, "Failed to convert framework.json", e);
        } finally {
            // Close failures are ignored, since reading has already finished or failed by this
            // point.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

}
