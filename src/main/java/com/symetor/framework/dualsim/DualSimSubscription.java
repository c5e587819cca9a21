/*
 * Reads the phone's active SIM subscriptions, keeps each one whose subscriber ID has exactly 15
 * characters, drops duplicates by that ID, and stores each card as a JSONObject with a generated
 * display string in dualSimInfoArray. hasDualSim(Context) fills this shared array and, when more
 * than one card remains, picks a default index from the carrier text. getSimInfo and the private
 * helpers only read the array, so they see null until hasDualSim(Context) has run on API 22 or
 * later. sendTextMessage sends SMS through a chosen subscription or the default SmsManager, asking
 * for SEND_SMS through the top activity first and calling itself again once the request succeeds.
 */
package com.symetor.framework.dualsim;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.symetor.common.dualsim.model.SimInfo;
import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.common.param.LogUtil;
import com.symetor.framework.app.ActivityManager;
import com.symetor.framework.permission.CcbPermissionHelper;
import com.symetor.framework.permission.ICcbPermissionListener;
import com.symetor.framework.util.CcbUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 双卡查询辅助类
 */
public class DualSimSubscription {

    /**
     * Only hasDualSim(Context) sets this, and only to true when more than one card is found;
     * nothing in this class sets it back to false, so a later call that finds fewer cards still
     * returns true.
     */
    public boolean hasDualSim = false;
    /**
     * Position in dualSimInfoArray chosen by initDefaultIndex; it stays 0 unless more than one
     * card was found.
     */
    public int defaultIndex = 0;
    public String TAG = DualSimSubscription.class.getSimpleName();
    /**
     * Null until hasDualSim(Context) runs on API 22 or later. After that it holds one entry per
     * distinct subscriber ID, each with every Key field including ShowText.
     */
    public JSONArray dualSimInfoArray;

    /**
     * JSON field names, spelled like the SubscriptionInfo getters they come from. getSimInfo and
     * getSimState read the same names as string literals, so renaming a constant means changing
     * those reads too.
     */
    public class Key {
        public static final String getCarrierName = "getCarrierName";
        public static final String getDisplayName = "getDisplayName";
        public static final String getMcc = "getMcc";
        public static final String getMnc = "getMnc";
        public static final String getNumber = "getNumber";
        public static final String getSimSlotIndex = "getSimSlotIndex";
        public static final String getSubscriptionId = "getSubscriptionId";
        public static final String getSubscriberId = "getSubscriberId";
        public static final String ShowText = "ShowText";

    }

    /**
     * Default values and text pieces that addShowText joins into a string such as "号码1 <carrier>
     * <number>", with single spaces between the parts.
     */
    public class Value {
        public static final String DEFAULT_getCarrierName = "";
        public static final String DEFAULT_getDisplayName = "";
        public static final String DEFAULT_getNumber = "";

        //tip seg
        public static final String T1_HAOMA = "号码";
        public static final String T2_CHINA = "中国";
        public static final String T2_CHINA_MOBILE = "中国移动";
        public static final String T2_CHINA_UNICOM = "中国联通";
        public static final String T2_CHINA_TELECOM = "中国电信";
        public static final String T2_CHINA_TIETONG = "中国铁通";
        public static final String T2_UNKNOW = "未知运营商";
        /**
         * addShowText strips this prefix from a 14-character number and keeps the remaining 11
         * characters.
         */
        public static final String T3_CUT = "+86";
        public static final String T3_UNKNOW = "无法获取手机号码";
        public static final String TIP_SPACE = " ";
    }

    private JSONArray getDualSimInfoArray() {
        return dualSimInfoArray;
    }

