/*
 * Runs an online agreement-signing screen in three requests: the user enters a card number and
 * phone and asks for an SMS code (YFW002), submits that code to activate (YFW003), and on success
 * posts a status notification (KTTZ01_XA) whose outcome is handed back through deliverResult. The
 * order object from the PAYMENT_CONFIRM_PARAMS extra fills the phone field and most request
 * fields. Shared state links the steps: agreementState enables the confirm button, verifyStatus
 * gates activation, and respParams carries YFW002 reply fields that YFW003 echoes back. Each
 * request is a Gson-serialized bean sent by SecureRequestSender with a fresh timestamp trace id
 * and a random UUID nonce.
 */
package org.bridato.zhx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import org.bridato.zhx.R;

import java.util.UUID;

import org.bridato.zhx.bean.UpdateStatusNotifyReqParams;
import org.bridato.zhx.bean.UpdateStatusNotifyRespParams;
import org.bridato.zhx.bean.YFW002ReqParams;
import org.bridato.zhx.bean.YFW002RespParams;
import org.bridato.zhx.bean.YFW003ReqParams;
import org.bridato.zhx.bean.YFW003RespParams;
import org.bridato.zhx.bean.YFWParams;
import org.bridato.zhx.utils.Constants;
import org.bridato.zhx.utils.DebugLog;
import org.bridato.zhx.utils.ErrorMessages;
import org.bridato.zhx.utils.SecureRequestSender;
import org.bridato.zhx.utils.ToastUtils;

/**
 * 包含功能:  线上协议签约  发送获取验证码YFW002和验证开通YFW003
 */
public class PhoneOpenActivity extends BaseActivity implements View.OnClickListener{
    public EditText cardInput,phoneInput,verifyInput;
    public Button verifyButton,confirmButton;
    public ImageView agreementImage;
    /**
     * cardNo and phoneNo are overwritten by checkInputs on every button press; verifyCode is read
     * only on the confirm path.
     */
    public String cardNo,phoneNo,verifyCode;
    /**
     * Built in initData and started only after a YFW002 reply with the all-zero success code, so
     * the resend lock applies only after a code was actually sent.
     */
    public CountDownHelper countDownTimer;
    //用户点击协议的次数
    public int xieyiClickCount=0;

    /**
     * Host and port have no default and stay null unless the matching intent extra is non-empty.
     */
    public String ccbHost;
    public String ccbPort;
    /**
     * Key and secret start from Constants and are replaced only by non-empty intent extras.
     */
    public String ccbKey=Constants.ccbKey;
    public String keySecret=Constants.keySecret;

