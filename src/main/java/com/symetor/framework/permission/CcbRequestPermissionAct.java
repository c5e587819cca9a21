/*
 * Translucent intermediate activity that requests the permissions passed by CcbPermissionHelper
 * and reports results to the listener held by that helper. For ordinary permissions it calls the
 * system request, then splits the answer into denied and granted lists. When install-packages is
 * among them, it first shows a dialog. That dialog's settings button opens the unknown-sources
 * screen, whose result arrives in onActivityResult. Each result path finishes the activity before
 * reporting.
 */
package com.symetor.framework.permission;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.widget.CcbDialog;
import com.symetor.framework.util.CcbUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 权限申请中间页
 */
public class CcbRequestPermissionAct extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //这里需要先获取样式
        Intent intent = getIntent();
        // The theme must be set before super.onCreate, which is why the intent is read first.
        boolean isFullscreen = intent.getBooleanExtra(CcbPermissionHelper.BUNDLE_IS_FULLSCREEN, false);
        if (isFullscreen) {
            setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);    //半透明全屏样式
        } else {
            setTheme(R.style.CcbAppBaseTheme_Translucent);//透明样式
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and above, the status bar and task colors follow the current skin.
                getWindow().setStatusBarColor(CcbSkinColorTool.getInstance().getSkinColor());
                ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(null, null, CcbSkinColorTool.getInstance().getPressedColor());
                setTaskDescription(taskDescription);
            }

        }
        super.onCreate(savedInstanceState);
        //设置方向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // An empty view keeps the page blank behind the system or custom dialog.
        setContentView(new View(this));

        if (intent == null) {
            finish();
            return;
        }

        final String[] permissions = intent.getStringArrayExtra(CcbPermissionHelper.BUNDLE_PERMISSION);

        if (permissions == null || permissions.length == 0) {
            finish();
            return;
        }

        List<String> permissionList = Arrays.asList(permissions);
        // Install-packages is not a runtime permission, so it goes through settings instead. On
        // this path, any other permissions in the same array are not requested.
        if (permissionList != null && permissionList.contains(Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
            String tip = intent.getStringExtra(CcbPermissionHelper.BUNDLE_REQUEST_INSTALL_PERMISSION_TIP);
            if (TextUtils.isEmpty(tip)) {
                tip = "请先在手机系统设置中允许星河金融安装其他应用";
            }
            CcbDialog.showDialog(this, "", tip, "取消",
                    new CcbDialog.OnClickListenerDelegate() {

                        @Override
                        public void clickDelegate(Dialog dig) {
                            dig.dismiss();
                            // Cancel closes the page and reports the whole requested array as
                            // failed.
                            finish();
                            ICcbPermissionListener listener = CcbPermissionHelper.getInstance().getListener();
                            if (listener != null) {
                                listener.onPermissionRequestFailed(permissions);
                            }
                        }

                    }, "去设置",
                    new CcbDialog.OnClickListenerDelegate() {

                        @Override
                        public void clickDelegate(Dialog dig) {
                            // The dialog stays open; the result comes back through
                            // onActivityResult with the shared request code.
                            CcbPermissionDialogUtil.getInstance().jumpInstallApkPermissionSetting(CcbRequestPermissionAct.this);

                        }

                    });
        } else {
            ActivityCompat.requestPermissions(this, permissions, CcbPermissionHelper.PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishing first closes the page whatever the request code or result.
        finish();
        switch (requestCode) {
            case CcbPermissionHelper.PERMISSION_REQUEST_CODE:
                ICcbPermissionListener listener = CcbPermissionHelper.getInstance().getListener();
                if (listener == null) {
                    return;
                }
                String permission = Manifest.permission.REQUEST_INSTALL_PACKAGES;
                // Success requires both RESULT_OK and a fresh check of the actual permission
                // state.
                if (resultCode == Activity.RESULT_OK && CcbUtils.hasAppPermission(permission)) {
                    listener.onPermissionRequestSuccess(permission);
                } else {
                    listener.onPermissionRequestFailed(permission);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        finish();
        switch (requestCode) {
            case CcbPermissionHelper.PERMISSION_REQUEST_CODE:
                List<String> deniedList = new ArrayList<String>();
                List<String> grantedList = new ArrayList<String>();
                // Relies on grantResults matching permissions index by index, as the system
                // returns them.
                int permissionsLength = permissions.length;

                for (int i = 0; i < permissionsLength; i++) {
                    String permission = permissions[i];
                    int result = grantResults[i];
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        grantedList.add(permission);
                    } else {
                        deniedList.add(permission);
                    }
                }

                ICcbPermissionListener listener = CcbPermissionHelper.getInstance().getListener();

                if (listener == null) {
                    return;
                }

                // Denials are reported before grants, and both callbacks can fire. For example,
                // with CAMERA granted and RECORD_AUDIO denied, onPermissionRequestFailed gets
                // [RECORD_AUDIO], then onPermissionRequestSuccess gets [CAMERA]. An empty result
                // fires neither callback.
                if (deniedList.size() > 0) {
                    listener.onPermissionRequestFailed(deniedList.toArray(new String[deniedList.size()]));
                }

                if (grantedList.size() > 0) {
                    listener.onPermissionRequestSuccess(grantedList.toArray(new String[grantedList.size()]));
                }

                break;
        }
    }

}
