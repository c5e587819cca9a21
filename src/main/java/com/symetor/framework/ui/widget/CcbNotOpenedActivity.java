/*
 * Shows a "feature not yet open" screen whose close button finishes the activity. onCreate reads
 * an int type from the launching intent, with 1 as the default, and passes it to updateText.
 * updateText picks a hint string out of a JSON configuration parameter and falls back to the
 * layout's text if anything is missing or fails. The two static start methods launch the screen
 * with or without a type.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;
import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.common.param.CommonParam;
import com.symetor.framework.app.CcbActivity;

import org.json.JSONObject;

/**
 * 功能未开放界面
 *
 */
public class CcbNotOpenedActivity extends CcbActivity {

    /**
     * This extra key is written by start(Context, int) and read in onCreate.
     */
    public static final String TYPE = "type";//根据类型显示文案参数

    public final int type = 1; // 默认文案类型

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccb_not_opened);
        initView();
        // This local shadows the field of the same name, and it stays 1 when there is no intent or
        // the extra is absent.
        int type = 1;
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra(TYPE, 1);
        }
        updateText(type);
    }

    private void initView() {
        findViewById(R.id.iv_notopened_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭本界面
                finish();
            }
        });
    }

    private void updateText(int type) {

        try {
            // The parameter is expected to hold a JSON object. Type 2 reads the key
            // lateropen_reserve, and every other type, such as 1 or 3, reads lateropen_text.
            String hintTextConfig = CommonParam.getParamValue("lateropen_text_config");//读取参数配置
            if (!TextUtils.isEmpty(hintTextConfig)) {//json串
                JSONObject jsonObject = new JSONObject(hintTextConfig);
                String hintText = "";
                if(type==2){
                    hintText = jsonObject.optString("lateropen_reserve");//根据参数名读取需要的文案
                }else {
                    hintText = jsonObject.optString("lateropen_text");//根据参数名读取需要的文案
                }
                // optString returns an empty string for a missing key, so the layout's default
                // hint stays in place.
                if (!TextUtils.isEmpty(hintText)) {
                    TextView text = (TextView) findViewById(R.id.hintText);
                    text.setText(hintText);
                }
            }

        }catch (Exception e){
            // Invalid JSON or any other failure is only logged, and the screen keeps its default
            // text.
            MbsLogManager.logE(""+e.toString());
        }

    }

    /**
     * 启动本界面
     * @param context
     */
    public static void start(Context context) {
        // No type extra is added here, so onCreate uses type 1.
        context.startActivity(new Intent(context, CcbNotOpenedActivity.class));
    }

    public static void start(Context ctx, int type) {
        Intent intent = new Intent(ctx, CcbNotOpenedActivity.class);
        intent.putExtra(TYPE, type);
        ctx.startActivity(intent);
    }
}
