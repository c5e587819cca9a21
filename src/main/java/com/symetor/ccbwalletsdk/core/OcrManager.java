/*
 * Runs the ID-card scans for the front and back sides and returns the recognised fields to the
 * caller's listener as a JSON string. A singleton keeps the shared state: the context for
 * permission dialogs, the OCR key and the image size limit, all set through CCBWalletSDK before
 * scanning. Each scan first checks camera and storage permissions, requesting them through
 * PermissionManager and re-entering itself when they are granted. It then checks the event id and
 * the key, copies the key into CcbOcrIntentActivity.OCR_KEY and starts the scanner. The scanner's
 * result is compressed, Base64 encoded and packed into JSON.
 */
package com.symetor.ccbwalletsdk.core;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.symetor.ccbwalletsdk.CCBWalletSDKResultListener;
import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.common.param.LogUtil;
import com.symetor.framework.ocr.CcbOcrIntentActivity;
import com.symetor.framework.ocr.CcbOcrIntentHelper;
import com.symetor.framework.ocr.ocrentity.OcrIDCardSideBackEntity;
import com.symetor.framework.ocr.ocrentity.OcrIDCardSideFrontEntity;
import com.symetor.framework.ui.widget.CcbDialog;

import org.json.JSONObject;

public class OcrManager {
    /**
     * Used only to show the permission-denied dialog; it stays null until CCBWalletSDK.initContext
     * runs.
     */
    public Context context;

    public static OcrManager instance;

    /**
     * Empty until setKey runs, and scans refuse to start while it is empty or the text "null".
     */
    public String ocrKey = "";
    public int maxSizeKb = 20;//单位KB 身份证图片大小 用来压缩图片

    /**
     * Created lazily; synchronized so that concurrent first calls share one instance.
     */
    public static synchronized OcrManager getInstance() {
        if (instance == null) {
            instance = new OcrManager();
        }
        return instance;
    }

