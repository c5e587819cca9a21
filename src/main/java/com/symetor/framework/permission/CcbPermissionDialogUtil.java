/*
 * Shows a two-button dialog after a permission request was denied, asking the user to enable the
 * permission in system settings, and opens the matching settings screen.
 * showPermissionDeniedDialog builds the message from getPermissionLabel. It also records in
 * isInstallApkPermission whether the install-packages permission was among those passed.
 * jumpSetting reads that flag to choose between the app details screen and the unknown-sources
 * screen, so it depends on the last dialog shown. The unknown-sources screen is opened for a
 * result with the shared request code, and CcbRequestPermissionAct handles that result.
 */
package com.symetor.framework.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.provider.Settings;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.framework.app.ActivityManager;
import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.ui.widget.CcbDialog;
import com.symetor.framework.util.CcbUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 权限申请被普通拒绝后，  弹出提示dialog
 */
public class CcbPermissionDialogUtil {

    /**
     * Lazily created shared instance, so the flag below is shared by every caller.
     */
    public static CcbPermissionDialogUtil mInstance = null;
    public boolean isInstallApkPermission;

    public static synchronized CcbPermissionDialogUtil getInstance() {
        if (mInstance == null) {
            mInstance = new CcbPermissionDialogUtil();
        }
        return mInstance;
    }

    /**
     * 显示拒绝申请权限弹窗
     *
     * @param context
     * @param listener 点击弹窗确认和取消回调
     * @param permission 权限组
     */
    public void showPermissionDeniedDialog(Context context, final OnCcbPermissionDialogClickListener listener, String... permission) {

        // The default message names the permission groups; it is replaced below when installing
        // packages is among the permissions.
        String content = String.format("在设置—应用—星河金融—权限中开启%s权限，以正常使用星河金融功能",getPermissionLabel(permission));
        // Reset on each call so that an earlier install-packages dialog cannot send jumpSetting to
        // the wrong screen.
        isInstallApkPermission = false;
        List<String> permissionList = Arrays.asList(permission);
        if (permissionList != null && permissionList.contains(Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
            content = String.format("在设置—应用—星河金融—安装未知应用中开启%s权限，以正常使用星河金融功能","允许来自此来源的应用");
            isInstallApkPermission = true;
        }
        CcbDialog.showDialog(context, "", content, "取消",
                new CcbDialog.OnClickListenerDelegate() {

                    @Override
                    public void clickDelegate(Dialog dig) {
                        dig.dismiss();

                        if (listener == null) {
                            return;
                        }
                        listener.onCancelClick();
                    }

                }, "去设置",
                new CcbDialog.OnClickListenerDelegate() {

                    @Override
                    public void clickDelegate(Dialog dig) {
                        dig.dismiss();

                        if (listener == null) {
                            // With no listener, the settings screen is opened directly, choosing
                            // the screen from the flag set above.
                            jumpSetting(context);
                            return;
                        }

                        listener.onSettingClick(context);

                    }

                });
    }

    /**
     * 获取权限组名称
     *
     * @param permission 权限
     * @return 权限组名称
     */
    public String getPermissionLabel(String... permission) {

        // Collects group labels separated by "、"; for example, camera and location permissions
        // give their two group names joined by one separator, with no trailing separator.
        StringBuffer label = new StringBuffer();
        try {
            PackageManager pm = CcbApplication.getInstance().getPackageManager();

            for (String p : permission) {
                PermissionInfo pf = pm.getPermissionInfo(p, 0);
                PermissionGroupInfo gpf = pm.getPermissionGroupInfo(pf.group, 0);
                label.append(gpf.loadLabel(pm).toString());
                label.append("、");
            }

            // Drops the trailing separator. With no permissions the length is 0, so this delete
            // throws and the catch leaves an empty string. If a lookup fails partway through, the
            // labels gathered so far are returned.
            label.delete(label.length() - 1, label.length());
        } catch (Exception e) {
            MbsLogManager.logE("==================permission_desc loading error====================");
        }

        return label.toString();
    }


    /**
     * 跳转权限设置
     */
    public void jumpSetting(Context context) {
        if (context == null) {
            // Falls back to the topmost activity when no context is given.
            context = ActivityManager.getInstance().getTopActivity();
        }


        if (isInstallApkPermission) {
            jumpInstallApkPermissionSetting(context);
            return;
        }

        Intent jumpIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse(String.format("package:%s", context.getPackageName())));
        // NEW_TASK lets a non-activity context start the settings screen.
        jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(jumpIntent);
    }

    /**
     * 安装未知应用权限
     *
     * @param context
     */
    public void jumpInstallApkPermissionSetting(Context context) {
        Uri packageURI = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Activity act = CcbUtils.getActFromContext(context);
        // Started for a result with the shared request code so that
        // CcbRequestPermissionAct.onActivityResult can report the outcome. The context must
        // resolve to an activity.
        act.startActivityForResult(intent, CcbPermissionHelper.PERMISSION_REQUEST_CODE);
    }

}
