/*
 * Entry point for runtime permission requests. It stores the listener and context in a shared
 * singleton, then starts the translucent CcbRequestPermissionAct. The permissions, an optional
 * install-packages tip and the caller's fullscreen state go along as extras. That activity makes
 * the request and later fetches the listener through getListener, so a new request replaces the
 * listener of any request still pending. When either the target SDK or the running system is below
 * API 23, no request is made and the listener is told that every permission failed.
 */
package com.symetor.framework.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.symetor.framework.app.ActivityManager;
import com.symetor.framework.util.CcbUtils;

/**
 * 权限申请帮助类
 */
public class CcbPermissionHelper {

    /**
     * 权限申请回调
     */
    public ICcbPermissionListener mListener;
    /**
     * 上下文对象（建议用activity）
     */
    public Context mContext;
    public static CcbPermissionHelper mInstance = null;

    /**
     * 权限请求码
     */
    public static final int PERMISSION_REQUEST_CODE = 0xff00;

    /**
     * 权限key
     */
    public static final String BUNDLE_PERMISSION = "bundle_permission";
    /**
     * 是否全屏
     */
    public static final String BUNDLE_IS_FULLSCREEN = "bundle_is_fullscreen";

    /**
     * 安装来自未知源权限弹框提示内容key
     */
    public static final String BUNDLE_REQUEST_INSTALL_PERMISSION_TIP = "bundle_request_install_permission_tip";

    public static synchronized CcbPermissionHelper getInstance() {
        if (mInstance == null) {
            mInstance = new CcbPermissionHelper();
        }

        return mInstance;
    }

    /**
     * 权限申请
     *
     * @param context
     * @param permissionListener 回调接口
     * @param permission         动态请求的权限【说明：targetSdkVersion获取的版本大于等于23.android的运行版本大于等于23，采用动态注册】
     */
    public void requestPermission(Context context, ICcbPermissionListener permissionListener, String... permission) {
        // Passes a null tip, so the activity falls back to its default install-packages text.
        this.requestPermission(context,null,permissionListener,permission);
    }
    /**
     * 权限申请
     *
     * @param context
     * @param requestInstallPermissionTip 安装来自未知源权限弹框提示内容
     * @param permissionListener 回调接口
     * @param permission         动态请求的权限【说明：targetSdkVersion获取的版本大于等于23.android的运行版本大于等于23，采用动态注册】
     */
    public void requestPermission(Context context, String requestInstallPermissionTip, ICcbPermissionListener permissionListener, String... permission) {
        mListener = permissionListener;
        mContext = context;

        //1-targetSdkVersion获取的版本大于等于23;2-android运行版本的sdk大于等于23,属于本地权限处理范畴-进行动态注册
        boolean isRequest = CcbUtils.getTargetSdkVersion() >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (isRequest) {
            //申请权限使用中间页，半透明
            Activity act = CcbUtils.getActFromContext(context);

            //根据当前页面是否全屏决定中间页的样式
            Intent jumpIntent = new Intent(context, CcbRequestPermissionAct.class);
            jumpIntent.putExtra(BUNDLE_PERMISSION, permission);
            jumpIntent.putExtra(BUNDLE_REQUEST_INSTALL_PERMISSION_TIP, requestInstallPermissionTip);
            // The fullscreen flag comes from the resolved activity, or from the top activity when
            // the context is not one, so the intermediate page matches the screen beneath it.
            jumpIntent.putExtra(BUNDLE_IS_FULLSCREEN, act == null ? CcbUtils.isFullScreen(ActivityManager.getInstance().getTopActivity()) : CcbUtils.isFullScreen(act));
            if (act == null) {
                // A context that is not an activity needs NEW_TASK to start one.
                jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(jumpIntent);
        } else {
            // On older systems the permissions are reported as failed synchronously, before this
            // method returns.
            permissionListener.onPermissionRequestFailed(permission);
        }
    }


    public ICcbPermissionListener getListener() {
        return mListener;
    }

}
