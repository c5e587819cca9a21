/*
 * Sends the four NPP transactions. The plain variants join the named fields into a
 * "key=value|key=value" string, encrypt it with EbsSafeManager.getEncryptString into the request's
 * ccbParam, and send it. The ForEncrypt variants skip that step and take an already encrypted
 * ccbParam plus appName and appVersion. Every send wraps the caller's listener in a new
 * RunUiThreadResultListener bound to the given context, which only forwards onResult. The
 * singleton holds no per-request state, so calls do not depend on each other.
 */
package com.symetor.framework.bluenet;

import android.content.Context;

import androidx.annotation.NonNull;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.common.safe.EbsSafeManager;
import com.symetor.framework.transaction.RunUiThreadResultListener;
import com.symetor.framework.transaction.bluenet.MbsNPP001Request;
import com.symetor.framework.transaction.bluenet.MbsNPP001Response;
import com.symetor.framework.transaction.bluenet.MbsNPP002Request;
import com.symetor.framework.transaction.bluenet.MbsNPP002Response;
import com.symetor.framework.transaction.bluenet.MbsNPP003Request;
import com.symetor.framework.transaction.bluenet.MbsNPP003Response;
import com.symetor.framework.transaction.bluenet.MbsNPP004Request;
import com.symetor.framework.transaction.bluenet.MbsNPP004Response;

/**
 * 客户信息请求
 */

public class BlueNetRequestUtils {

    public static BlueNetRequestUtils instance;

    /**
     * 获取单例对象
     *
     * @return 返回本类的实例对象
     */
    public static synchronized BlueNetRequestUtils getInstance() {
        // Created on first use; the method is synchronized so two threads calling at once get the
        // same instance.
        if (instance == null) {
            instance = new BlueNetRequestUtils();
        }
        return instance;
    }

    /**
     * 请求Request001接口
     * @param Cst_Nm   所有者名称
     * @param Crdt_TpCd   最後授权贷记类型
     * @param Crdt_No   最後授权贷记号码
     * @param Ctfn_TpCd   证件类型代码
     * @param CoPlf_ID   客户平台号
     * @param listener  监听事件
     */
    public void requestMbsNPP001(Context context, @NonNull String Cst_Nm, @NonNull String Crdt_TpCd,
                                 @NonNull String Crdt_No, String Ctfn_TpCd, String CoPlf_ID, @NonNull String func_code ,
                                 final RunUiThreadResultListener<MbsNPP001Response> listener) {
        //参数定义
        String parames = "Cst_Nm=" + Cst_Nm + "|Crdt_TpCd=" + Crdt_TpCd
                + "|Crdt_No=" + Crdt_No + "|Ctfn_TpCd=" + Ctfn_TpCd+ "|CoPlf_ID=" + CoPlf_ID+"|func_code="+func_code;

        // Field order is fixed and values are joined as-is. For example, Cst_Nm "A", Crdt_TpCd
        // "B", Crdt_No "C", Ctfn_TpCd "D", CoPlf_ID "E" and func_code "F" yield
        // "Cst_Nm=A|Crdt_TpCd=B|Crdt_No=C|Ctfn_TpCd=D|CoPlf_ID=E|func_code=F". Ctfn_TpCd and
        // CoPlf_ID are not @NonNull, and Java concatenation turns a null into the text "null".
        String plainText = parames;
        // Only the length of the plain text is logged, not its content.
        MbsLogManager.logD("加密前参数长度：" + plainText.length());
        //创建请求对象
        MbsNPP001Request request = new MbsNPP001Request();
        // Encryption runs on the calling thread before send is invoked, so a caller on the main
        // thread pays its cost there.
        String ccbParam = EbsSafeManager.getEncryptString(plainText);
        request.ccbParam = ccbParam;
        // The wrapper is the listener the request actually sees. The caller's listener is reached
        // only through onResult, so any other callback behavior comes from the wrapper's defaults.
        request.send(new RunUiThreadResultListener<MbsNPP001Response>(context) {
            @Override
            public void onResult(MbsNPP001Response result, Exception e) {
                listener.onResult(result, e);
            }

        });
    }

    /**
     * 请求Request001接口
     * @param appName   加密app名称
     * @param appVersion   加密app版本号
     * @param ccbParam   加密参数
     * @param listener  监听事件
     */
    public void requestMbsNPP001ForEncrypt(Context context, @NonNull String appName, @NonNull String appVersion,
                                 String ccbParam,
                                 final RunUiThreadResultListener<MbsNPP001Response> listener) {

        //创建请求对象
        MbsNPP001Request request = new MbsNPP001Request();
        // No local encryption happens here: ccbParam is assigned as given, and appName and
        // appVersion are set alongside it.
        request.appName = appName;
        request.appVersion = appVersion;
        request.ccbParam = ccbParam;
        // The wrapper's context comes from the caller, not from the singleton, so each request is
        // tied to the context passed in.
        request.send(new RunUiThreadResultListener<MbsNPP001Response>(context) {
            @Override
            public void onResult(MbsNPP001Response result, Exception e) {
                listener.onResult(result, e);
            }

        });
    }

