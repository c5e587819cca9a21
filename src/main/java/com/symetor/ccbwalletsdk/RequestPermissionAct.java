/*
 * A nearly invisible activity that runs the system permission request, since
 * ActivityCompat.requestPermissions needs an Activity to send results to. PermissionManager starts
 * it with the permission names in the "bundle_permission" extra. It asks for them with request
 * code 65280, finishes itself, and reports the outcome to the callback that PermissionManager
 * holds. The callback is read from the singleton only when the result arrives, so it belongs to
 * whichever request was started last.
 */
package com.symetor.ccbwalletsdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.symetor.ccbwalletsdk.core.PermissionCallback;
import com.symetor.ccbwalletsdk.core.PermissionManager;
import com.symetor.framework.util.CcbUtils;

import java.util.ArrayList;
import java.util.List;

public class RequestPermissionAct extends Activity {

    /**
     * {@link Activity#onActivityResult}.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // finish() runs first so the transparent window closes for any request code; the callback
        // still runs later in this method.
        finish();
        switch (requestCode) {
            case 65280:
                PermissionCallback callback = PermissionManager.getInstance().getCallback();
                if (callback != null) {
                    // The permission counts as granted only when the activity returned OK and the
                    // permission is actually held now; any other outcome is reported as denied.
                    if (resultCode == Activity.RESULT_OK
                            && CcbUtils.hasAppPermission(Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
                        callback.onGranted(Manifest.permission.REQUEST_INSTALL_PACKAGES);
                    } else {
                        callback.onDenied(Manifest.permission.REQUEST_INSTALL_PACKAGES);
                    }
                }
                break;
        }
    }

    /**
     * {@link Activity#onCreate}.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();

        if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
            // 全透明状态栏
            getWindow().getDecorView().setSystemUiVisibility(
                    // Activity全屏显示，但状态栏不会被覆盖掉，状态栏背景透明
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            // Activity全屏显示，且状态栏被覆盖掉
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        Window window = getWindow();
        // A 1x1 window pinned to the top-left corner keeps the activity from visibly covering the
        // caller while the system dialog is shown.
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.height = 1;
        params.width = 1;
        window.setAttributes(params);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(new View(this));

        // With no intent or no permissions there is nothing to ask, so the activity closes without
        // calling the callback.
        if (intent == null) {
            finish();
            return;
        }

        String[] permissions = intent.getStringArrayExtra("bundle_permission");
        if (permissions == null || permissions.length == 0) {
            finish();
            return;
        }

        // onRequestPermissionsResult must match this same request code; any other code falls into
        // the default branch and no callback fires.
        ActivityCompat.requestPermissions(
                this,
                permissions,
                65280
        );
    }

    /**
     * {@link Activity#onRequestPermissionsResult}.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                     int[] grantResults) {
        finish();
        switch (requestCode) {
            case 65280: {
                List<String> denied = new ArrayList<>();
                List<String> granted = new ArrayList<>();

                // Each name is sorted by its own grant result, since the two arrays are parallel.
                // If the system returns empty arrays, both lists stay empty and no callback is
                // called.
                int length = permissions.length;
                for (int i = 0; i < length; i++) {
                    String permission = permissions[i];
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        granted.add(permission);
                    } else {
                        denied.add(permission);
                    }
                }
                PermissionCallback callback = PermissionManager.getInstance().getCallback();
                if (callback != null) {
                    // A single denial fails the whole request and reports only the denied names.
                    // For example, CAMERA granted and WRITE_EXTERNAL_STORAGE denied calls onDenied
                    // with just WRITE_EXTERNAL_STORAGE, so the caller's retry in onGranted does
                    // not run.
                    if (denied.size() > 0) {
                        callback.onDenied(denied.toArray(new String[denied.size()]));
                    } else if (granted.size() > 0) {
                        if (granted.size() == permissions.length) {
                            callback.onGranted(granted.toArray(new String[granted.size()]));
                        } else {
                            callback.onDenied(denied.toArray(new String[denied.size()]));
                        }
                    }
                }
                break;
            }

            default:
                break;
        }
    }
}
