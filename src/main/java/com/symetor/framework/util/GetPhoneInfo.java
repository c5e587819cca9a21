package com.symetor.framework.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.framework.app.CcbApplication;

import java.util.List;

public class GetPhoneInfo {
    public static TelephonyManager tm; // sim信息管理
    public static WifiManager wifi; // wifi信息管理
    public static DisplayMetrics displayMetrics;
    /**
     * Static and rewritten by getPhoneDateCid on every getPhoneInfo call, so all instances see the
     * last value read.
     */
    public static String mphoneDateCid;
    public static TelephonyManager mTelNet;
    /**
     * Guards initActFirst so the service handles are fetched only once. Nothing in this class sets
     * it back to false.
     */
    public static boolean hasInit = false;
    /**
     * Read when the class is initialised, so the application instance must already exist at that
     * point.
     */
    public static Context appCtx = CcbApplication.getInstance();
    /**
     * Read from the private "keychain" preferences when the object is built, so a token saved
     * later is only picked up by a new instance.
     */
    public String usertoken = getUserToken(appCtx);
    /**
     * 经纬度
     */
    public String latitude, longitude;

    /**
     * Makes sure the shared service handles exist before any reader below uses them.
     */
    public GetPhoneInfo() {
        initActFirst();
    }

    public static void initActFirst() {
        if (hasInit) {
            return;
        }

        Context cx = CcbApplication.getInstance();
        tm = (TelephonyManager) cx.getSystemService(Context.TELEPHONY_SERVICE);

        wifi = (WifiManager) cx.getSystemService(Context.WIFI_SERVICE);

        // An existing metrics object is reused; getMetrics below overwrites its width and height
        // in place.
        if (displayMetrics == null) {
            displayMetrics = new DisplayMetrics();
        }

        ((WindowManager) cx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(
                        displayMetrics);

        // A second handle to the same telephony service as tm. getPhoneDateCid reads the serving
        // cell through it, while getCELLID and getDeviceId use tm.
        mTelNet = (TelephonyManager) cx.getSystemService(Context.TELEPHONY_SERVICE);

        // Set last, so if any lookup above throws, the next call repeats the whole setup.
        hasInit = true;
    }

    /**
     * Fields come out in a fixed order: channel, token, device id, an empty slot, platform, OS
     * release, maker and model, screen size, Wi-Fi MAC, neighbouring cell id, serving cell id,
     * longitude, latitude, GPS flag. A 1080 by 1920 screen, for example, gives the segment
     * "1080*1920".
     */
    public String getPhoneInfo() {
        // Must run before mphoneDateCid is appended, so that field holds the current serving cell
        // id.
        getPhoneDateCid();
        StringBuffer sbf = new StringBuffer();

        sbf.append("MBCCB");// 0,渠道号

        // 1,用户状态,存在访问系统发过来的token，这个直接用即可
        sbf.append("/*/");
        sbf.append(usertoken == null ? "" : usertoken);

        sbf.append("/*/");
        // --- deviceid
        sbf.append(getDeviceId());

        // 空字段
        sbf.append("/*/");

        // Two separators in a row leave one empty field between the device id and the platform
        // name.
        sbf.append("/*/");
        sbf.append("Android"); // platform(android)

        sbf.append("/*/");
        String str = Build.VERSION.RELEASE; // 手机系统版本 String
        sbf.append(str == null ? "" : str);

        sbf.append("/*/");
        String manufacturer = Build.MANUFACTURER; // String
        // Maker and model share one field, separated by a space.
        sbf.append(manufacturer == null ? "" : manufacturer).append(" ");
        String model = Build.MODEL; // 手机型号 String
        sbf.append(model == null ? "" : model);

        sbf.append("/*/");
        String stringFenBian = displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
        sbf.append(stringFenBian == null ? "" : stringFenBian); // 分辨率

        sbf.append("/*/");
        sbf.append(getWifiMac());

        sbf.append("/*/");
        sbf.append(getCELLID());

        sbf.append("/*/");
        sbf.append(mphoneDateCid != null ? mphoneDateCid : "");

        // 经度/*/纬度/*/定位标识（0/1）
        sbf.append("/*/");
        // The coordinates are only set from outside this class. When either is null or empty it is
        // sent as "0"; longitude comes before latitude.
        sbf.append(TextUtils.isEmpty(longitude) ? "0" : longitude);
        sbf.append("/*/");
        sbf.append(TextUtils.isEmpty(latitude) ? "0" : latitude);
        sbf.append("/*/");
        sbf.append(isOpenGPSServer());

        return sbf.toString();
    }

    /**
     * GPS定位是否开启，开启为"1"，否则为"0"
     */
    private String isOpenGPSServer() {
        try {
            LocationManager locationManager = (LocationManager) CcbApplication.getInstance()
                    .getSystemService(Context.LOCATION_SERVICE);
            // Returned as "1" or "0" so it can be appended directly. Any failure, including a
            // missing location service, counts as off.
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? "1" : "0";
        } catch (Exception e) {
            MbsLogManager.logE(e.toString());
            return "0";
        }
    }

    private void getPhoneDateCid() {
        try {
            // A non-GSM cell location fails the cast, and a null location fails at getCid. Both
            // cases land in the catch and leave the id empty.
            GsmCellLocation glc = (GsmCellLocation) mTelNet.getCellLocation();
            mphoneDateCid = String.valueOf(glc.getCid());
        } catch (Exception e) {
            mphoneDateCid = "";
            MbsLogManager.logE(e.toString());
        }
    }

    private String getUserToken(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("keychain", Context.MODE_PRIVATE);
        return sp.getString("UserToken", "");
    }

    private String getCELLID() {
        String CELLID = "";
        try {
            // Only the first neighbouring cell's id is used; a null or empty list leaves the field
            // empty.
            List<NeighboringCellInfo> list = tm.getNeighboringCellInfo();
            if (list != null && list.size() > 0) {
                CELLID += list.get(0).getCid();
            }
        } catch (Exception e) {
            MbsLogManager.logE(e.toString());
        }
        return CELLID == null ? "" : CELLID;
    }

    private String getWifiMac() {

        String wifiMac;
        try {

            WifiInfo info = wifi.getConnectionInfo();
            wifiMac = info.getMacAddress();
        } catch (Exception e) {
            wifiMac = "0";
            MbsLogManager.logE(e.toString());
        }

        // A thrown error and an empty or null MAC both become "0".
        return TextUtils.isEmpty(wifiMac) ? "0" : wifiMac;
    }

    private String getDeviceId() {
        String resultDeviceId = "";
        try {
            String deviceid = tm.getDeviceId();
            resultDeviceId = deviceid;
        } catch (Exception e) {
            MbsLogManager.logE(e.toString());
        }
        // An empty or failed read is replaced by a fixed zero-filled placeholder, so this field is
        // never blank.
        resultDeviceId = TextUtils.isEmpty(resultDeviceId) ? "00000000000000" : resultDeviceId;
        return resultDeviceId;
    }
}
