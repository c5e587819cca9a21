/*
 * Declares the contract an app uses to drive a wristband device: connecting and disconnecting,
 * opening and closing an APDU channel, exchanging APDU commands, saving a communication key,
 * reading the ATR and the version, and setting up logging. Most operations are asynchronous and
 * hand an int error code plus a typed result to an OnSafeCallback, while isConnected,
 * getApduChannelState and getVersion answer directly. The nested WristBandDevice and ApduResult
 * carry data across the interface, and WristBandException defines the error-code constants.
 */
package com.symetor.WristBand;

import android.content.Context;

import java.io.File;

/**
 * 应用对业务SDK的调用接口
 */

public interface CCBWristBandInterface {

    //回调函数
    public interface OnSafeCallback<T> {

        /**
         * Receives an operation's outcome, with the error code beside the typed result so one
         * method serves both success and failure.
         */
        public void onResult(int errorCode, T t);

    }
    /**
     * As a class nested in an interface it is implicitly public and static, so it can be created
     * without any implementing instance.
     */
    public class WristBandDevice {
        public String devType;
        public String devName;
        public String devMac;
        public String devSerial;
    }
    /**
     * The length is stored separately from data.length, and the constructor keeps the given array
     * reference, so later writes to that array show through this object.
     */
    public class ApduResult {
        public byte[] data;
        public int len;

        public ApduResult(byte[] _data, int _len) {
            this.data = _data;
            this.len = _len;
        }
    }
    
    /**
     * SDK运行时产生异常Exception
     */
    public abstract class WristBandException extends Exception {
        public static final long serialVersionUID=1L;

        /**
         *0成功

         */
        public static final int AUTH_OPERTION_ERROR0=0;
        /**
         * CCB_OK and AUTH_OPERTION_ERROR0 share the value 0, so comparing against either one
         * recognises success.
         */
        public static final int CCB_OK=0;

        /**
         **1001********初始化错误
         */
        public static final int AUTH_OPERTION_ERROR1=10001;
        /**
         * Most groups pair a positive 100xx code with a negative code; nothing maps one to the
         * other, so each is a separate value to compare against.
         */
        public static final int AUTH_OPERTION_ERROR1001= -1001;

        /**
         **1002********连接异常
         */
        public static final int AUTH_OPERTION_ERROR2=10002;
        public static final int AUTH_OPERTION_ERROR1002= -1002;

        /**
         **1003********服务器请求异常
         */
        public static final int AUTH_OPERTION_ERROR3=10003;
        public static final int AUTH_OPERTION_ERROR1003= -1003;

        /**
         **1004********Alipay发起绑定流程异常
         */
        public static final int AUTH_OPERTION_ERROR4=10004;
        public static final int AUTH_OPERTION_ERROR1004= -1004;

        /**
         **1015********下载卡片详情异常
         */
        public static final int AUTH_OPERTION_ERROR5=10005;
        public static final int AUTH_OPERTION_ERROR1015= -1015;

        /**
         **1006********下载卡片详情异常
         */
        public static final int AUTH_OPERTION_ERROR6=10006;

        /**
         **1007********retryCount返回错误
         */
        public static final int AUTH_OPERTION_ERROR7=10007;

        /**
         **2001********init E2E密钥初始化异常
         */
        public static final int AUTH_OPERTION_ERROR8=10008;
        public static final int AUTH_OPERTION_ERROR2001=-2001;

        /**
         **1009********接收 generateCommunicateKey 输出无效数据
         */
        public static final int AUTH_OPERTION_ERROR9=10009;
        public static final int AUTH_OPERTION_ERROR2002=-2002;

        /**
         **1010********发送指令到E2E卡密钥协商异常，写入密钥协商后的传输密钥
         */
        public static final int AUTH_OPERTION_ERROR10=10010;

        /**
         **1011********SD卡没有log目录或log目录不可写
         */
        public static final int AUTH_OPERTION_ERROR11=10011;
        /**
         **1012********发送APDU指令未操作
         */
        public static final int AUTH_OPERTION_ERROR12=10012;
        public static final int AUTH_OPERTION_ERROR13=10013;
        /**
         **1014********已打开通道
         */
        public static final int AUTH_OPERTION_ERROR14=10014;

        /**
         * These are written in hexadecimal: 0x1001 is 4097 and 0xFFF0 is 65520, so they do not
         * collide with the decimal codes 10001 to 10014 above.
         */
        public static final int CCB_DEVICE_FAILURE  = 0x1001;
        public static final int CCB_UNKOWN_ERROR    = 0xFFF0;
        public static final int CCB_DEVICE_TIMEOUT  = 0x1005;

        public static final int CCB_UKeyUtil2_ERROR = 0x1007;
        public static final int CCB_InitChannel_ERROR = 0x1008;
        public static final int CCB_GetSeidorATR_ERROR = 0x1009;

        /**
         * Redeclaring getMessage as abstract forces every concrete subclass to supply its own text
         * instead of inheriting Throwable's stored message.
         */
        public abstract String getMessage();

        public abstract int getErrorCode();
    }

    /**
     * 连接设备
     */
    public void connect(Context cxt, WristBandDevice device, OnSafeCallback<String> iCallback);

    /**
     * 检测设备是否连接
     */
    public boolean isConnected(Context cxt);
    
    /**
     * 检测设备是否连接
     * @param device
     */
    public boolean isConnected(Context cxt, WristBandDevice device);

    /**
     * 取消连接设备
     */
    public void disconnect(final Context cxt, final WristBandDevice device, final OnSafeCallback<String> iCallback);

    /**
     * 打开apdu通道
     */
    public void openApduChannel(Context cxt, final OnSafeCallback<String> iCallback);

    /**
     * 关闭apdu通道
     */
    public void closeApduChannel(Context cxt, final OnSafeCallback<String> iCallback);

    /**
     * The command length is passed separately from the array, and the response arrives as an
     * ApduResult through the callback rather than as a return value.
     */
    public void sendApdu(final Context cxt, final byte[] apdu, final int apduLen, final boolean bUseKey, final OnSafeCallback<ApduResult> iCallback);

    public void saveCommunicateKey(final Context cxt, final byte[] transKey, final int transKeyLen, final OnSafeCallback<Boolean> iCallback);

    //获取蓝牙连接状态   芯片通道
    public int getApduChannelState(WristBandDevice device);

    /**
     * 获取蓝牙连接状态，芯片通道
     */
    public int getApduChannelState();

    public void getATR(Context cxt, final OnSafeCallback<String> iCallback);

    /**
     * 获取版本号
     * @throws WristBandException
     */
    public String getVersion(Context cxt) throws WristBandException;

    /**
     * CCB log日志
     */
    public void setLogFile(File file);

    /**
     * 设置LOG开关
     *
     * @param on
     */
    public void enableLog(boolean on);

}
