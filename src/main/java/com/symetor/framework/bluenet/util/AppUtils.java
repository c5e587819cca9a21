/*
 * Reads the host application's package name, label and icon from its Context and PackageManager.
 * It can also look up an icon resource by name, falling back to the application icon when none is
 * found.
 */
package com.symetor.framework.bluenet.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * Name, package and icon of the host application.
 */
public class AppUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    public static Drawable getAppIcon(Context context) {
        return context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
    }

    /** the drawable (or mipmap) of that name, else the application's icon */
    public static Drawable getAppIcon(Context context, String iconName) {
        // A null or empty name skips the lookup. getIdentifier returns 0 when no resource matches,
        // so drawable is tried first and then mipmap. For example, a name that exists only under
        // mipmap is found by the second lookup. If both lookups fail, the application icon is
        // returned.
        if (!TextUtils.isEmpty(iconName)) {
            int id = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
            if (id == 0) {
                id = context.getResources().getIdentifier(iconName, "mipmap", context.getPackageName());
            }
            if (id != 0) {
                return context.getResources().getDrawable(id);
            }
        }
        return getAppIcon(context);
    }
}