    /**
     * 请求Request002接口
     * @param Cst_Nm   所有者名称
     * @param Crdt_TpCd   最後授权贷记类型
     * @param Crdt_No   最後授权贷记号码
     * @param Ctfn_TpCd   证件类型代码
     * @param CoPlf_ID   客户平台号
     * @param Pltfrm_Nm   	平台名称
     * @param strtUsInd   	启用标识
     * @param listener  监听事件
     */
    public void requestMbsNPP002(Context context, @NonNull String Cst_Nm, @NonNull String Crdt_TpCd,
                                 @NonNull String Crdt_No, @NonNull String Ctfn_TpCd, @NonNull String CoPlf_ID,
                                 @NonNull String Pltfrm_Nm,
                                 @NonNull String strtUsInd,
                                 final RunUiThreadResultListener<MbsNPP002Response> listener) {
        //参数定义
        String parames = "Cst_Nm=" + Cst_Nm + "|Crdt_TpCd=" + Crdt_TpCd
                + "|Crdt_No=" + Crdt_No + "|Ctfn_TpCd=" + Ctfn_TpCd+ "|CoPlf_ID=" + CoPlf_ID+"|Pltfrm_Nm="+Pltfrm_Nm+"|strtUsInd="+strtUsInd;

        // Same scheme as requestMbsNPP001, with Pltfrm_Nm and strtUsInd in place of func_code; all
        // seven values are @NonNull here.
        String plainText = parames;
        MbsLogManager.logD("加密前参数长度：" + plainText.length());
        //创建请求对象
        MbsNPP002Request request = new MbsNPP002Request();
        String ccbParam = EbsSafeManager.getEncryptString(plainText);
        request.ccbParam = ccbParam;
        // Each call builds a fresh request and wrapper, so concurrent calls share nothing apart
        // from the singleton itself.
        request.send(new RunUiThreadResultListener<MbsNPP002Response>(context) {
            @Override
            public void onResult(MbsNPP002Response result, Exception e) {
                listener.onResult(result, e);
            }

        });
    }

    /**
     * 请求Request002接口
     * @param appName   加密app名称
     * @param appVersion   加密app版本号
     * @param ccbParam   加密参数
     * @param listener  监听事件
     */
    public void requestMbsNPP002ForEncrypt(Context context, @NonNull String appName, @NonNull String appVersion,
                                           String ccbParam,
                                 final RunUiThreadResultListener<MbsNPP002Response> listener) {

        //创建请求对象
        MbsNPP002Request request = new MbsNPP002Request();
        // Mirrors requestMbsNPP001ForEncrypt for the 002 request; the caller is responsible for
        // producing ccbParam.
        request.appName = appName;
        request.appVersion = appVersion;
        request.ccbParam = ccbParam;
        request.send(new RunUiThreadResultListener<MbsNPP002Response>(context) {
            @Override
            public void onResult(MbsNPP002Response result, Exception e) {
                listener.onResult(result, e);
            }

        });
    }


    /**
     * 请求Request003接口
     * @param Cst_Nm   所有者名称
     * @param Crdt_TpCd   最後授权贷记类型
     * @param Crdt_No   最後授权贷记号码
     * @param Ctfn_TpCd   证件类型代码
     * @param CoPlf_ID   客户平台号
     * @param Pltfrm_Nm   	平台名称
     * @param listener  监听事件
     */
    public void requestMbsNPP003(Context context, @NonNull String Cst_Nm, @NonNull String Crdt_TpCd,
                                 @NonNull String Crdt_No, @NonNull String Ctfn_TpCd, @NonNull String CoPlf_ID,
                                 @NonNull String Pltfrm_Nm,
                                 final RunUiThreadResultListener<MbsNPP003Response> listener) {
        //参数定义
        String parames = "Cst_Nm=" + Cst_Nm + "|Crdt_TpCd=" + Crdt_TpCd
                + "|Crdt_No=" + Crdt_No + "|Ctfn_TpCd=" + Ctfn_TpCd+ "|CoPlf_ID=" + CoPlf_ID+"|Pltfrm_Nm="+Pltfrm_Nm;

        // Six fields: the 002 field set without strtUsInd, ending with Pltfrm_Nm.
        String plainText = parames;
        MbsLogManager.logD("加密前参数长度：" + plainText.length());
        //创建请求对象
        MbsNPP003Request request = new MbsNPP003Request();
        String ccbParam = EbsSafeManager.getEncryptString(plainText);
        request.ccbParam = ccbParam;
        // Unlike requestMbsNPP003ForSilent, the wrapper keeps its default showErrDialog and the
        // request's UI setting is left unchanged.
        request.send(new RunUiThreadResultListener<MbsNPP003Response>(context) {
            @Override
            public void onResult(MbsNPP003Response result, Exception e) {
                listener.onResult(result, e);
            }


        });
    }

