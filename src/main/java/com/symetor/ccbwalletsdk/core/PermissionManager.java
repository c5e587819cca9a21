/*
 * Starts runtime permission requests and checks whether permissions are held. requestPermissions
 * stores the callback and context in the singleton, then launches RequestPermissionAct with the
 * names. When the system answers, that activity reads the callback back through getCallback. Only
 * one request is tracked at a time, because each call overwrites the stored callback.
 */
package com.symetor.ccbwalletsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.symetor.ccbwalletsdk.RequestPermissionAct;

public class PermissionManager {

    public static PermissionManager instance;

    public static synchronized PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    public PermissionCallback callback;

    public Context context;

    public void requestPermissions(Context context,
                                   PermissionCallback callback,
                                   String... permissions) {
        this.callback = callback;
        this.context = context;
        int targetSdk = getTargetSdk(context);
        // Runtime requests need both the app's target SDK and the device to be at Android 6.0 or
        // higher. Otherwise the callback is denied at once with every requested name, and no UI is
        // shown.
        if (targetSdk < VERSION_CODES.M || Build.VERSION.SDK_INT < VERSION_CODES.M) {//小于6.0 直接走到拒绝
            callback.onDenied(permissions);
            return;
        }

        Intent intent = new Intent(context, RequestPermissionAct.class);
        // getActivity unwraps the context to find the activity whose fullscreen flag is passed
        // along.
        intent.putExtra("bundle_is_fullscreen", isFullScreen(getActivity(context)));
        intent.putExtra("bundle_permission", permissions);
        this.context.startActivity(intent);
    }

    public static int getTargetSdk(Context context) {
        // Stays 0 when the package info cannot be read, and callers treat 0 as below Android 6.0.
        int targetSdk = 0;
        try {
            String packageName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);

            targetSdk = pi.applicationInfo.targetSdkVersion;
        } catch (Exception e) {
        }

        return targetSdk;
    }

    public static boolean isFullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags &
                WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    @Nullable
    public static Activity getActivity(@Nullable Context context) {
        if (context == null) return null;
        // ContextWrapper chains are followed through getBaseContext until an Activity is found;
        // any other kind of context yields null.
        if (context instanceof Activity) return (Activity) context;
        if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public PermissionCallback getCallback() {
        return callback;
    }

    public static boolean hasPermission(Context context, String permission) {
        // An empty permission name counts as held.
        if (TextUtils.isEmpty(permission)) {
            return true;
        }
        int targetSdk = getTargetSdk(context);
        // For a target below 23, PermissionChecker is used because it also reflects app-op
        // revocations, which a plain self-permission check misses for such apps.
        if (targetSdk < VERSION_CODES.M) {
            return PermissionChecker.checkSelfPermission(context, permission)
                    == PackageManager.PERMISSION_GRANTED;
        } else {
            return ContextCompat.checkSelfPermission(context, permission)
                    == PackageManager.PERMISSION_GRANTED;
        }
    }
}
