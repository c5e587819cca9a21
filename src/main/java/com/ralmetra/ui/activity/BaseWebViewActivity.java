/*
 * Full-screen activity that hosts a CloudWebView, a close button, a loading animation and an
 * inflated error page. onCreate binds the views, then creates uiHandler, runs initWebView and then
 * initErrorPage, in that order. Web pages ask for the camera or face recognition through
 * checkAndRequestPermissions, which stores the pending action and parameter for
 * onRequestPermissionsResult to resume. Results from the file chooser, the camera or the gallery
 * come back through onActivityResult, and image data goes on to handleImageResult.
 */
package com.ralmetra.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.misarel.andJni.JniLib1577327913;
import com.ralmetra.R;
import com.ralmetra.api.SDKInitListener;
import com.ralmetra.contact.FileChooserHolder;
import com.ralmetra.presenter.CcbPresenter;
import com.ralmetra.web.bridge.handler.JsCallback;
import com.ralmetra.web.callback.WebViewCallback;
import com.ralmetra.ui.h5.js.CloudObject;
import com.ralmetra.ui.h5.js.JsEventListener;
import com.ralmetra.ui.h5.js.WebDialogUtils;
import com.ralmetra.ui.views.CloudWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseWebViewActivity extends Activity implements JsEventListener, View.OnClickListener, WebViewCallback {

    public static int instanceCount = 0;
    public CcbPresenter presenter = null;
    public static Map<Integer, Map<String, JsCallback>> sMap = new HashMap<>();

    public Button closeButton;
    public FrameLayout webViewLayout;
    public RelativeLayout errorPageLayout;

    public ImageView closeImageView;
    public RelativeLayout containerLayout;
    public CloudWebView webView;

    public String pdId;
    public String scnId;

    /**
     * Permission request codes that onRequestPermissionsResult matches: 200 resumes the takePhoto
     * action and 300 resumes the face actions.
     */
    private static int TAKEPHOTO_PER = 200;
    private static int FACE_PER = 300;
    /**
     * Activity request codes matched in onActivityResult: 8553 is the WebView file chooser, 16 is
     * the camera and 17 is the gallery picker.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 8553;
    private static final int CAMERA_REQUEST = 16;
    private static final int IMAGE_REQUEST = 17;

    //动画
    public AnimationDrawable drawable;

    /**
     * Written by checkAndRequestPermissions before any check, and read by
     * onRequestPermissionsResult to choose which action to run once access is granted.
     */
    public String pendingAction;
    public String pendingParam;

    public String pendingValue;
    public String draftText;
    public String inputContent;
    public AlertDialog dialog;
    public Handler uiHandler;
    public String backgroundColor;
    public String extraData;
    public String pageTitle;
    public SDKInitListener sdkInitListener;

    /**
     * Static accessors give helper classes access to the activity's fields; ImageLoadTask uses
     * getUiHandler to post its result back to the main thread.
     */
    public static Handler getUiHandler(BaseWebViewActivity activity) {
        return activity.uiHandler;
    }

    public static CcbPresenter setPresenter(BaseWebViewActivity activity, CcbPresenter presenter) {
        activity.presenter = presenter;
        return presenter;
    }

    public static String setExtraData(BaseWebViewActivity activity, String extraData) {
        activity.extraData = extraData;
        return extraData;
    }

    public static String getPageTitle(BaseWebViewActivity activity) {
        return activity.pageTitle;
    }

    public static RelativeLayout getErrorPage(BaseWebViewActivity activity) {
        return activity.errorPageLayout;
    }

    public static CloudWebView getWebView(BaseWebViewActivity activity) {
        return activity.webView;
    }

    public static CcbPresenter getPresenter(BaseWebViewActivity activity) {
        return activity.presenter;
    }

    public static String getExtraData(BaseWebViewActivity activity) {
        return activity.extraData;
    }

    public static String getInputContent(BaseWebViewActivity activity) {
        return activity.inputContent;
    }

    public static String getDraftText(BaseWebViewActivity activity) {
        return activity.draftText;
    }

    @Override
    public void onJsMessage(String param) {
        JniLib1577327913.cV(this, param, 154);
    }

    @Override
    public void onPageEvent() {
        JniLib1577327913.cV(this, 152);
    }

    /**
     * {@link WebViewCallback#onWebViewMessage(WebView, String, String, String)}
     */
    @Override
    public void onWebViewMessage(WebView view, String callback, String action, String param) {
        JniLib1577327913.cV(this, view, callback, action, param, 153);
    }

    /**
     * 权限校验
     *
     * @return 校验结果
     */
    public boolean checkAndRequestPermissions(Context mContext, String action, int per, String param, String... permission) {
        // A null permission array returns false before the pending action or parameter is
        // recorded.
        if (permission == null) {
            return false;
        }

        pendingAction = action;
        pendingParam = param;

        int mPermSize = permission.length;

        // 系统版本 >= 23 时需要动态申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            for (int i = 0; i < mPermSize; i++) {
                if (ContextCompat.checkSelfPermission(mContext, permission[i]) != PackageManager.PERMISSION_GRANTED) {
                    // 收集未授予的权限
                    permissionList.add(permission[i]);
                }
            }

            // Passes the whole permission array to requestPermissions, including permissions
            // already granted, and not only permissionList. It returns false so the caller waits
            // for onRequestPermissionsResult.
            if (permissionList.size() > 0) {
                requestPermissions(permission, per);
                return false;
            } else {
                // 说明权限都已经通过
                return true;
            }
        } else {
            // 系统版本 < 23 时权限在安装时已授予
            return true;
        }
    }

    public void onPageLoadStart() {
        JniLib1577327913.cV(this, 155);
    }

    public void onPageLoadFinish() {
        JniLib1577327913.cV(this, 156);
    }

    @Override
    public void finish() {
        super.finish();

        // Plays the slide-out-to-bottom transition after finishing; this pairs with the slide-in
        // that onCreate sets.
        overridePendingTransition(R.anim.cobp_kfpt_in_no_bottom, R.anim.cobp_kfpt_out_to_bottom);
    }

    public Button getCloseButton() {
        return closeButton;
    }

    public ImageView getCloseIView() {
        return closeImageView;
    }

    public RelativeLayout getErrorPageLayout() {
        return errorPageLayout;
    }

    @Override
    public Resources getResources() {
        Resources resources = (Resources) JniLib1577327913.cL(this, 157);
        // If JniLib1577327913 returns null, the activity falls back to the platform resources.
        return resources != null ? resources : super.getResources();
    }

    private void initWebView() {
        JniLib1577327913.cV(this, 163);
    }

    private void initErrorPage(int layoutErrorPage) {
        //初始化控件
        LayoutInflater mInflater = LayoutInflater.from(this);
        // Inflated with no parent, so the error page is not attached to the view tree here.
        errorPageLayout = (RelativeLayout) mInflater.inflate(layoutErrorPage, null, false);
        // Both error buttons must be looked up before initErrorButtons and initErrorPageState run.
        refreshButton = (Button) errorPageLayout.findViewById(R.id.cobp_error_page_btn_refresh);
        closeErrorButton = (Button) errorPageLayout.findViewById(R.id.cobp_error_page_btn_cls);
        initErrorButtons();
        initErrorPageState();
    }

    public Button refreshButton;
    public Button closeErrorButton;

    private void initErrorPageState() {
        JniLib1577327913.cV(this, 164);
    }

    private void initErrorButtons() {
        JniLib1577327913.cV(this, 162);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The close image and the back button share one path, and both show a confirmation dialog.
        // When inputContent is empty, empty strings are passed instead of the draft and the input.
        if (id == R.id.cobp_iv_cls || id == R.id.actionbar_back) {
            if (TextUtils.isEmpty(inputContent)) {
                WebDialogUtils.showCloseConfirmDialog(this, webView, "关闭页面会导致当前输入的信息丢失，\n是否确认关闭？", "", "");
                return;
            }

            WebDialogUtils.showCloseConfirmDialog(this, webView, "关闭页面会导致当前输入的信息丢失，\n是否确认关闭？", draftText, inputContent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The translucent theme is skipped only on API 26. Any other theme change has to happen
        // before super.onCreate to take effect.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setTheme(R.style._copb_ui_translucent);
        }

        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // requestWindowFeature runs before this call and setContentView runs after it; the
        // platform rejects window features requested once content has been set.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cobp_kfpt_activity_ccbh5);

        // 切换效果，页面由下到上显示
        overridePendingTransition(R.anim.cobp_kfpt_in_from_bottom, R.anim.cobp_kfpt_in_no_bottom);

        // 接收传入的参数
        final Intent intent = getIntent();

        //当前H5页面支持的业务ID
        pdId = intent.getStringExtra("PdId");
        scnId = intent.getStringExtra("ScnId");

        // H5页面的背景色
        backgroundColor = intent.getStringExtra("back_groundColor");

        // WebView
        webView = (CloudWebView) findViewById(R.id.cobp_cloudWebView);

        // 加载框Layout
        webViewLayout = (FrameLayout) findViewById(R.id.cobp_webview_layout1);

        // WebView 左上角返回按钮
        closeButton = (Button) findViewById(R.id.actionbar_back);
        // webView右上角close按钮
        closeImageView = (ImageView) findViewById(R.id.cobp_iv_cls);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        FrameLayout.LayoutParams lp;
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        lp = new FrameLayout.LayoutParams(closeImageView.getLayoutParams());
        // Margins are set in raw pixels (0, 20, 40, 20) and the button is pinned to the right.
        lp.setMargins(0, 20, 40, 20);
        lp.gravity = Gravity.RIGHT;
        closeImageView.setLayoutParams(lp);


        // loading 动画
        ImageView animalView = findViewById(R.id.cobp_iv_animation);
        // 标签文字加粗
        TextView textInfo = findViewById(R.id.cobp_tv_lable);
        textInfo.getPaint().setFakeBoldText(true);
        // The loading image's background must be an AnimationDrawable, or this cast throws.
        drawable = (AnimationDrawable) animalView.getBackground();
        drawable.start();

        //animalView背景Layout
        LinearLayout layoutAni = findViewById(R.id.cobp_layout_animaltion);
        RelativeLayout.LayoutParams aniParem = new RelativeLayout.LayoutParams(layoutAni.getLayoutParams());
        aniParem.setMargins(0, 148, 0, 0);
        aniParem.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutAni.setLayoutParams(aniParem);

        containerLayout = (RelativeLayout) findViewById(R.id.cobp_relayout_container);
        // uiHandler is built on the main thread, so the messages ImageLoadTask sends from other
        // threads are handled by ActivityMessageCallback on the main thread.
        uiHandler = new Handler(new ActivityMessageCallback(this));

        // 初始化WebView
        initWebView();
        // 初始 errorPage
        initErrorPage(R.layout.cobp_kfpt_error_page);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Native cleanup runs after the platform's onDestroy has finished.
        JniLib1577327913.cV(this, 159);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            //Web页面点击图片上传，调起图片选择器回调。
            ValueCallback mFilePathCallback = FileChooserHolder.getFilePathCallback();
            // If no chooser callback is pending, the method returns without resetting the holder.
            if (null == mFilePathCallback) {
                return;
            }

            // Below Lollipop the chooser callback is never given a value, but it is still reset on
            // the next line.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Uri[] result = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                mFilePathCallback.onReceiveValue(result);
            }

            // Clearing the stored callback lets the next chooser request register a new one.
            FileChooserHolder.resetFilePathCallback();
        } else {
            Uri uri;

            // A camera result counts only when the result is RESULT_OK, because the image is read
            // from the stored photoUri. A gallery result only needs data that is not null, and its
            // URI comes from the intent.
            if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
                //拍照机拍完后回调
                uri = WebDialogUtils.photoUri;
            } else if (requestCode == IMAGE_REQUEST && data != null) {
                //Web页面加载从相册获取图片回调
                uri = data.getData();
            } else {
                return;
            }

            // 处理选取的图片
            handleImageResult(uri);
        }
    }

    private void handleImageResult(final Uri uri) {
        JniLib1577327913.cV(this, uri, 161);
    }

    public WebSettings getWebSettings() {
        return (WebSettings) JniLib1577327913.cL(this, 158);
    }

    public FrameLayout getWebViewLayout() {
        return webViewLayout;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single denied permission stops the method and calls onPermissionDenied, so no pending
        // action runs.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                onPermissionDenied();
                return;
            }
        }
        if (requestCode == TAKEPHOTO_PER) {
            if (pendingAction.equals("takePhoto")) {
                // 调用系统摄像机拍照
                WebDialogUtils.takePhoto(this, CloudObject.callBackFunction);
            }
        } else if (requestCode == FACE_PER) {
            // Both face actions share request code 300 and run only when a parameter was stored.
            // CallbackForwarder sends the outcome to CloudObject.callBackFunction.
            if (pendingAction.equals("faceIdentify") || pendingAction.equals("faceIdentifyWithCstId")) {
                if (!TextUtils.isEmpty(pendingParam)) {
                    WebDialogUtils.faceIdentify(this, pendingAction, pendingParam, new CallbackForwarder(this));
                }
            }
        }
    }

    private void onPermissionDenied() {
        JniLib1577327913.cV(this, 165);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If JniLib1577327913 returns true, the key event is consumed; otherwise the default
        // Activity handling runs.
        return JniLib1577327913.cZ(this, keyCode, event, 160) || super.onKeyDown(keyCode, event);
    }

}