    /**
     * Null when the launching intent carries no PAYMENT_CONFIRM_PARAMS; the verify path checks for
     * this before building a request.
     */
    public YFWParams paymentParams;//订单数据
    //获取验证码的状态，未获取，或获取失败时候为0，成功的时候为1
    public int verifyStatus=0;
    /**
     * Assigned from every parsed YFW002 reply, including failures, and read on the confirm path
     * for the reserved-type fields; confirm can only reach it after verifyStatus became 1.
     */
    public YFW002RespParams respParams;
    //选择框选择状态 1：勾选状态，-1：未勾选（默认）
    public int agreementState=-1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initData, because initData and bindViews look views up
        // with findViewById.
        setContentView(R.layout.activity_phone_open);
        initData();
    }

    private void initData() {
        // Read before bindViews, which uses it to prefill the phone field.
        paymentParams= getIntent().getParcelableExtra("PAYMENT_CONFIRM_PARAMS");
        bindViews();
        // An empty or missing extra keeps the current value, so an empty string never replaces the
        // Constants default.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("CCB_KEY"))){
            ccbKey=getIntent().getStringExtra("CCB_KEY");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("KEY_SECRET"))){
            keySecret=getIntent().getStringExtra("KEY_SECRET");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("CCB_HOST"))){
            ccbHost=getIntent().getStringExtra("CCB_HOST");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("CCB_PORT"))){
            ccbPort=getIntent().getStringExtra("CCB_PORT");
        }

        // 60 000 ms total with a 1 000 ms step, giving about sixty onTick calls before onFinish.
        countDownTimer=new CountDownHelper(60*1000,1000);
        verifyButton= (Button) findViewById(R.id.btn_verify);
        verifyButton.setOnClickListener(this);

        confirmButton= (Button) findViewById(R.id.btn_open_pay_sure);
        //默认不选择禁用之
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(this);
    }

    private void bindViews() {
        cardInput= (EditText) findViewById(R.id.edt_openpay_card);
        phoneInput= (EditText) findViewById(R.id.edt_openpay_phone);
        verifyInput= (EditText) findViewById(R.id.edt_openpay_verify);

        //默认填充订单中的手机号
        if (paymentParams!=null){
            phoneInput.setText(paymentParams.getSign_MblPh_No());
        }

        agreementImage= (ImageView) findViewById(R.id.phone_image_xieyi);
        ImageView backImage= (ImageView) findViewById(R.id.phone_image_back);
        TextView textViewxieyi= (TextView) findViewById(R.id.textViewxieyi);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        agreementImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles only between -1 and 1; the confirm button's enabled state and background
                // always follow the state, and any other value leaves everything unchanged.
                if (agreementState==-1){
                    agreementImage.setImageResource(R.mipmap.icon_radio_press);
                    confirmButton.setEnabled(true);
                    confirmButton.setBackgroundResource(R.mipmap.bind_bank_true_press);
                    agreementState=1;
                }else if(agreementState==1){
                    agreementImage.setImageResource(R.mipmap.icon_radio_normal);
                    confirmButton.setEnabled(false);
                    confirmButton.setBackgroundResource(R.mipmap.bind_bank_true_normal);
                    agreementState=-1;
                }
            }
        });

        //查看协议
        textViewxieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts each time the agreement screen is opened from this activity.
                xieyiClickCount++;
                Intent intent=new Intent(PhoneOpenActivity.this, LongXieYiActivity.class);
                startActivity(intent);
            }
        });
    }

    private boolean checkInputs(){
        // Stops at the first empty field, so when the card number is empty phoneNo keeps its
        // previous value; for example a card input of "  " trims to empty, shows a toast and
        // returns false.
        cardNo=cardInput.getText().toString().trim();
        if (TextUtils.isEmpty(cardNo)){
            Toast.makeText(this,"银行卡号不能为空",Toast.LENGTH_LONG).show();
            return false;
        }
        phoneNo=phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNo)){
            Toast.makeText(this,"手机号码不能为空",Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Two buttons share this handler: btn_verify sends YFW002 and btn_open_pay_sure sends
        // YFW003.
        int id=v.getId();
        if (R.id.btn_verify==id){
            if (!checkInputs()){
                return;
            }
            if (paymentParams==null){
                Toast.makeText(this,"请输入有效数据",Toast.LENGTH_SHORT).show();
                // A missing order ends the flow with RESULT_CANCELED and code "0001" rather than
                // just a toast.
                deliverResult(RESULT_CANCELED,"","0001","请输入有效数据");
                return;
            }
            // NS_KEY and URL_PATTERN are re-read from the intent on each press and travel inside
            // the request body.
            String nsKey=getIntent().getStringExtra("NS_KEY");
            String urlPattern=getIntent().getStringExtra("URL_PATTERN");
            YFW002ReqParams yfw002ReqParams=new YFW002ReqParams();
            yfw002ReqParams.setCCBTraceId(paymentParams.getCCBTraceId());
            yfw002ReqParams.setMERCHANTID(paymentParams.getMERCHANTID());
            yfw002ReqParams.setPOSID(paymentParams.getPOSID());
            yfw002ReqParams.setBRANCHID(paymentParams.getBRANCHID());
            yfw002ReqParams.setTXCODE("YFW002");
            yfw002ReqParams.setACC_NO(cardNo);
            yfw002ReqParams.setCst_MblPh_No(phoneNo);
            yfw002ReqParams.setCrdt_TpCd(paymentParams.getCrdt_TpCd());
            yfw002ReqParams.setCrdt_No(paymentParams.getCrdt_No());
            yfw002ReqParams.setCst_AccNo_ShrtNm(paymentParams.getCst_AccNo_ShrtNm());
            yfw002ReqParams.setNSKEY(nsKey);
            yfw002ReqParams.setUrlPattern(urlPattern);

            Gson gson=new Gson();
            String httpBody=gson.toJson(yfw002ReqParams);
            DebugLog.logVerbose("TAG","验证码请求-httpBody:"+httpBody);

            // This per-request trace id is the current time in milliseconds as text, separate from
            // the order's CCBTraceId placed in the body.
            String ccbTraceId=System.currentTimeMillis()+"";
            String nonce=UUID.randomUUID().toString();

            //线上发送验证码
            showLoading("获取短信");
            SecureRequestSender.sendRequestVariant4(ccbKey, keySecret,ccbTraceId, nonce, ccbHost, ccbPort, httpBody, new SecureRequestSender.ResultCallback() {
                @Override
                public void onSuccess(String response) {
                    // Both callbacks dismiss the loading dialog opened just above.
                    dismissLoading();
                    Gson gson=new Gson();
                    respParams=gson.fromJson(response,YFW002RespParams.class);
                    String respCode=respParams.getERRORCODE();
                    String errormsg=respParams.getERRORMSG();

                    DebugLog.logDebug("yfw002Response:[OK-","1-respCode:"+respCode+"msg:"+respParams.getERRORMSG());
                    // Only an exact match with this code counts as sent; it sets verifyStatus to 1
                    // and starts the 60-second countdown, while any other code resets verifyStatus
                    // and shows the message resolved by ErrorMessages.
                    if ("000000000000".equals(respCode)){
                        verifyStatus=1;
                        //启动计时器
                        countDownTimer.start();
                    }else{
                        verifyStatus=0;
                        ToastUtils.show(PhoneOpenActivity.this,ErrorMessages.resolveMessage(respCode,errormsg));
                    }
                }

                @Override
                public void onError(String code, String msg, Throwable throwable) {
                    dismissLoading();
                    // A transport failure also resets verifyStatus, so a code from an earlier
                    // successful send can no longer be used.
                    verifyStatus=0;
                    DebugLog.logDebug("yfw002Response:[FAILD-","1-code:"+code+"msg:"+msg+"e:"+throwable);
                    ToastUtils.show(PhoneOpenActivity.this,ErrorMessages.resolveMessage(code,msg));
                }
            });
        }else if (R.id.btn_open_pay_sure==id){
            // Card and phone are re-read here, so the values sent with YFW003 are whatever the
            // fields hold now, not necessarily those used for YFW002.
            if (!checkInputs()){
                return;
            }
            verifyCode=verifyInput.getText().toString().trim();
            // The sent-code check runs before the empty-code check, so a user who never got a code
            // sees that message first.
            if (verifyStatus!=1){
                Toast.makeText(this,"未成功发送验证码",Toast.LENGTH_LONG).show();
                return;
            }
            if (TextUtils.isEmpty(verifyCode)){
                Toast.makeText(this,"请输入验证码",Toast.LENGTH_LONG).show();
                return;
            }
            String nsKey=getIntent().getStringExtra("NS_KEY");
            String urlPattern=getIntent().getStringExtra("URL_PATTERN");
            YFW003ReqParams yfw003ReqParams=new YFW003ReqParams();
            yfw003ReqParams.setCCBTraceId(paymentParams.getCCBTraceId());
            yfw003ReqParams.setMERCHANTID(paymentParams.getMERCHANTID());
            yfw003ReqParams.setPOSID(paymentParams.getPOSID());
            yfw003ReqParams.setBRANCHID(paymentParams.getBRANCHID());
            yfw003ReqParams.setTXCODE("YFW003");
            yfw003ReqParams.setCrdt_TpCd(paymentParams.getCrdt_TpCd());
            yfw003ReqParams.setCrdt_No(paymentParams.getCrdt_No());
            yfw003ReqParams.setCst_AccNo_ShrtNm(paymentParams.getCst_AccNo_ShrtNm());
            yfw003ReqParams.setSMS_Vld_CD(verifyCode);
            yfw003ReqParams.setCst_AccNo(cardNo);
            // The account name is filled from the order's short-name field, the same value as
            // Cst_AccNo_ShrtNm.
            yfw003ReqParams.setAccNo_Nm(paymentParams.getCst_AccNo_ShrtNm());
            yfw003ReqParams.setMblPh_No(phoneNo);
            yfw003ReqParams.setNSKEY(nsKey);
            yfw003ReqParams.setUrlPattern(urlPattern);
            // Extra fields copied depend on Rsrv_TpCd from the YFW002 reply: "02" or "04" copy
            // Hdl_InsID, "07" or "08" copy token, external reference and bank code, and any other
            // value adds nothing.
            if ("02".equals(respParams.getRsrv_TpCd())||"04".equals(respParams.getRsrv_TpCd())){
                yfw003ReqParams.setRsrv_TpCd(respParams.getRsrv_TpCd());
                yfw003ReqParams.setHdl_InsID(respParams.getHdl_InsID());
                String rsrvInfo=respParams.getRsrv_TpCd()+","+respParams.getHdl_InsID()+"]";
                DebugLog.logDebug("yfw002RespParams0204:[",rsrvInfo);
            }else if("07".equals(respParams.getRsrv_TpCd())||"08".equals(respParams.getRsrv_TpCd())){
                yfw003ReqParams.setRsrv_TpCd(respParams.getRsrv_TpCd());
                yfw003ReqParams.setToken(respParams.getToken());
                yfw003ReqParams.setExternalRefNumber(respParams.getExternalRefNumber());
                yfw003ReqParams.setTnAc_BnkCD(respParams.getTnAc_BnkCD());
                //令牌不写入日志
                String rsrvInfo=respParams.getRsrv_TpCd()+","+"***"+","+respParams.getExternalRefNumber()+","+respParams.getTnAc_BnkCD();
                DebugLog.logDebug("yfw002RespParams0708:[",rsrvInfo);
            }

            Gson gson=new Gson();
            String httpBody=gson.toJson(yfw003ReqParams);

            String ccbTraceId=System.currentTimeMillis()+"";
            String nonce=UUID.randomUUID().toString();

            //线上验证开通
            showLoading("开户中");
            SecureRequestSender.sendRequestVariant5(ccbKey, keySecret,ccbTraceId, nonce, ccbHost, ccbPort, httpBody, new SecureRequestSender.ResultCallback() {
                @Override
                public void onSuccess(String response) {
                    // Loading is dismissed after parsing here, unlike the YFW002 callback, which
                    // dismisses first.
                    Gson gson=new Gson();
                    YFW003RespParams yfw003RespParams=gson.fromJson(response,YFW003RespParams.class);

                    String respCode=yfw003RespParams.getERRORCODE();
                    dismissLoading();
                    if ("000000000000".equals(respCode)){
                        String status=yfw003RespParams.getSTATUS();
                        // Activation needs both the success code and STATUS "1"; a success code
                        // with another status still shows an error toast.
                        if ("1".equals(status)){
                            //成功，将短信手机号码也一并传入
                            final YFWParams params=getIntent().getParcelableExtra("PAYMENT_CONFIRM_PARAMS");
                            params.setSign_MblPh_No(phoneNo);
                            // postStatusNotify is run through the handler instead of being called
                            // directly inside the callback.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    postStatusNotify(params);
                                }
                            });
                        }else{
                            ToastUtils.show(PhoneOpenActivity.this,ErrorMessages.resolveMessage(respCode,yfw003RespParams.getERRORMSG()));
                        }
                    }else{
                        ToastUtils.show(PhoneOpenActivity.this,ErrorMessages.resolveMessage(respCode,yfw003RespParams.getERRORMSG()));
                    }
                }

                @Override
                public void onError(String code, String msg, Throwable throwable) {
                    // verifyStatus is left as it was, so the user can retry activation with the
                    // same code.
                    dismissLoading();
                    ToastUtils.show(PhoneOpenActivity.this,ErrorMessages.resolveMessage(code,msg));
                }
            });
        }
    }

    //短信验证码倒计时
    public class CountDownHelper extends CountDownTimer{
        /**
         * onTick locks the button and shows the seconds left; onFinish unlocks it with a resend
         * label.
         */
        public CountDownHelper(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            verifyButton.setText("重新发送验证码");
            // Restores clicks that onTick turned off on each tick.
            verifyButton.setClickable(true);
            verifyButton.setBackgroundDrawable(getResources().getDrawable(R.mipmap.bind_bank_verification_normal));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            verifyButton.setClickable(false);
            // Integer division rounds down, so 59 999 ms remaining shows "59s".
            verifyButton.setText(millisUntilFinished/1000+"s 后重试");
            verifyButton.setBackgroundDrawable(getResources().getDrawable(R.mipmap.bind_bank_verification_press));
        }
    }


    //同步签约状态
    private void postStatusNotify(final YFWParams params){
        // Builds the notification from the order object that carries the verified phone; Oper_Type
        // "1" marks an opening notice and both remarks are sent empty.
        UpdateStatusNotifyReqParams notifyParams=new UpdateStatusNotifyReqParams();
        notifyParams.setMERCHANTID(params.getMERCHANTID());
        notifyParams.setPOSID(params.getPOSID());
        notifyParams.setBRANCHID(params.getBRANCHID());
        notifyParams.setTXCODE("KTTZ01_XA");
        notifyParams.setCst_ID(params.getCustid());
        //开通通知
        notifyParams.setOper_Type("1");
        notifyParams.setPay_Type(params.getPay_Type());
        notifyParams.setCrdt_TpCd(params.getCrdt_TpCd());
        notifyParams.setCrdt_No(params.getCrdt_No());
        notifyParams.setCst_AccNo_ShrtNm(params.getCst_AccNo_ShrtNm());
        notifyParams.setSign_MblPh_No(params.getSign_MblPh_No());
        notifyParams.setREMARK1("");
        notifyParams.setREMARK2("");

        Gson gson=new Gson();
        String body=gson.toJson(notifyParams);
        String ccbTraceId=System.currentTimeMillis()+"";
        String nonce= UUID.randomUUID().toString();
        // Loading stays visible until one of the callbacks below dismisses it.
        showLoading("通知中");
        params.getMERCHANTID();
        params.getPOSID();
        params.getBRANCHID();
        params.getCustid();
        SecureRequestSender.sendRequestVariant7(ccbKey, keySecret, ccbTraceId, nonce, ccbHost, ccbPort, body, new SecureRequestSender.ResultCallback() {
            @Override
            public void onSuccess(String response) {
                dismissLoading();
                Gson gson2=new Gson();
                UpdateStatusNotifyRespParams notifyResp=gson2.fromJson(response,UpdateStatusNotifyRespParams.class);
                String respCode=notifyResp.getERRORCODE();
                int code;
                String errorMsg;
                // The success code yields RESULT_OK; any other code yields the failure constant
                // with a message of the form code:message, for example "X1" and "bad" give
                // "X1:bad".
                if ("000000000000".equals(respCode)){
                    //通知成功
                    code=RESULT_OK;
                    errorMsg="开通通知成功";
                }else{
                    //通知失败
                    code=Constants.ACTIVITY_RESULT_PAYMENT_CONFIRM_FAILURE;
                    errorMsg=respCode+":"+notifyResp.getERRORMSG();
                }
                deliverResult(code,errorMsg,respCode,notifyResp.getERRORMSG());
            }

            @Override
            public void onError(String code, String msg, Throwable throwable) {
                dismissLoading();
                // Transport errors use the same failure constant, with the message prefixed to set
                // them apart from server-side rejections.
                deliverResult(Constants.ACTIVITY_RESULT_PAYMENT_CONFIRM_FAILURE,"通讯异常-"+code+":"+msg,code,msg);
            }
        });
    }
}