    /**
     * 请求Request003接口（不显示错误对话框）
     * @param Cst_Nm   所有者名称
     * @param Crdt_TpCd   最後授权贷记类型
     * @param Crdt_No   最後授权贷记号码
     * @param Ctfn_TpCd   证件类型代码
     * @param CoPlf_ID   客户平台号
     * @param Pltfrm_Nm   	平台名称
     * @param listener  监听事件
     */
    public void requestMbsNPP003ForSilent(Context context, @NonNull String Cst_Nm, @NonNull String Crdt_TpCd,
                                 @NonNull String Crdt_No, @NonNull String Ctfn_TpCd, @NonNull String CoPlf_ID,
                                 @NonNull String Pltfrm_Nm,
                                 final RunUiThreadResultListener<MbsNPP003Response> listener) {
        //参数定义
        String parames = "Cst_Nm=" + Cst_Nm + "|Crdt_TpCd=" + Crdt_TpCd
                + "|Crdt_No=" + Crdt_No + "|Ctfn_TpCd=" + Ctfn_TpCd+ "|CoPlf_ID=" + CoPlf_ID+"|Pltfrm_Nm="+Pltfrm_Nm;

        // Builds the same plain text as requestMbsNPP003, so the encrypted payload format is
        // identical and only the UI behavior differs.
        String plainText = parames;
        MbsLogManager.logD("加密前参数长度：" + plainText.length());
        //创建请求对象
        MbsNPP003Request request = new MbsNPP003Request();
        String ccbParam = EbsSafeManager.getEncryptString(plainText);
        request.ccbParam = ccbParam;
        // Two settings make this the quiet variant: request-level UI is switched off, and the
        // wrapper's showErrDialog is overridden with an empty body. The caller's listener still
        // receives every result and exception through onResult.
        request.setShowUi(false);
        request.send(new RunUiThreadResultListener<MbsNPP003Response>(context) {
            @Override
            public void onResult(MbsNPP003Response result, Exception e) {
                listener.onResult(result, e);
            }
            @Override
            public void showErrDialog(Context context, String consult,String content){

            }


        });
    }

    /**
     * 请求Request003接口
     * @param appName   加密app名称
     * @param appVersion   加密app版本号
     * @param ccbParam   加密参数
     * @param listener  监听事件
     */
    public void requestMbsNPP003ForEncrypt(Context context, @NonNull String appName, @NonNull String appVersion,
                                           String ccbParam,
                                 final RunUiThreadResultListener<MbsNPP003Response> listener) {

        //创建请求对象
        MbsNPP003Request request = new MbsNPP003Request();
        // Same as the other ForEncrypt variants, with no setShowUi(false) and no showErrDialog
        // override.
        request.appName = appName;
        request.appVersion = appVersion;
        request.ccbParam = ccbParam;
        request.send(new RunUiThreadResultListener<MbsNPP003Response>(context) {
            @Override
            public void onResult(MbsNPP003Response result, Exception e) {
                listener.onResult(result, e);
            }

        });
    }


    /**
     * 请求Request004接口
     * @param Cst_Nm   所有者名称
     * @param Crdt_TpCd   最後授权贷记类型
     * @param Crdt_No   最後授权贷记号码
     * @param Ctfn_TpCd   证件类型代码
     * @param CoPlf_ID   客户平台号
     * @param Beg_Enqr_Ft	查询起始
     * @param CtOf_Enqr_Ft	查询数目
     * @param listener  监听事件
     */
    public void requestMbsNPP004(Context context, @NonNull String Cst_Nm, @NonNull String Crdt_TpCd,
                                 @NonNull String Crdt_No, String Ctfn_TpCd, String CoPlf_ID, String Beg_Enqr_Ft,
                                 String CtOf_Enqr_Ft,
                                 final RunUiThreadResultListener<MbsNPP004Response> listener) {
        //参数定义
        String parames = "Cst_Nm=" + Cst_Nm + "|Crdt_TpCd=" + Crdt_TpCd
                + "|Crdt_No=" + Crdt_No + "|Ctfn_TpCd=" + Ctfn_TpCd+ "|CoPlf_ID=" + CoPlf_ID+"|Beg_Enqr_Ft="+Beg_Enqr_Ft+"|CtOf_Enqr_Ft="+CtOf_Enqr_Ft;

        // Seven fields, ending with Beg_Enqr_Ft and CtOf_Enqr_Ft. Only the first three are
        // @NonNull, so any of the last four may appear as "null" text, e.g.
        // "...|Beg_Enqr_Ft=null|CtOf_Enqr_Ft=null".
        String plainText = parames;
        MbsLogManager.logD("加密前参数长度：" + plainText.length());
        //创建请求对象
        MbsNPP004Request request = new MbsNPP004Request();
        // The encrypted string is assigned unchanged to ccbParam before the request is sent.
        String ccbParam = EbsSafeManager.getEncryptString(plainText);
        request.ccbParam = ccbParam;
        request.send(new RunUiThreadResultListener<MbsNPP004Response>(context) {
            @Override
            public void onResult(MbsNPP004Response result, Exception e) {
                listener.onResult(result, e);
            }

        });
    }



}
