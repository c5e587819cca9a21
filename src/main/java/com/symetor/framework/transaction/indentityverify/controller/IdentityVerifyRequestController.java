/*
 * Wraps three verification transactions behind one shared controller: an SMS code request for
 * one-factor checks, a check of an entered SMS code, and an ID-and-name check. Each method fills a
 * fresh request object, adds the current time where the request has a time field, and sends it.
 * Each reply comes back through a RunUiThreadResultListener bound to the caller's Context. The two
 * SMS methods report to an IdentityVerifyResultListener with a map of selected reply fields. The
 * ID check reports a single boolean through a different listener type, and only inside one
 * specific application package.
 */
package com.symetor.framework.transaction.indentityverify.controller;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.framework.signcontract.CcbUploadIDcardHelper;
import com.symetor.framework.transaction.RunUiThreadResultListener;
import com.symetor.framework.transaction.indentityverify.MbsRID001Request;
import com.symetor.framework.transaction.indentityverify.MbsRID001Response;
import com.symetor.framework.transaction.indentityverify.MsgCodeVerifyRequest;
import com.symetor.framework.transaction.indentityverify.MsgCodeVerifyResponse;
import com.symetor.framework.transaction.indentityverify.YZSSCVerifyRequest;
import com.symetor.framework.transaction.indentityverify.YZSSCVerifyResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 认证的交易请求的分装调用
 */
public class IdentityVerifyRequestController {
    public static IdentityVerifyRequestController instance;

    /**
     * Lazily creates the single instance. The method is synchronized so that concurrent first
     * calls cannot build two controllers.
     */
    public static synchronized IdentityVerifyRequestController getInstance() {
        if (instance == null) {
            instance = new IdentityVerifyRequestController();
        }
        return instance;
    }

    /**
     * 验证码验证（一要素验证）
     */
    public void sendYZSSCVerify(final Context mContext, String DbCrd_CardNo, String Cst_Nm, String Crdt_No, String Tokn_Ctfn_ID, String Tokn_Mnplt_Cd, String SMS_Vld_CD_Len, final IdentityVerifyResultListener listener) {
        MbsLogManager.logI("sendYZSSCVerify");
        // The anonymous subclass only forwards overrideParams, so the request behaves like a plain
        // YZSSCVerifyRequest.
        YZSSCVerifyRequest subRequest = new YZSSCVerifyRequest() {
            @Override
            public void overrideParams() {
                super.overrideParams();
            }
        };
        // The pattern yields 14 digits: year, month, day, then hour (24-hour form), minute and
        // second, taken from the device clock in its default time zone.
        subRequest.SYSTEM_TIME = getSystemTime("yyyyMMddHHmmss");
        subRequest.Cst_Nm = Cst_Nm;
        subRequest.DbCrd_CardNo = DbCrd_CardNo;
        subRequest.Crdt_No = Crdt_No;
        subRequest.Tokn_Ctfn_ID = Tokn_Ctfn_ID;
        subRequest.Tokn_Mnplt_Cd = Tokn_Mnplt_Cd;
        // The same fixed value is sent by both SMS methods.
        subRequest.Ext_Stm_Ctfn_Ecrp_Inf = "jsyzrsj";
        subRequest.SMS_Vld_CD_Len = SMS_Vld_CD_Len;
        subRequest.send(new RunUiThreadResultListener<YZSSCVerifyResponse>(mContext) {
            @Override
            public void onResult(YZSSCVerifyResponse result, Exception exception) {
                // Only two payload fields are forwarded. The map keys equal the field names, so
                // callers look values up under those exact names.
                YZSSCVerifyResponse.SubBean bean = (YZSSCVerifyResponse.SubBean) result.getSubJsonBean();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("SYS_EVT_TRACE_ID", bean.SYS_EVT_TRACE_ID);
                map.put("VldCDClrtxt_Inf_Cntnt", bean.VldCDClrtxt_Inf_Cntnt);
                listener.result(map);
            }
        });
    }

