/*
 * Shows a face-recognition ride-service agreement and, once the user agrees, starts MaskActivity
 * for face registration, then hands its outcome back to this activity's caller through
 * finishWithResult. initViews checks the launch intent for a usable http(s) address, a session id
 * and a YFWParams object, and cancels the screen if any of these is missing. When the params' sign
 * type is "0", the agreement stays hidden until queryThreeElements fetches customer details from
 * the server and writes them into faceParams. The fields url, sessionId and faceParams are shared
 * by the query, the agree button and the forwarded intent.
 */
package org.bridato.zhx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import org.bridato.zhx.R;

import java.util.UUID;

import org.bridato.zhx.bean.FaceStorageReqParams;
import org.bridato.zhx.bean.YFW001RespParams;
import org.bridato.zhx.bean.YFWParams;
import org.bridato.zhx.utils.Constants;
import org.bridato.zhx.utils.DebugLog;
import org.bridato.zhx.utils.SecureRequestSender;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the agree, decline and back controls itself, so one onClick method serves all
 * three views.
 */
public class XieYiActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Both values come from the launch intent; the server query reuses them, and they are passed
     * on unchanged to MaskActivity.
     */
    public String url,sessionId;
    /**
     * The same object is filled in by a successful query and then sent on to MaskActivity, so
     * MaskActivity receives the fetched name, id and flags.
     */
    public YFWParams faceParams;
    public RelativeLayout contentLayout;

    /**
     * Binds the views, sets the agreement text, wires the listeners, and only then checks the
     * intent; findViewById needs the layout set in onCreate first.
     */
    private void initViews() {
        TextView xy3 = (TextView) findViewById(R.id.xy3);
        TextView xy4 = (TextView) findViewById(R.id.xy4);
        TextView xy5 = (TextView) findViewById(R.id.xy5);
        TextView xy6 = (TextView) findViewById(R.id.xy6);
        TextView xy7 = (TextView) findViewById(R.id.xy7);
        TextView xy9 = (TextView) findViewById(R.id.xy9);
        TextView xy10 = (TextView) findViewById(R.id.xy10);
        TextView xy11 = (TextView) findViewById(R.id.xy11);
        TextView xy13 = (TextView) findViewById(R.id.xy13);
        TextView xy14 = (TextView) findViewById(R.id.xy14);
        TextView xy15 = (TextView) findViewById(R.id.xy15);
        TextView xy16 = (TextView) findViewById(R.id.xy16);

        TextView xy4_5 = (TextView) findViewById(R.id.xy4_5);
        TextView xy4_6 = (TextView) findViewById(R.id.xy4_6);

        TextView xieXi1 = (TextView) findViewById(R.id.tv_xy1);
        TextView xieXi2 = (TextView) findViewById(R.id.tv_xy4);
        TextView tv_xy_new6 = (TextView) findViewById(R.id.tv_xy_new6);
        TextView xieXi3 = (TextView) findViewById(R.id.tv_xy6);
        TextView xieXi4 = (TextView) findViewById(R.id.tv_xy9);
        TextView tv_xy11 = (TextView) findViewById(R.id.tv_xy11);
        TextView tv_xy12 = (TextView) findViewById(R.id.tv_xy12);

        TextView btn_no = (TextView) findViewById(R.id.xieyi_btn_no);
        TextView btn_yes = (TextView) findViewById(R.id.xieyi_btn_yes);
        ImageView xieyimg = (ImageView) findViewById(R.id.xieyi_image_back);

        contentLayout = (RelativeLayout) findViewById(R.id.rela_all);
        // The agreement stays hidden until the extras pass the checks below, and, for sign type
        // "0", until the query succeeds.
        contentLayout.setVisibility(View.GONE);
        xy3.setText("");

        // Html.fromHtml turns the font tags into colored spans, and the leading tabs indent each
        // paragraph.
        xieXi1.setText(Html.fromHtml("\t\t\t在此特别提醒用户在开通刷脸识别认证乘车服务之前，请认真阅读《智惠行用户刷脸识别认证乘车服务协议》<font color=\"#666666\">" +
                "(以下简称“本协议”)。本协议是约定示例运营机构(以下简称“示例机构”)及智惠行服务平台/客户端开发运营商" +
                "(示例科技企业及其关联公司、示例金融合作方)(以下简称“运营商”)与用户</font>" +
                "<font color=\"#000000\">就刷脸识别乘坐地铁相关事项所订立的有效合约。</font>"));
        xy4.setText("");
        xy5.setText("");
        xy6.setText("");
        xy7.setText("");

        xieXi2.setText(Html.fromHtml("\t\t\t2、在完成用户注册及使用智惠行APP刷脸识别认证乘车服务时，用户须按照产品页面提示录入或验证本" +
                "人面部信息，用户的面部信息特征将通过智能载体(如手机或其他智能终端设备)传输到专用服务器进行保存使用。" +
                "为了提高验证的准确性，<font color=\"#000000\">用户同意示例机构可在必要时将用户向示例机构提供的脸部特征与法律法规允许的机构" +
                "或政府机关授权的机构所保存的脸部特征进行比对核验。</font>"));
        xieXi4.setText("");
        xieXi3.setText(Html.fromHtml("\t\t\t5、用户理解并同意，在开通刷脸乘车功能时，应保证仅使用属于用户本人的面部信息为用户本人所持有的" +
                "示例机构账户使用人脸识别支付服务。否则，" +
                "因此给用户本人或其他第三方造成的损失，均由用户个人自行承担。" +
                "<font color=\"#666666\">用户在开通本服务后，一旦通过刷脸方式在示例机构的刷脸设备上发出指令，即视为用户向示例机构发出不可撤" +
                "回或撤销的支付指令，并将该指令下产生的乘车情况作为用户乘坐示例机构的凭证，智惠行APP将根据上述凭证扣收乘车费用。" +
                "</font><font color=\"#000000\">用户不得将属于用户本人的脸部特征用于他人账户或者协助他人使用不正当或欺骗手段进行支付，否则" +
                "示例机构有权停止为用户提供服务并采取相应的法律措施。</font>"));

        tv_xy_new6.setText(Html.fromHtml("\t\t\t6、用户开通验证面部信息并通过身份验证后，即开通示例机构刷脸乘车功能，" +
                "<font color=\"#000000\">用户可依据第三方支付方式的具" +
                "体情况，自行决定是否开通免密支付协议。</font>"));

        xy9.setText("\t\t\t7、需注意，由于技术水平限制及可能存在的各种恶意手段，因示例机构及运营商" +
                "可控范围外的因素而出现问题，即不可抗力、计算机黑客袭击、系统故障、通讯故障、供电系统故障、" +
                "电脑病毒、恶意程序攻击及其他不可归因于示例机构的情况而导致用户损失的，示例机构及运营商不承担责任。");
        xy10.setText("\t\t\t示例机构及运营商承诺严格保护用户的身份资料和脸部特征，用户的面部信息、姓名、" +
                "身份证件号码和手机号码如出现泄露或非法应用，示例机构将根据运营商及第三方支付的责任，协助用户进行相应的追偿。");
        xy4_5.setText("");
        xy4_6.setText("");
        xy11.setText("");
        xy13.setText("");

        tv_xy11.setText("");
        tv_xy12.setText(Html.fromHtml("\t\t\t示例机构郑重提醒用户注意《智惠行APP隐私协议》中免除示例机构责任和限制用户权利的条款，请用户仔细阅读，自主考虑风险。<font color=\"#666666\">" +
                "未成年人应在法定监护人的陪同下阅读。示例机构及运营商使用您的个人信息将遵循合法、正当、必要的原则，不会收集与业务无关的信息或采取不正当方式收集信息。" +
                "详细相关约定请阅读《智惠行APP隐私协议》。</font>"));

        xy14.setText("");
        xy15.setText("\t\t\t第八条 协议生效期");
        xy16.setText("\t\t\t本协议生效期为2019年 1月17 日");

        btn_yes.setOnClickListener(this);
        btn_no.setOnClickListener(this);
        xieyimg.setOnClickListener(this);

        if (!TextUtils.isEmpty(getIntent().getStringExtra(""))) {
            url = getIntent().getStringExtra("");
            if (url.startsWith("http://") || url.startsWith("https://")) {
                if (!TextUtils.isEmpty(getIntent().getStringExtra(""))) {
                    sessionId = getIntent().getStringExtra("");
                    faceParams = getIntent().getParcelableExtra("FACE_REGIST_PARAMS");
                    if (faceParams != null) {
                        // Sign type "0" needs the server lookup before the text is shown; any
                        // other value shows it at once. The return skips the cancel path in both
                        // cases.
                        if ("0".equals(faceParams.getSignType())) {
                            queryThreeElements();
                        } else {
                            contentLayout.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                }
            }
        }
        Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
        finishWithResult(Activity.RESULT_CANCELED, "", "0001", "");
    }

    // 查询三要素请求接口
    private void queryThreeElements(){
        // The progress indicator opened here is dismissed in both onSuccess and onError.
        showProgress("");
        FaceStorageReqParams faceStorageReqParams = new FaceStorageReqParams();
        JSONObject params = new JSONObject();

        try {
            // A JSONException here is only printed, and the request is still sent with whatever
            // params holds.
            params.put("", faceParams.getCustid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String sParams = String.valueOf(params);
        DebugLog.logDebug("TAG",""+ sParams);
        // 生成时间戳
        String times = System.currentTimeMillis()+"";
        // 生成随机数
        String nonce = UUID.randomUUID().toString();
        SecureRequestSender.sendEncryptedRequest(Constants.ccbKey, Constants.keySecret, times, nonce, url, sessionId,sParams,new SecureRequestSender.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                DebugLog.logDebug("TAG", "查询三要素应答 result ：" + result);
                Gson gson = new Gson();

                // The response is parsed twice: Gson reads the error code and message, and a
                // JSONObject later reads the customer fields.
                YFW001RespParams yfw001RespParams = gson.fromJson(result, YFW001RespParams.class);
                String code = yfw001RespParams.getERRORCODE();
                String respMsg = yfw001RespParams.getERRORMSG();
                DebugLog.logDebug("TAG", "code:" + code);
                DebugLog.logDebug("TAG", "respMsg:" + respMsg);
                dismissProgress();
                // 查询三要素结果成功
                if ("000000000000".equals(code)) {
                    DebugLog.logDebug("TAG", "查询三要素成功");
                    JSONObject jsonObj;
                    // If any of these keys is missing, getString throws, the catch only prints the
                    // trace, and the layout stays hidden.
                    try {
                        jsonObj = new JSONObject(result);
                        String name = jsonObj.getString("");
                        String idType = jsonObj.getString("");
                        String idNo = jsonObj.getString("");
                        String debtFlag = jsonObj.getString("debt_flag");
                        String whiteFlag = jsonObj.getString("white_flag");
                        getFaceParams().setCustName(name);
                        getFaceParams().setIdType(idType);
                        getFaceParams().setIdNo(idNo);
                        getFaceParams().setDebt_flag(debtFlag);
                        getFaceParams().setWhite_flag(whiteFlag);
                        // The visibility change is posted to handler instead of being done
                        // directly inside the network callback.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                getContentLayout().setVisibility(View.VISIBLE);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // 否则表示返回失败信息
                    DebugLog.logDebug("TAG", "查询三要素失败");
                    finishWithResult(Constants.ACTIVITY_RESULT_FACE_REGIST_FAILURE, "查询三要素失败：" + respMsg, code, respMsg);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage, Throwable tx) {
                dismissProgress();
                //服务器通讯错误
                DebugLog.logDebug("TAG", "查询三要素通讯失败："+errorMessage);
                finishWithResult(Constants.ACTIVITY_RESULT_FACE_REGIST_FAILURE, "查询三要素通讯失败", errorCode, errorMessage);
            }
        });

    }
    /**
     * The anonymous callback reaches the activity's fields through these two accessors.
     */
    private YFWParams getFaceParams() {
        return faceParams;
    }

    private RelativeLayout getContentLayout() {
        return contentLayout;
    }
    /**
     * Serves as the request code for MaskActivity; onActivityResult acts only when this value
     * comes back and ignores every other request code.
     */
    private static final int RESULT_CODE = 200;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case RESULT_CODE:

                // On success, the errorMg extra is passed as both the message and the final
                // argument.
                if (RESULT_OK == resultCode) {
                    finishWithResult(RESULT_OK, data.getStringExtra("errorMg"), data.getStringExtra("errorCode"), data.getStringExtra("errorMg"));
                } else if (resultCode == RESULT_CANCELED) {
                    // A cancel from MaskActivity is forwarded as a cancel with empty strings.
                    finishWithResult(Activity.RESULT_CANCELED, "", "", "");

                } else {
                    // For any other result code, the message comes from the MSG extra. With no
                    // data, the result falls back to 99 and the code string "99".
                    if (data != null) {
                        String resultCodeStr = data.getStringExtra("errorCode");
                        String resultMsg = data.getStringExtra("errorMg");
                        finishWithResult(resultCode, data.getStringExtra("MSG"), resultCodeStr, resultMsg);
                    } else {
                        finishWithResult(99, "", "99", "");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Decline and back both just finish without setting a result here; agree opens
        // MaskActivity with the FACE_REGIST action type and the current params.
        switch (v.getId()) {
            case R.id.xieyi_btn_no:
            case R.id.xieyi_image_back://返回
                finish();
                break;
            case R.id.xieyi_btn_yes://同意
                Intent intentMask = new Intent(XieYiActivity.this, MaskActivity.class);
                intentMask.putExtra("ACTION_TYPE", Constants.FACE_REGIST);
                intentMask.putExtra("FACE_REGIST_PARAMS", faceParams);
                intentMask.putExtra("", url);
                intentMask.putExtra("", sessionId);
                // MaskActivity's outcome comes back to onActivityResult under RESULT_CODE.
                startActivityForResult(intentMask, RESULT_CODE);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xie_yi);
        initViews();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
