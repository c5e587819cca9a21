/*
 * Static helpers for permission and target SDK checks, finding the Activity behind a Context,
 * detecting full-screen mode, reading streams, assets and bitmaps, checking the active network
 * type, reading version strings from CcbGlobal, and logging a short call stack. hasAppPermission,
 * getTargetSdkVersion and asset_getFile use CcbApplication.getInstance(), as do the network checks
 * when given a null context, so these need the application instance to exist first. A missing
 * asset or picture path is logged at debug level and returned as null instead of being thrown.
 */
package com.symetor.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.config.CcbGlobal;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Framework helpers: permissions, assets, streams, network type and versions.
 */
public class CcbUtils {

    public static final String TAG = "CcbUtils";
    /** resource type names for Resources.getIdentifier */
    public static final String defType = "drawable";
    public static final String defTypeMipmap = "mipmap";

    /**
     * The check runs against the application context, so the answer is for the whole app at this
     * moment and not for a particular activity.
     */
    public static boolean hasAppPermission(String permission) {
        return ContextCompat.checkSelfPermission(CcbApplication.getInstance(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static int getTargetSdkVersion() {
        return CcbApplication.getInstance().getApplicationInfo().targetSdkVersion;
    }

    /**
     * The activity a context stands for, unwrapping ContextWrappers; null when there is none.
     */
    public static Activity getActFromContext(Context context) {
        // Walks the chain of base contexts. A ContextThemeWrapper around an Activity yields that
        // Activity, while an Application unwraps down to a context that is not a wrapper and gives
        // null.
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            // A wrapper whose base is itself would make the loop run forever, so it ends the
            // search with null.
            if (base == context) {
                return null;
            }
            context = base;
        }
        return null;
    }

    public static boolean isFullScreen(Activity activity) {
        if (activity == null) {
            return false;
        }
        // FLAG_FULLSCREEN is a single bit, so the masked value equals the flag exactly when that
        // bit is set.
        int flags = activity.getWindow().getAttributes().flags;
        return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    /**
     * Reads the whole stream as text (UTF-8 when no charset is given) and closes it.
     */
    public static String stream_2String(InputStream is, String charsetName) throws IOException {
        // A null stream gives null, not an empty string.
        if (is == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 4096-byte chunks until read returns -1; only the first len bytes of each
            // chunk are valid.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // An unknown charset name makes toString throw UnsupportedEncodingException, which is
            // an IOException, and the finally block still closes the stream.
            return out.toString(TextUtils.isEmpty(charsetName) ? "UTF-8" : charsetName);
        } finally {
            is.close();
        }
    }

    /**
     * Opens an asset of the application; null when it does not exist.
     */
    public static InputStream asset_getFile(String fileName) {
        try {
            // The caller owns the returned stream and must close it.
            return CcbApplication.getInstance().getAssets().open(fileName);
        } catch (IOException e) {
            CcbLogger.debug(TAG, "asset not found: " + fileName);
            return null;
        }
    }

    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        // RGB_565 uses two bytes per pixel instead of four and has no alpha channel, so
        // transparent areas of the resource are not kept.
        return BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, opt);
    }

    /**
     * Decodes a local picture: an asset path first, else a file path.
     */
    public static Bitmap readBitMap(Context context, String path) {
        InputStream is = null;
        try {
            // The asset lookup is tried first. Only when it throws IOException is the path opened
            // as a file, and a FileNotFoundException from that reaches the outer catch.
            try {
                is = context.getAssets().open(path);
            } catch (IOException e) {
                is = new FileInputStream(path);
            }
            // decodeStream returns null for data it cannot decode, so null can also mean an
            // unreadable picture, not only a missing one.
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            CcbLogger.debug(TAG, "picture not found: " + path);
            return null;
        } finally {
            // Closes whichever stream was opened and swallows close failures, so they cannot
            // replace the decoded result.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static boolean isWIFI(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Both checks need a connected active network, so a connected network of any other type
        // makes both isWIFI and isMobile return false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobile(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        // A null context falls back to the application instance.
        if (context == null) {
            context = CcbApplication.getInstance();
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both give null, which the
        // callers treat as not connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** technical version, e.g. "4.09001" */
    public static String getTecVersion() {
        return CcbGlobal.CCB_MBC_TECHNIQUVERSION;
    }

    /** client version, e.g. "4.09" */
    public static String getMobileClientVersion() {
        return CcbGlobal.CCB_MBC_VERSION;
    }

    public static void printCallStack() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder();
        // Logs at most seven frames, from index 3 through 9, each on its own "at" line.
        for (int i = 3; i < stack.length && i < 10; i++) {
            sb.append("\n  at ").append(stack[i]);
        }
        CcbLogger.debug(TAG, sb.toString());
    }
}
