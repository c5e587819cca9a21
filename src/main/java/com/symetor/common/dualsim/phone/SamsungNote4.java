/*
 * Builds a JSON array describing the SIM cards on a dual-SIM device and sends SMS through a chosen
 * SIM. For the default "phone" telephony service and for "phone2", it reads the IMEI, IMSI and
 * phone number. Each entry stores the service name and the SIM index to pass back later as
 * paramSendSms: 0 for "phone" and 1 for "phone2". An entry is added only when
 * DualSimUtil.simFilter accepts it against the entries already collected. A failure on either SIM
 * is logged and that SIM is skipped, so the array can come back empty.
 */
package com.symetor.common.dualsim.phone;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.symetor.common.dualsim.DualSimUtil;
import com.symetor.mobile.platform.utils.MbsLogManager;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SamsungNote4 {
    public static JSONArray init(Context mContext) {
        JSONArray simArray = new JSONArray();
        try {
            TelephonyManager telephonyManager =  (TelephonyManager) mContext.getSystemService("phone");
            if (telephonyManager != null) {
                JSONObject simObj = new JSONObject();
                // Each null getter result is replaced by a DEF_ placeholder, so every key always
                // holds a string. Each getter is called twice.
                simObj.put("IMEI", telephonyManager.getDeviceId() == null ? "DEF_IMEI" : telephonyManager.getDeviceId());
                simObj.put("IMSI", telephonyManager.getSubscriberId() == null ? "DEF_IMSI" : telephonyManager.getSubscriberId());
                simObj.put("MDN", telephonyManager.getLine1Number() == null ? "DEF_MDN" : telephonyManager.getLine1Number());
                simObj.put("PARAM_PHONE_STATE", "phone");
                // This int is the value callers pass back as paramSendSms to pick this SIM.
                simObj.put("PARAM_SEND_SMS", 0);
                if(DualSimUtil.simFilter(simObj, simArray)) {
                    simArray.put(simObj);
                }
            }
        } catch (Exception e) {
            MbsLogManager.logE("取默认sim信息失败");
            MbsLogManager.logE(e.toString());
        }
        // The second SIM is exposed as the "phone2" system service
        for (int i = 2; i < 3; ++i) {
            // The try is inside the loop, so a failure on one index is logged with that i and does
            // not stop the loop.
            try {
                TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService("phone" + i);
                if (telephonyManager != null) {
                    JSONObject simObj = new JSONObject();
                    simObj.put("IMEI", telephonyManager.getDeviceId() == null ? "DEF_IMEI" : telephonyManager.getDeviceId());
                    simObj.put("IMSI", telephonyManager.getSubscriberId() == null ? "DEF_IMSI" : telephonyManager.getSubscriberId());
                    simObj.put("MDN", telephonyManager.getLine1Number() == null ? "DEF_MDN" : telephonyManager.getLine1Number());
                    simObj.put("PARAM_PHONE_STATE", "phone" + i);
                    // i - 1 turns "phone2" into index 1, next to 0 for the default SIM.
                    simObj.put("PARAM_SEND_SMS", i - 1);
                    if(DualSimUtil.simFilter(simObj, simArray)) {
                        simArray.put(simObj);
                    }
                }
            } catch (Exception e) {
                MbsLogManager.logE("取额外sim信息失败i=" + i);
                MbsLogManager.logE(e.toString());
            }
        }
        return simArray;
    }

    /**
     * paramSendSms must hold an Integer, because invoke unboxes it for the int parameter. Lookup
     * and invocation errors propagate to the caller.
     */
    public static void sendSmsSamsungNote4(String phone, String message, Object paramSendSms) throws Exception {
        SmsManager smsManager = SmsManager.getDefault();
        // Each part is sent as its own message, with no sent or delivery PendingIntents.
        List<String> list = smsManager.divideMessage(message);
        // Samsung's hidden sendTextMessage overload takes the SIM slot as an extra int argument
        Class<?> clazz = Class.forName("android.telephony.SmsManager");
        Method mtdsmsMethodSendDataMessage = clazz.getMethod(  "sendTextMessage", String.class, String.class, String.class, PendingIntent.class, PendingIntent.class, int.class);
        for (String sms_body : list) {
            // "" is passed as the service centre address.
            mtdsmsMethodSendDataMessage.invoke(smsManager, phone, "", sms_body, null, null, paramSendSms);
        }
    }
}
