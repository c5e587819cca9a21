/*
 * Creates, removes and looks up home-screen shortcuts. On Android O and later, createShortcut asks
 * ShortcutManager to pin a shortcut. On earlier versions it and removeShortcut first check the
 * launcher install or uninstall permission through CcbPermissionHelper, then send the legacy
 * launcher broadcasts built by addShortcut and deleteShortcut. hasShortcut and checkShortcut query
 * the launcher favorites table. getUriFromLauncher builds its URI from the provider authority
 * found by getAuthorityFromPermission, then from the current launcher package, and finally from
 * fixed per-version authorities. No state is kept between calls.
 */
package com.symetor.framework.util;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.framework.permission.CcbPermissionDialogUtil;
import com.symetor.framework.permission.CcbPermissionHelper;
import com.symetor.framework.permission.ICcbPermissionListener;

import java.util.List;

public class ShortCutUtils {

    /**
     * Actions for the legacy broadcast path used by addShortcut and deleteShortcut.
     */
    public static final String ACTION_ADD_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    public static final String ACTION_REMOVE_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";

    /**
     * 创建图标
     *
     * @param context      上下文
     * @param name         名称
     * @param launcherIntent      intent
     * @param resourceId   资源文件id
     * @param mPinShortcutId 唯一识别符
     */
    public static void createShortcut(Context context, final String name, final Intent launcherIntent, int resourceId, String mPinShortcutId) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            // Scans the pinned shortcuts for the requested id. id stays empty when no pinned
            // shortcut matches.
            List<ShortcutInfo> infos = shortcutManager.getPinnedShortcuts();
            String id = "";
            for (int i = 0; i < infos.size(); i++) {
                ShortcutInfo info = infos.get(i);
                if (info.getId().equals(mPinShortcutId)){
                    id = info.getId();
                    // If a pinned shortcut with this id exists but is disabled, the method returns
                    // silently, with no toast and no new pin request.
                    if (!info.isEnabled()) return;
                    break;
                }
            }
            // Reaching this point with a matching id means an enabled pinned copy exists, so the
            // user is told and nothing is requested.
            if (mPinShortcutId.equals(id)){
                Toast.makeText(context, name + "快捷方式已存在", Toast.LENGTH_SHORT).show();
                return;
            }
            // If the launcher cannot pin shortcuts, the method ends with no request and no
            // feedback.
            if (shortcutManager.isRequestPinShortcutSupported()) { //启动器是否支持创建固定快捷方式
                ShortcutInfo info = new ShortcutInfo.Builder(context, mPinShortcutId)
                        .setIcon(Icon.createWithResource(context, resourceId))
                        .setShortLabel(name)
                        .setIntent(launcherIntent)
                        .build(); //快捷方式的具体信息
                // The callback broadcast is aimed explicitly at shortcutReceiver. Request code 0
                // with FLAG_UPDATE_CURRENT means repeated calls reuse and update one
                // PendingIntent.
                Intent reIn = new Intent(context,shortcutReceiver.class);
                PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(context,0,reIn,PendingIntent.FLAG_UPDATE_CURRENT);
                // This only asks the launcher. The user confirms the pin, and the IntentSender
                // fires only once the shortcut is actually pinned.
                shortcutManager.requestPinShortcut(info, shortcutCallbackIntent.getIntentSender());
            }
        } else {
            // Before O, creation goes through the legacy broadcast, which needs the launcher's
            // install permission.
            if (!CcbUtils.hasAppPermission("com.android.launcher.permission.INSTALL_SHORTCUT")){

                CcbPermissionHelper.getInstance().requestPermission(context, new ICcbPermissionListener() {
                    @Override
                    public void onPermissionRequestSuccess(String... strings) {

                    }

                    @Override
                    public void onPermissionRequestFailed(String... strings) {
                        // Creation runs only from the failure callback, and only when its
                        // permission array is empty. A non-empty array shows the denied dialog,
                        // and the success callback does nothing.
                        if (strings.length == 0){
                            Toast.makeText(context , "开始创建快捷方式",Toast.LENGTH_SHORT).show();
                            addShortcut(context, name, launcherIntent, resourceId);
                        }else {
                            CcbPermissionDialogUtil.getInstance().showPermissionDeniedDialog(context, null, strings);
                        }
                    }
                }, "com.android.launcher.permission.INSTALL_SHORTCUT");

            }else {
                // With the permission already held, the broadcast is sent at once.
                Toast.makeText(context , "开始创建快捷方式",Toast.LENGTH_SHORT).show();
                addShortcut(context, name, launcherIntent, resourceId);
            }
        }
    }

    /**
     * 删除快捷方式
     *
     * @param context 上下文
     * @param name    名称
     * @param launcherIntent intent
     */
    public static void removeShortcut(Context context, final String name, final Intent launcherIntent) {
        // Follows the same pattern as the pre-O create path, but with no version check and no
        // toast. Deletion runs at once when the permission is held, and otherwise only from the
        // failure callback with an empty array.
        if (!CcbUtils.hasAppPermission("com.android.launcher.permission.UNINSTALL_SHORTCUT")){
            CcbPermissionHelper.getInstance().requestPermission(context, new ICcbPermissionListener() {
                @Override
                public void onPermissionRequestSuccess(String... strings) {

                }

                @Override
                public void onPermissionRequestFailed(String... strings) {
                    if (strings.length == 0){
                        deleteShortcut(context, name, launcherIntent);
                    }else {
                        CcbPermissionDialogUtil.getInstance().showPermissionDeniedDialog(context, null, strings);
                    }
                }
            }, "com.android.launcher.permission.UNINSTALL_SHORTCUT");
        }else {
            deleteShortcut(context, name, launcherIntent);
        }
    }

    /**
     * 判读方法是否已经存在快捷方式
     *
     * @param context 上下文
     * @param title   名称
     * @return -1：无权限；1：存在；0：不存在
     */
    public static int hasShortcut(Context context, String title) {
        // Tries the stock launcher permission first. If no installed provider uses it, the
        // permission is rebuilt from the default launcher package: "com.example.home" gives
        // "com.example.home.permission.READ_SETTINGS". With no default launcher the package is "",
        // which gives ".permission.READ_SETTINGS".
        String permission = "com.android.launcher.permission.READ_SETTINGS";
        String authority = getAuthorityFromPermission(context, permission);
        if (authority == null || authority.trim().equals("")) {
            permission = getCurrentLauncherPackageName(context) + ".permission.READ_SETTINGS";
        }

        if (!CcbUtils.hasAppPermission(permission)) {

            CcbPermissionHelper.getInstance().requestPermission(context, new ICcbPermissionListener() {
                @Override
                public void onPermissionRequestSuccess(String... strings) {

                }

                @Override
                public void onPermissionRequestFailed(String... strings) {
                    if (strings.length == 0) return;
                    CcbPermissionDialogUtil.getInstance().showPermissionDeniedDialog(context, null, strings);
                }
            }, permission);
            // The request is only started, and -1 is returned without waiting. The result is not
            // recomputed when the request completes.
            return -1;
        } else {
            // The favorites table is queried only when the permission is already held.
            if (checkShortcut(context, title)) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * 判断给定名称的快捷方式是否存在
     *
     * @param context 上下文
     * @param title   名称
     * @return 是否存在
     */
    public static boolean checkShortcut(Context context, String title) {
        boolean isInstallShortcut = false;
        final ContentResolver cr = context.getContentResolver();
        final Uri CONTENT_URI = getUriFromLauncher(context);
        // Matches rows whose title equals the given title exactly. Only the row count is used, not
        // the projected columns. A null cursor counts as no shortcut.
        final Cursor c = cr.query(CONTENT_URI, new String[]{"title", "iconResource"}, "title=?", new String[]{title}, null);
        if (c != null && c.getCount() > 0) {
            isInstallShortcut = true;
        }
        // The cursor is closed on both the found and not-found outcomes before the result is
        // returned.
        if (c != null) {
            c.close();
        }
        return isInstallShortcut;
    }

    /**
     * 获取所有已安装程序的权限组，对每个权限组的权限进行匹配，
     * 如果权限组含有相应权限，则返回该权限组的授权语句uri
     *
     * @param context
     * @param permission 权限 如 "com.qihoo.launcher.permission.READ_SETTINGS"
     * @return 授权语句uri
     */
    public static String getAuthorityFromPermission(Context context, String permission) {
        // A null or empty permission returns null without touching the package manager.
        if (permission == null)
            return null;
        if (permission.length() == 0) {
            return null;
        }
        // GET_PROVIDERS is needed so that info.providers is filled in. The first provider whose
        // read or write permission equals the string wins, in the order the package list is
        // returned.
        List<PackageInfo> packInfos = context.getPackageManager().getInstalledPackages(
                PackageManager.GET_PROVIDERS);
        if (packInfos == null)
            return null;
        for (PackageInfo info : packInfos) {
            ProviderInfo[] providers = info.providers;
            if (providers != null) {
                for (ProviderInfo provider : providers) {
                    if (permission.equals(provider.readPermission)
                            || permission.equals(provider.writePermission)) {
                        return provider.authority;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 添加快捷方式
     */
    public static void addShortcut(Context context, String name, Intent launcherIntent, int resourceId) {

        // Sends a legacy install broadcast. "duplicate" set to false asks for no second copy with
        // the same name.
        Intent addShortcutIntent = new Intent(ACTION_ADD_SHORTCUT);
        // 是否允许重复创建
        addShortcutIntent.putExtra("duplicate", false);
        // 快捷方式的标题
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        // 快捷方式的图标
        Intent.ShortcutIconResource sir = Intent.ShortcutIconResource.fromContext(context, resourceId);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, sir);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launcherIntent);
        // The broadcast has no result, and nothing here checks whether any launcher acted on it.
        context.sendBroadcast(addShortcutIntent);
    }

    /**
     * 删除快捷方式
     *
     * @param context
     * @param name
     * @param launcherIntent
     */
    public static void deleteShortcut(Context context, final String name, final Intent launcherIntent) {
        // The removal broadcast carries only the name and the launch intent; no icon is sent.
        Intent intent = new Intent(ACTION_REMOVE_SHORTCUT);
        intent.putExtra("duplicate", false);
        // 名字
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        // 设置启动哪个Activity
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launcherIntent);
        // 发送广播
        context.sendBroadcast(intent);
    }

    /**
     * 获取Uri
     *
     * @param context
     * @return 启动器收藏表的Uri
     */
    public static Uri getUriFromLauncher(Context context) {
        StringBuilder uriStr = new StringBuilder();
        // Uses the same two-step authority lookup as hasShortcut, so each call scans the installed
        // packages again, up to twice.
        String authority = getAuthorityFromPermission(context, "com.android.launcher.permission.READ_SETTINGS");
        if (authority == null || authority.trim().equals("")) {
            authority = getAuthorityFromPermission(context, getCurrentLauncherPackageName(context) + ".permission.READ_SETTINGS");
        }
        uriStr.append("content://");
        if (TextUtils.isEmpty(authority)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                //7以下的版本
                uriStr.append("com.android.launcher.settings");
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                //8 - 18
                uriStr.append("com.android.launcher2.settings");
            } else {
                //4.4及以上
                uriStr.append("com.android.launcher3.settings");
            }
        } else {
            uriStr.append(authority);
        }
        uriStr.append("/favorites?notify=true");
        MbsLogManager.logD("uriStr =" + uriStr.toString());
        return Uri.parse(uriStr.toString());
    }

    /**
     * 获取当前系统启动器的包名
     * @param context
     * @return 启动器包名，未设置默认启动器时为空串
     */
    public static String getCurrentLauncherPackageName(Context context) {
        // 通过Intent获取系统的launcher
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // With flags 0 this resolves the default HOME activity. When no default is set, it
        // resolves the system chooser instead.
        ResolveInfo res = context.getPackageManager().resolveActivity(intent, 0);
        // 包名为 "android" 表示解析到的是选择器，即没有默认启动器
        if (res == null || res.activityInfo == null || res.activityInfo.packageName.equals("android")) {
            return "";
        } else {
            return res.activityInfo.packageName;
        }
    }

    /**
     * Target of the pin callback PendingIntent built in createShortcut. It only logs.
     */
    public static class shortcutReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            CcbLogger.info("onReceive: ","开始创建快捷方式");
        }
    }
}
