package com.symetor.card;

import android.app.Activity;
import android.os.Handler;

import com.symetor.WristBand.CCBWristBandInterface;
import com.symetor.bean.BlueDevice;

import cardutil.CallbackHolder;
import cardutil.CardInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 手环借记卡申请
 *
 *
 *
 */

public interface BraceletDownLoadDebitCard {

    /**
     * 获取SE专属AID
     * @param activity    上下文
     * @param idName      姓名
     * @param idNo        身份证号
     * @return            相应列表
     */
    List<CardInfo> getCardInfo(Activity activity, BlueDevice blueDevice, String idName, String idNo);

    /**
     * 传递用户卡信息，获取短信接口
     * @param activity     上下文
     * @param idName       姓名
     * @param idNo         身份证号
     * @param phoneNo      手机号
     * @param bankCardNo   银行卡号
     * @param appId        手环借记卡AID
     * @param handler      回调
     */
    void verifyIDAndGetSMS(Activity activity, String idName, String idNo, String phoneNo, String bankCardNo, String appId, Handler handler, int message);


    /**
     * @param activity     上下文
     * @param idName       姓名
     * @param idNo         身份证号
     * @param bankCardNo   银行卡号
     * @param phoneNo      手机号码
     * @param appId        手环借记卡AID
     * @param handler      回调
     * @param message      设备回传码
     */
    void CreditVerifyIDAndGetSMS(Activity activity, String idName, String idNo, String bankCardNo,
                                 String phoneNo, String appId, String bankName, String cardType,
                                 Handler handler, int message);






    /**
     *
     * @param idName        姓名
     * @param idNo          身份证号
     * @param phoneNum      手机号
     * @param bankCardNo    银行卡号
     * @param msgNo         短信验证码
     * @param appId         手环借记卡AID
     * @param bean          operator
     * @param activity
     * @param callback      回调
     */
    void verifyInfoAndappApply(String idName, String idNo, String phoneNum, String bankCardNo, String msgNo, String appId, CCBWristBandInterface bean, Activity activity, CallbackHolder.DebitApplyCallback callback);



    /**
     *
     * @param idName        姓名
     * @param idNo          身份证号
     * @param phoneNum      手机号
     * @param bankCardNo    银行卡号
     * @param msgNo         短信验证码
     * @param appId         手环借记卡AID
     * @param bean          operator
     * @param activity
     * @param callback      回调
     */
    void CreditVerifyInfoAndappApply(String idName, String idNo, String phoneNum, String bankCardNo, String msgNo, String appId, CCBWristBandInterface bean, Activity activity, CallbackHolder.DebitApplyCallback callback);





    /**
     * @param idName        姓名
     * @param idNo          身份证号
     * @param phoneNum      手机号
     * @param bankCardNo    银行卡号
     * @param msgNo         短信验证码
     * @param appId         手环借记卡AID
     * @param bankerApp     返回码
     * @param fubankerApp   方法体
     *
     */
    void deleteAPP(String idName, String idNo, String phoneNum, String bankCardNo, String msgNo, String appId, String bankerApp, ArrayList<String> fubankerApp, String ATC, CCBWristBandInterface bean, String instanceAID, Activity activity, Handler handler, int message);










    /**
     *
     * @param idName        姓名
     * @param idNo          身份证号
     * @param phoneNum      手机号
     * @param bankCardNo    银行卡号
     * @param msgNo         短信验证码
     * @param appId         手环借记卡AID
     * @param activity      操作
     * @param handler
     * @param message
     */

    void notifyResult(String idName, String idNo, String phoneNum, String bankCardNo, String msgNo, String appId, Activity activity, Handler handler, int message);


    /**
     *  是否打印log日志
     * @param log
     */

    void setLog(Boolean log);


}