    /**
     * 短信一要素认证
     */
    public void sendMsgCodeVerify(final Context mContext, String Crdt_No, String Tokn_Ctfn_ID, String SMS_Vld_CD, final IdentityVerifyResultListener listener) {
        MbsLogManager.logI("sendMsgCodeVerify");
        MsgCodeVerifyRequest subRequest = new MsgCodeVerifyRequest() {
            @Override
            public void overrideParams() {
                super.overrideParams();
            }
        };
        subRequest.SYSTEM_TIME = getSystemTime("yyyyMMddHHmmss");
        subRequest.Crdt_No = Crdt_No;
        subRequest.Tokn_Ctfn_ID = Tokn_Ctfn_ID;
        subRequest.Ext_Stm_Ctfn_Ecrp_Inf = "jsyzrsj";
        subRequest.SMS_Vld_CD = SMS_Vld_CD;
        subRequest.send(new RunUiThreadResultListener<MsgCodeVerifyResponse>(mContext) {
            @Override
            public void onResult(MsgCodeVerifyResponse result, Exception exception) {
                // Only the trace ID is returned to the caller here.
                MsgCodeVerifyResponse.SubBean bean = (MsgCodeVerifyResponse.SubBean) result.getSubJsonBean();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("SYS_EVT_TRACE_ID", bean.SYS_EVT_TRACE_ID);
                listener.result(map);
            }
        });
    }

    /**
     * RID001 身份核验，仅在指定包名的应用中发送
     */
    public void sendRID001(final Context mContext, String ID, String NAME, final CcbUploadIDcardHelper.ICommonVerifyResultListener listener) {
        MbsLogManager.logI("sendRID001");
        // The package name is compared ignoring case. In any other application the method logs the
        // name and returns, and the listener is never called.
        String pkgname = mContext.getPackageName();
        if (!"llbt.ccb.ynga".equalsIgnoreCase(pkgname)) {
            MbsLogManager.logI(pkgname);
            return;
        }
        // ENTRUST_DATE uses the same 14-digit pattern as getSystemTime, taken from a fresh Date.
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        MbsRID001Request rid001Request = new MbsRID001Request();
        rid001Request.ID = ID;
        rid001Request.NAME = NAME;
        // The bank, user, business, branch, channel and requester codes are fixed, and the teller
        // and operator IDs are "0". Only ID, NAME and the date change from call to call.
        rid001Request.BANK_CODE = "101001999";
        rid001Request.USER_CODE = "101001999999";
        rid001Request.BUSINESS_CODE = "1100000005";
        rid001Request.ENTRUST_DATE = simpleDateFormat.format(date);
        rid001Request.VALID_BEGIN = "";
        rid001Request.REMARK = "";
        rid001Request.INM_ORG_TELLER_ID_s = "0";
        rid001Request.INM_OPR_VR_ID_s = "0";
        rid001Request.branch_id_s = "101001999";
        rid001Request.channel_id_s = "101001";
        rid001Request.requester_id_s = "1010";
        rid001Request.send(new RunUiThreadResultListener<MbsRID001Response>(mContext) {
            @Override
            public void onResult(MbsRID001Response mbsRID001Response, Exception exception) {
                // Success means CHECK_RESULT is non-empty and equals one of two fixed codes,
                // compared ignoring case. An empty value or any other code reports false.
                if (!TextUtils.isEmpty(mbsRID001Response.CHECK_RESULT) && ("1200000000".equalsIgnoreCase(mbsRID001Response.CHECK_RESULT) || "1200000001".equalsIgnoreCase(mbsRID001Response.CHECK_RESULT))) {
                    listener.openFinish(true);
                } else {
                    listener.openFinish(false);
                }
            }
        });
    }

    /**
     * A new SimpleDateFormat is built on each call, so no formatter instance is shared between
     * threads.
     */
    private String getSystemTime(String formatiton) {
        SimpleDateFormat format = new SimpleDateFormat(formatiton);
        Date date = new Date(System.currentTimeMillis());
        return format.format(date);
    }

    /**
     * Receives the raw Map of String keys to String values that the SMS methods build.
     */
    public static abstract class IdentityVerifyResultListener {
        public abstract void result(Map params);
    }
}
