/*
 * Sends two fare-arrears transactions through SecureRequestSender: arrearagePay with code YJBJ01
 * and arrearageState with code CXQF01. Both fill a CXQF01ReqParams with merchant, branch, POS,
 * customer and wallet ids and serialise it to JSON with Gson. They send it with the shared ccbKey
 * and keySecret, a millisecond timestamp and a fresh UUID nonce. arrearagePay blocks its caller
 * until the reply arrives and returns its result through the static payResult. arrearageState
 * returns at once and hands the raw reply or an error text to an OnStateCallback.
 */
package org.bridato.zhx.utils;

import com.google.gson.Gson;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import org.bridato.zhx.bean.CXQF01ReqParams;
import org.bridato.zhx.bean.YJBJ01RespParams;

public class ArrearageData {

    public static String stateMessage = "";

    /**
     * Copied from Constants once, when this class is first loaded; later assignments to
     * Constants.ccbKey or Constants.keySecret are not seen here.
     */
    public static String ccbKey = Constants.ccbKey;

    public static String keySecret = Constants.keySecret;

    /**
     * Written by the arrearagePay callbacks and read after the latch opens; it keeps the last
     * outcome until the next call overwrites it.
     */
    public static String payResult = "";

    /**
     * Waits for the reply and returns this payment's outcome, which the callback below also leaves
     * in payResult. Calls run one at a time, so each returns its own outcome.
     */
    public static synchronized String arrearagePay(String walletId, String merchantId, String branchId,String posId,
                                      String cstId, String keyVersion, String data){

        CXQF01ReqParams params = new CXQF01ReqParams();
        params.setMERCHANTID(merchantId);
        params.setBRANCHID(branchId);
        params.setPOSID(posId);
        params.setTXCODE("YJBJ01");
        params.setCst_ID(cstId);
        params.setWallet_type(walletId);

        Gson gson = new Gson();
        String datas = gson.toJson(params);

        DebugLog.logVerbose(Constants.LOG_TAG, "一键缴费-httpBody:" + datas);

        long timestamp = System.currentTimeMillis();
        // Each request carries its own timestamp string and random nonce, passed along with
        // keyVersion and the caller's data; the JSON in datas is the body.
        String nonce = UUID.randomUUID().toString();
        // Has a count of one, so whichever of onSuccess or onError runs first releases the await
        // below.
        final CountDownLatch replied = new CountDownLatch(1);

        SecureRequestSender.sendRequestVariant9(ccbKey, keySecret,
                String.valueOf(timestamp),
                nonce, keyVersion, data, datas, new SecureRequestSender.ResultCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Gson gson = new Gson();;
                        YJBJ01RespParams responseParams = gson.fromJson(response, YJBJ01RespParams.class);
                        String code = responseParams.getERRORCODE();
                        String msg = responseParams.getERRORMSG();
                        // On code 000000000000 the outcome is a brace-wrapped summary of record
                        // count, debt flag and owed amount. Any other code gives the failure
                        // prefix: code 9001 with message timeout yields 一键补缴失败-9001:timeout.
                        payResult = Constants.RESP_CODE_SUCCESS.equals(code) ?
                                "{Rcrd_Num:"+responseParams.getRcrd_Num()+",debt_flag:"+responseParams.getDebt_flag()+",Acm_Ow_Tamt:"+responseParams.getAcm_Ow_Tamt()+"}"
                                : "一键补缴失败-"+code+":"+msg;
                        // Counted down only after payResult is set, so the waiting thread reads
                        // the new value.
                        replied.countDown();
                    }

                    @Override
                    public void onError(String errorCode, String errorMg, Throwable e) {
                        payResult = "一键补缴失败-"+errorCode+":"+errorMg;
                        replied.countDown();
                    }
        });
        try {
            replied.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag and returns without waiting any longer for the reply.
            Thread.currentThread().interrupt();
        }
        return payResult;
    }

    public static void arrearageState(String walletId,
                                      String merchantId,
                                      String branchId,
                                      String posId,
                                      String cstId, String keyVersion, String data,
                                      OnStateCallback stateCallback){
        Gson gson = new Gson();
        DebugLog.logError("Stringss:", gson.toJson(merchantId));

        CXQF01ReqParams params = new CXQF01ReqParams();
        params.setMERCHANTID(merchantId);
        params.setBRANCHID(branchId);
        params.setPOSID(posId);
        params.setTXCODE("CXQF01");
        params.setCst_ID(cstId);
        params.setWallet_type(walletId);

        String datas = gson.toJson(params);

        DebugLog.logVerbose(Constants.LOG_TAG, "请求欠费行程-httpBody:" + datas);

        long timestamp = System.currentTimeMillis();
        String nonce = UUID.randomUUID().toString();

        SecureRequestSender.sendRequestVariant8(ccbKey, keySecret,
                String.valueOf(timestamp),
                nonce, keyVersion,data, datas, new SecureRequestSender.ResultCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // A null callback is allowed, and the reply is then dropped.
                        if(stateCallback != null){
                            stateCallback.messageState(-1,response);
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMg, Throwable e) {
                        // Kept in the shared stateMessage as well as passed on to the callback.
                        stateMessage = "通讯异常";
                        if(stateCallback != null){
                            stateCallback.messageState(1,stateMessage);
                        }
                    }
                });
    }

    // codeState is -1 with the raw response on success, 1 with an error message on failure
    public interface OnStateCallback{
        void messageState(int codeState,String stateMessage);
    }
}