    /**
     * 判定是否双卡手机
     * 包含sdk版本检测
     *
     * @param context
     * @return
     */
    public boolean hasDualSim(Context context) {
        LogUtil.i(TAG,"first line of hasDualSim(Context context)");
        // SubscriptionManager needs API 22 (LOLLIPOP_MR1). On older devices the array stays null
        // and the method returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            dualSimInfoArray = getDualSimInfoArray(context);
            // The length counts only cards that passed the 15-character ID check and the duplicate
            // filter, so two subscriptions sharing one subscriber ID count as a single card.
            if (dualSimInfoArray.length() > 1) {
                hasDualSim = true;
                defaultIndex = initDefaultIndex();
            }
        }
        LogUtil.i(TAG,"hasDualSim = "+hasDualSim);
        return hasDualSim;
    }

    /**
     * 获取SimInfo,需要判断是否双卡
     */
    public List<SimInfo> getSimInfo() {
        LogUtil.i(TAG,"first line of List<SimInfo> getSimInfo()");
        // Returns null, not an empty list, when hasDualSim(Context) has not run or found no cards.
        if (dualSimInfoArray != null && dualSimInfoArray.length() > 0) {
            List<SimInfo> simInfoList = new ArrayList<SimInfo>();
            for (int j = 0; j < dualSimInfoArray.length(); j++) {
                try {
                    JSONObject jsonObject = dualSimInfoArray.getJSONObject(j);
                    SimInfo simInfo = new SimInfo();
                    // get throws when a key is absent, and each cast needs the stored type to
                    // match. An entry that fails either is skipped by the catch below, so the list
                    // can be shorter than the array.
                    simInfo.CarrierName = (String) jsonObject.get("getCarrierName");
                    simInfo.DisplayName = (String) jsonObject.get("getDisplayName");
                    // The int casts unbox the Integer that put(String, int) stored for these keys.
                    simInfo.Mcc = (int) jsonObject.get("getMcc");
                    simInfo.Mnc = (int) jsonObject.get("getMnc");
                    simInfo.Number = (String) jsonObject.get("getNumber");
                    simInfo.SimSlotIndex = (int) jsonObject.get("getSimSlotIndex");
                    simInfo.SubscriptionId = (int) jsonObject.get("getSubscriptionId");
                    simInfo.SubscriberId = (String) jsonObject.get("getSubscriberId");
                    simInfo.ShowText = (String) jsonObject.get("ShowText");
                    simInfoList.add(simInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            for (SimInfo simInfo : simInfoList) {
                LogUtil.i(TAG,"SimInfo = "+ simInfo.toString());
            }
            return simInfoList;

        } else {
            return null;
        }
    }

    /**
     * A null SimInfo makes the three-argument overload take the SmsManager.getDefault() branch.
     */
    public void sendTextMessage(String destinationAddress, String text) {
        sendTextMessage(null, destinationAddress, text);
    }

    /**
     * 发送短信
     */
    public void sendTextMessage(final SimInfo simInfo, final String destinationAddress, final String text) {
        LogUtil.i(TAG,"first line of sendTextMessage(SimInfo simInfo, String destinationAddress, String text)");
        LogUtil.i(TAG,"SimInfo = "+simInfo);
        LogUtil.i(TAG,"destinationAddress = "+destinationAddress);
        LogUtil.i(TAG,"text = "+text);
        // Without SEND_SMS the method only starts a permission request and returns. The send then
        // happens in the callback, which calls this method again with the same arguments and
        // passes this check once the permission is granted. If there is no top activity, the
        // message is dropped without any request.
        if (!CcbUtils.hasAppPermission(Manifest.permission.SEND_SMS)) {
            LogUtil.i(TAG,"no permission.SEND_SMS");
            if (ActivityManager.getInstance().getTopActivity() != null) {
                CcbPermissionHelper.getInstance().requestPermission(ActivityManager.getInstance().getTopActivity(), new ICcbPermissionListener() {
                    @Override
                    public void onPermissionRequestSuccess(String... permissions) {
                        // The retry happens only when the callback reports at least one
                        // permission.
                        if (permissions.length > 0) {
                            sendTextMessage(simInfo, destinationAddress, text);
                        }
                    }

                    // After a refusal nothing is sent, and the caller is not told.
                    @Override
                    public void onPermissionRequestFailed(String... permissions) {

                    }
                }, Manifest.permission.SEND_SMS);
            }
            return;
        }else {
            LogUtil.i(TAG,"has permission.SEND_SMS");
        }
        try {
            // A per-subscription SmsManager needs API 22 and a chosen card. In every other case
            // the default manager is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && simInfo != null) {
                LogUtil.i(TAG,"sendTextMessage Dual");
                int subscripId = simInfo.SubscriptionId;
                SmsManager smsManager = SmsManager.getSmsManagerForSubscriptionId(subscripId);
                // divideMessage splits the text into parts that each fit one SMS. Each part goes
                // out in its own sendTextMessage call, with an empty service-center string and
                // null sent and delivery intents, so no status comes back.
                List<String> strings = smsManager.divideMessage(text);
                for (String temp : strings)
                    smsManager.sendTextMessage(destinationAddress, "", temp, null, null);

            } else {
                LogUtil.i(TAG,"sendTextMessage Default");
                SmsManager smsManager = SmsManager.getDefault();
                List<String> strings = smsManager.divideMessage(text);
                for (String temp : strings)
                    smsManager.sendTextMessage(destinationAddress, "", temp, null, null);

            }
        } catch (Exception e) {
            // Send failures are only logged, and the caller gets no result.
            MbsLogManager.logE(e.toString());
        }
    }

    /**
     * 获取默认索引
     */
    private int getDefaultIndex() {
        return defaultIndex;
    }

    /**
     * 获取卡数量
     */
    private int getSimNum() {
        // Returns 0 when hasDualSim(Context) has not filled the array.
        if (dualSimInfoArray != null) {
            return dualSimInfoArray.length();
        }
        return 0;
    }

    /**
     * 获取显示字串
     */
    private String getShowText(int index) {
        if (dualSimInfoArray != null) {
            try {
                // Returns null when the index is out of range or the entry has no ShowText.
                return dualSimInfoArray.getJSONObject(index).getString("ShowText");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 转换计算得到的默认卡一般都为中国移动
     */
    private int initDefaultIndex() {
        // Searches in priority order: first the entry whose ShowText contains the
        // Value.T2_CHINA_MOBILE text, then Value.T2_CHINA_UNICOM, then Value.T2_CHINA_TELECOM, and
        // otherwise 0. For example, if entry 0 contains the telecom text and entry 1 the unicom
        // text, the first loop finds nothing, the second stops at j = 1, and 1 is returned.
        if (dualSimInfoArray != null) {
            try {
                int i = -1;
                int length = dualSimInfoArray.length();

                // i starts at -1, so the first search always runs.
                if (i == -1) {
                    for (int j = 0; j < length; j++) {
                        if (dualSimInfoArray.getJSONObject(j).optString("ShowText").contains("中国移动")) {
                            i = j;
                            break;
                        }
                    }
                }

                if (i == -1) {
                    for (int j = 0; j < length; j++) {
                        if (dualSimInfoArray.getJSONObject(j).optString("ShowText").contains("中国联通")) {
                            i = j;
                            break;
                        }
                    }
                }
                if (i == -1) {
                    for (int j = 0; j < length; j++) {
                        if (dualSimInfoArray.getJSONObject(j).optString("ShowText").contains("中国电信")) {
                            i = j;
                            break;
                        }
                    }
                }
                // If no carrier text matched, the first card is the default.
                return i == -1 ? 0 : i;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 获取SimState
     */
    private int getSimState(int slotIndex, Context context) {
        // slotIndex is a position in dualSimInfoArray, not a slot number. The real slot is read
        // from that entry, then TelephonyManager.getSimState(int) is called by reflection and its
        // result is converted through a string. Any failure, including a null array, returns 0.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int mSoltId = dualSimInfoArray.getJSONObject(slotIndex).getInt("getSimSlotIndex");
            Class clazz = Class.forName("android.telephony.TelephonyManager");
            Method method = clazz.getMethod("getSimState", int.class);
            Object reObj = method.invoke(tm, mSoltId);
            String re = String.valueOf(reObj);
            return Integer.parseInt(re);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 发送测试消息
     *
     * @param index
     */
    private void sendTestMessage(int index) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                // index is a position in dualSimInfoArray, so hasDualSim(Context) must have filled
                // the array first.
                JSONObject simInfo = dualSimInfoArray.getJSONObject(index);
                int subscripId = simInfo.getInt("getSubscriptionId");
                String showText = simInfo.get("ShowText").toString();

                SmsManager smsManager = SmsManager.getSmsManagerForSubscriptionId(subscripId);
                // The destination depends on which carrier constant text appears in ShowText. If
                // none matches, desNumber stays empty and nothing is sent.
                String desNumber = "";
                if (showText.contains("中国移动")) {
                    desNumber = "10086";
                } else if (showText.contains("中国联通")) {
                    desNumber = "10010";
                } else if (showText.contains("中国电信")) {
                    desNumber = "10000";
                }
                if (!"".equals(desNumber))
                    smsManager.sendTextMessage(desNumber, "", "cxll", null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取可用SubscriptionInfo
     *
     * @param context 上下文
     */
    private JSONArray getDualSimInfoArray(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                JSONArray subscriptionInfoArray = new JSONArray();
                SubscriptionManager subscriptionManager = null;
                subscriptionManager = SubscriptionManager.from(context);
                // A null list makes the loop below throw. The outer catch turns that into the
                // empty array returned at the end.
                List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();

                for (SubscriptionInfo subscriptionInfo : subscriptionInfoList) {
                    // num counts the fields attempted for this subscription. Seven are attempted
                    // before the check at the nested if, which compares num with
                    // jsonObject.length(). For example, if getMcc throws, num is 7 but the object
                    // holds 6 keys, and the card is left out.
                    int num = 0;
                    JSONObject jsonObject = new JSONObject();
                    SimInfo simInfo = new SimInfo();

                    //CarrierName
                    try {
                        num++;
                        if (subscriptionInfo.getCarrierName() != null) {
                            // The CharSequence is stored as returned. A null name gets the empty
                            // default instead, so the key still exists and counts toward the num
                            // check.
                            jsonObject.put(Key.getCarrierName, subscriptionInfo.getCarrierName());
                            simInfo.CarrierName = subscriptionInfo.getCarrierName().toString();
                        } else {
                            jsonObject.put(Key.getCarrierName, Value.DEFAULT_getCarrierName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //DisplayName
                    try {
                        num++;
                        if (subscriptionInfo.getDisplayName() != null) {
                            jsonObject.put(Key.getDisplayName, subscriptionInfo.getDisplayName());
                            simInfo.DisplayName = subscriptionInfo.getDisplayName().toString();
                        } else {
                            jsonObject.put(Key.getDisplayName, Value.DEFAULT_getDisplayName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //mcc mnc
                    try {
                        num++;
                        try {
                            jsonObject.put(Key.getMcc, subscriptionInfo.getMcc());
                            simInfo.Mcc = subscriptionInfo.getMcc();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        num++;
                        try {
                            jsonObject.put(Key.getMnc, subscriptionInfo.getMnc());
                            simInfo.Mnc = subscriptionInfo.getMnc();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //number
                    try {
                        num++;
                        if (subscriptionInfo.getNumber() != null) {
                            jsonObject.put(Key.getNumber, subscriptionInfo.getNumber());
                            simInfo.Number = subscriptionInfo.getNumber();
                        } else {
                            jsonObject.put(Key.getNumber, Value.DEFAULT_getNumber);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //SimSlotIndex SubscriptionId imsi
                    try {
                        num++;
                        try {
                            jsonObject.put(Key.getSimSlotIndex, subscriptionInfo.getSimSlotIndex());
                            simInfo.SimSlotIndex = subscriptionInfo.getSimSlotIndex();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        num++;
                        try {
                            jsonObject.put(Key.getSubscriptionId, subscriptionInfo.getSubscriptionId());
                            simInfo.SubscriptionId = subscriptionInfo.getSubscriptionId();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // only when every field above was stored
                        if (num == jsonObject.length()) {
                            try {
                                // The subscriber ID comes from
                                // TelephonyManager.getSubscriberId(int), called by reflection with
                                // the subscription ID. This is the only place an entry joins the
                                // array, so a card whose ID throws, is null, or is not exactly 15
                                // characters long is dropped.
                                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                                int mSimId;
                                mSimId = jsonObject.getInt("getSubscriptionId");
                                Class clazz = Class.forName("android.telephony.TelephonyManager");
                                Method method = clazz.getMethod("getSubscriberId", int.class);
                                Object reObj = method.invoke(tm, mSimId);
                                String imsi = (String) reObj;
                                if (imsi != null && 15 == imsi.length()) {
                                    num++;
                                    jsonObject.put(Key.getSubscriberId, imsi);
                                    simInfo.SubscriberId = imsi;
                                    subscriptionInfoArray.put(jsonObject);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // filter having same imsi simInfo
                JSONArray subscriptionInfoArray_NoSameImsi = new JSONArray();
                // Keeps the first entry for each subscriber ID in list order and skips later
                // entries with the same ID. The length test repeats the check made while the
                // entries were gathered.
                int length = subscriptionInfoArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObjectI = subscriptionInfoArray.getJSONObject(i);
                    boolean isSameCardInfo = false;
                    if (jsonObjectI.has(Key.getSubscriberId)
                            && jsonObjectI.getString(Key.getSubscriberId).length() == 15) {
                        String imsi = jsonObjectI.getString(Key.getSubscriberId);

                        int noSameImsiLength = subscriptionInfoArray_NoSameImsi.length();
                        for (int j = 0; j < noSameImsiLength; j++) {
                            JSONObject jsonObjectJ = subscriptionInfoArray_NoSameImsi.getJSONObject(j);
                            String imsiJ = jsonObjectJ.getString(Key.getSubscriberId);
                            if (imsi.equals(imsiJ)) {
                                isSameCardInfo = true;
                                break;
                            }
                        }
                        if (!isSameCardInfo) {
                            subscriptionInfoArray_NoSameImsi.put(jsonObjectI);
                        }
                    }
                }

                // The array is rebuilt so that ShowText numbering follows the deduplicated order:
                // position 0 gets "号码1", position 1 gets "号码2".
                subscriptionInfoArray = new JSONArray();
                int noSameLength = subscriptionInfoArray_NoSameImsi.length();
                for (int i = 0; i < noSameLength; i++) {
                    JSONObject jsonObject = subscriptionInfoArray_NoSameImsi.getJSONObject(i);
                    // addShowText adds the key to the same object and returns it. If it fails, it
                    // returns an empty JSONObject, and that is stored in this position instead.
                    jsonObject = addShowText(jsonObject, i);
                    subscriptionInfoArray.put(jsonObject);
                }
                return subscriptionInfoArray;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Returns an empty array, never null, on older API levels or after a failure, so
        // hasDualSim(Context) can call length() on the result.
        return new JSONArray();
    }

    /**
     * 增加显示字串
     *
     * @param simInfo
     * @param index
     * @return
     */
    private JSONObject addShowText(JSONObject simInfo, int index) {
        try {
            StringBuffer stringBuffer = new StringBuffer();
            // Numbering in the display text starts at 1, not 0.
            int i = index + 1;

            //index
            stringBuffer.append(Value.T1_HAOMA + String.valueOf(i));
            //get info
            //DisplayName CarrierName mcc mnc
            String displayName = simInfo.optString(Key.getDisplayName);
            String carrierName = simInfo.optString(Key.getCarrierName);
            // optInt gives 0 for a missing key. That is not 460, so an entry without MCC falls to
            // the unknown-carrier text.
            int mcc = simInfo.optInt(Key.getMcc);
            int mnc = simInfo.optInt(Key.getMnc);
            // The carrier part is chosen in this order: a display name containing T2_CHINA, then a
            // carrier name containing it, then a lookup on MCC 460 by MNC, and otherwise
            // T2_UNKNOW. For example, display name "SIM1", carrier "", MCC 460 and MNC 1 give
            // T2_CHINA_UNICOM.
            if (displayName.contains(Value.T2_CHINA)) {
                stringBuffer.append(Value.TIP_SPACE)
                        .append(displayName);
            } else if (carrierName.contains(Value.T2_CHINA)) {
                stringBuffer.append(Value.TIP_SPACE)
                        .append(carrierName);
            } else if (460 == mcc) {//china mcc
                if (0 == mnc || 2 == mnc || 7 == mnc) {
                    stringBuffer.append(Value.TIP_SPACE)
                            .append(Value.T2_CHINA_MOBILE);
                } else if (1 == mnc || 6 == mnc) {
                    stringBuffer.append(Value.TIP_SPACE)
                            .append(Value.T2_CHINA_UNICOM);
                } else if (3 == mnc || 5 == mnc || 11 == mnc) {
                    stringBuffer.append(Value.TIP_SPACE)
                            .append(Value.T2_CHINA_TELECOM);
                } else if (20 == mnc) {
                    stringBuffer.append(Value.TIP_SPACE)
                            .append(Value.T2_CHINA_TIETONG);
                } else {
                    stringBuffer.append(Value.TIP_SPACE)
                            .append(Value.T2_UNKNOW);
                }
            } else {
                stringBuffer.append(Value.TIP_SPACE)
                        .append(Value.T2_UNKNOW);
            }
            //number
            String number = simInfo.optString(Key.getNumber);
            // The number part follows these rules. A 14-character number starting with "+86"
            // becomes its last 11 characters, an 11-character number is used as is, and anything
            // else gets T3_UNKNOW. The trim applies only to the emptiness test, so an all-blank
            // number also gets T3_UNKNOW.
            if (!"".equals(number.trim())) {
                if (number.length() == 14 && number.startsWith(Value.T3_CUT)) {
                    number = number.substring(3);
                    stringBuffer.append(Value.TIP_SPACE)
                            .append(number);
                } else if (number.length() == 11) {
                    stringBuffer.append(Value.TIP_SPACE)
                            .append(number);
                } else {
                    stringBuffer.append(Value.TIP_SPACE)
                            .append(Value.T3_UNKNOW);
                }
            } else {
                stringBuffer.append(Value.TIP_SPACE)
                        .append(Value.T3_UNKNOW);
            }
            // Replaces any ShowText already present, so calling the method again rebuilds the
            // string from the current fields.
            simInfo.put(Key.ShowText, stringBuffer.toString());
            return simInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }
}