    /**
     * Each call replaces the key and the size limit, and scan results read them only when the
     * scanner returns.
     */
    public final void setKey(String key, int size, boolean isRelease) {
        ocrKey = key;
        maxSizeKb = size;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final void showToast(Activity activity, String message) {
        if (null != activity) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Without a stored context the denial is silent: no dialog appears and the listener is not
     * called.
     */
    public void showCameraPermissionTip(String msg) {
        if (context == null) return;
        showPermissionDialog(context, msg);
    }


    public final void scanIdCardFront(final Activity activity, final String eventId, final CCBWalletSDKResultListener listener) {
        // Camera and storage must both be held; if either one is missing, both are requested
        // together.
        if (!(PermissionManager.hasPermission(activity, Manifest.permission.CAMERA) && PermissionManager.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            PermissionManager.getInstance().requestPermissions(activity,
                    new PermissionCallback() {
                        @Override
                        public void onGranted(String... permissions) {
                            // Re-enters this method, so the permission checks run again and the
                            // scan starts only once both permissions are present.
                            scanIdCardFront(activity, eventId, listener);
                        }

                        @Override
                        public void onDenied(String... permissions) {
                            showCameraPermissionTip("请打开存储和相机权限 以正常使用OCR识别操作");
                        }
                    }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            // The front side accepts only event id "0001"; any other id shows a toast, and the
            // listener is never called.
            if (eventId.equals("0001")) {
                //判断OCR Key 值是否为空
                if (ImageUtils.isEmpty(ocrKey)) {
                    showToast(activity, "OCR的Key值不能为空");
                } else {
                    // The key is handed over through this static field, which is assigned just
                    // before the scan starts.
                    CcbOcrIntentActivity.OCR_KEY = ocrKey;
                    CcbOcrIntentHelper.getInstance().startOcrIDcardSideFront(activity, new CcbOcrIntentHelper.OcrIntentListener<OcrIDCardSideFrontEntity>() {


                        @Override
                        public void onSuccess(OcrIDCardSideFrontEntity ocrInfoEntity) {
                            if (ocrInfoEntity != null) {
                                // Any exception inside this block is printed and swallowed, so on
                                // failure the listener is not called and the caller receives no
                                // error.
                                try {
                                    // The card image is re-encoded as JPEG within maxSizeKb whole
                                    // KB. It is then Base64 encoded with the DEFAULT flag, which
                                    // adds line breaks to the string.
                                    byte[] bytee = ImageUtils.compressBitmap(ocrInfoEntity.getIDCardPicture(), maxSizeKb);
                                    String photo = android.util.Base64.encodeToString(bytee, Base64.DEFAULT);
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("Cst_Nm", ocrInfoEntity.getIDCardName());//姓名
                                    jsonObject.put("Crdt_No", ocrInfoEntity.getIDCardID());//身份证号码
                                    jsonObject.put("IdCardPicture", photo);//身份证图片
                                    jsonObject.put("Dtl_Adr_Cntnt", ocrInfoEntity.getIDCardAddress());//身份证地址
                                    jsonObject.put("Gnd_Cd", ocrInfoEntity.getIDCardSex());//身份证性别
                                    String info = jsonObject.toString();
                                    if (null != listener)
                                        listener.onResult(info);
                                    // The debug log only prints the scan endpoint URL, and it runs
                                    // after the listener.
                                    if (ServerConfig.isDebug()) {
                                        LogUtil.e("----->", "" + UrlUtils.getUrl(ServerConfig.getBaseUrl() + "/idcardscan"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                MbsLogManager.logD("OcrIDCardSideFrontEntity " + ocrInfoEntity);
                            }
                        }


                    });

                }
            } else {
                showToast(activity, String.format("eventID错误:%s", eventId));
            }
        }
    }

    /**
     * Mirrors scanIdCardFront for the back side, but with event id "0002" and the validity range
     * in place of name, ID number, address and gender.
     */
    public final void scanIdCardBack(final Activity activity, final String eventId, final CCBWalletSDKResultListener listener) {
        if (!(PermissionManager.hasPermission(activity, Manifest.permission.CAMERA) && PermissionManager.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            PermissionManager.getInstance().requestPermissions(activity,
                    new PermissionCallback() {
                        @Override
                        public void onGranted(String... permissions) {
                            scanIdCardBack(activity, eventId, listener);
                        }

                        @Override
                        public void onDenied(String... permissions) {
                            showCameraPermissionTip("请打开存储和相机权限 以正常使用OCR识别操作");
                        }
                    }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else  {
            if (eventId.equals("0002")) {
                //判断OCR Key 值是否为空
                if (ImageUtils.isEmpty(ocrKey)) {
                    showToast(activity, "OCR的Key值不能为空");
                } else {
                    CcbOcrIntentActivity.OCR_KEY = ocrKey;
                    CcbOcrIntentHelper.getInstance().startOcrIDcardSideBack(activity, new CcbOcrIntentHelper.OcrIntentListener<OcrIDCardSideBackEntity>() {

                        @Override
                        public void onSuccess(OcrIDCardSideBackEntity ocrInfoEntity) {
                            if (ocrInfoEntity != null) {
                                // The validity text is split on "-", so "start-end" gives [start,
                                // end]. A null result or fewer than two parts makes the index
                                // access below throw; the catch swallows that, and the listener is
                                // not called.
                                String[] result = ImageUtils.splitValidity(ocrInfoEntity.getIDCardValid());
                                try {
                                    byte[] bytee = ImageUtils.compressBitmap(ocrInfoEntity.getIDCardBackPicture(), maxSizeKb);
                                    String photo = android.util.Base64.encodeToString(bytee, Base64.DEFAULT);
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("Crdt_EfDt", result[0]);//生效日期
                                    jsonObject.put("Crdt_ExDat", result[1]);//失效日期
                                    jsonObject.put("IdCardPicture", photo);//身份证图片
                                    String info = jsonObject.toString();
                                    if (null != listener)
                                        listener.onResult(info);
                                    if (ServerConfig.isDebug()) {
                                        LogUtil.e("----->", "" + UrlUtils.getUrl(ServerConfig.getBaseUrl() + "/idcardscan"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                MbsLogManager.logD("OcrIDCardSideFrontEntity " + ocrInfoEntity);
                            }
                        }


                    });
                }
            } else {
                showToast(activity, String.format("eventID错误:%s", eventId));
            }
        }
    }


    /**
     * Shows a two-button dialog, using a default camera message when the tip is empty. The
     * settings button opens this app's page in system settings.
     */
    public void showPermissionDialog(final Context context, String tips) {
        CcbDialog.showDialog(context,
                "权限申请",
                TextUtils.isEmpty(tips) ? "请开启相机权限，否则无法开启相机相关功能" : tips,
                "取消", new CcbDialog.OnClickListenerDelegate() {
                    @Override
                    public void clickDelegate(Dialog dialog) {
                        dialog.dismiss();
                    }
                },
                "去设置", new CcbDialog.OnClickListenerDelegate() {
                    @Override
                    public void clickDelegate(Dialog dialog) {
                        dialog.dismiss();
                        // NEW_TASK is needed because the stored context may be a non-activity
                        // context, such as the application, which cannot start an activity without
                        // it.
                        Intent intent = new Intent();
                        // 为 Intent 设置 Action 属性
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The "package" scheme with this app's own package name targets its own
                        // details page.
                        Uri uri = Uri.fromParts("package", context.getPackageName(), null);//注意这里的getPackage的结果是包名
                        intent.setData(uri);
                        context.startActivity(intent);
                    }
                });
    }


}
