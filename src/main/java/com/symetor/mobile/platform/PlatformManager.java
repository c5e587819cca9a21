/*
 * Routes each platform request to one of several channel systems. doFetch loads shared app info
 * and, once, the system parameter and transaction attribute tables from DBUtil. It then takes a
 * channel type from the transaction's stored attributes, found by its txcode, or, when there is no
 * txcode, from PlatformUtils.checkNoTxcodeType. Before handing the parameters to the matching
 * BaseSystem, it runs the attribute's before and after flows. State lives in the singleton
 * mManager, which the static getters read, so getInstance() must run first; initConfig can build
 * the tables up front from an SQL list.
 */
package com.symetor.mobile.platform;

import android.content.Context;
import android.content.SharedPreferences;

import com.symetor.mobile.platform.actionflow.CallFilterFlow;
import com.symetor.mobile.platform.actionflow.CallISO_GBK;
import com.symetor.mobile.platform.actionflow.OperationFlow;
import com.symetor.mobile.platform.bean.AppInfo;
import com.symetor.mobile.platform.bean.SYS_TXATTR;
import com.symetor.mobile.platform.db.DBUtil;
import com.symetor.mobile.platform.exception.NetworkException;
import com.symetor.mobile.platform.exception.ParseDataException;
import com.symetor.mobile.platform.system.B2BSystem;
import com.symetor.mobile.platform.system.B2CSystem;
import com.symetor.mobile.platform.system.BaseSystem;
import com.symetor.mobile.platform.system.CCBSystem;
import com.symetor.mobile.platform.system.JSSystem;
import com.symetor.mobile.platform.system.MBSSystem;
import com.symetor.mobile.platform.system.PICSystem;
import com.symetor.mobile.platform.system.VersionManageSystem;
import com.symetor.mobile.platform.threadpool.Platform_ThreadPools;
import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.mobile.platform.utils.PlatformUtils;

import java.util.HashMap;
import java.util.List;

public class PlatformManager {

    /**
     * Single shared instance, created lazily by getInstance(); doFetch and the static getters work
     * through it.
     */
    public static PlatformManager mManager;

    public Context mContext;

    public DBUtil mDB;

    public HashMap<String, String> mSysParas;

    /**
     * Transaction code of the request being fetched, set on each doFetch call; null when the
     * parameters carry none.
     */
    public String mTxcode;

    /**
     * Response map set through initConfig or setLocalResponse and handed out by the static
     * getLocalResponse().
     */
    public HashMap<String, String> localResponse;

    /**
     * Zero-length array used only as a monitor around the one-time DB creation in doFetch.
     */
    public static byte[] lock = new byte[0];

    public static PlatformManager getInstance() {
        if (mManager == null) {
            mManager = new PlatformManager();
        }
        return mManager;
    }

    public AppInfo mAppInfo;

    /**
     * Attributes of the current transaction, replaced on each doFetch; null for requests without a
     * txcode.
     */
    public SYS_TXATTR mSYS_TXATTR;

    /**
     * Transaction attributes keyed by txcode, read from the DB once and used to look up each
     * request's attributes.
     */
    public HashMap<String, SYS_TXATTR> sys_TXATTR_map;

    /**
     * Reads and writes through mManager rather than this, so getInstance() must have run first.
     * channel_url is a key into the system parameters, not an address: null sends "", and an
     * unknown key sends null. One request runs at a time, as the channel systems read this
     * request's attributes back through getSysTxattr().
     */
    public synchronized Object doFetch(Context context, HashMap<String, String> params,
            String channel_url) {
        // App info is loaded once and also copied into BaseSystem's static field, so the channel
        // systems can read it.
        if (mManager.mAppInfo == null) {
            mManager.mAppInfo = AppInfo.getAppInfo(context);
            BaseSystem.mAppInfo = mManager.mAppInfo;
        }
        mManager.mContext = context;

        synchronized (lock) {

            // A null mDB means the tables are not loaded yet. initConfig with an SQL list fills it
            // in advance; otherwise the first fetch opens the DB with DBUtil(context) and reads
            // both tables.
            if (mManager.mDB == null) {
                MbsLogManager.logD("init DB....");
                mManager.mDB = new DBUtil(context);
                mSysParas = mManager.mDB.iniSys_paras();
                sys_TXATTR_map = mManager.mDB.iniSys_txattrs();
            }

        }
        String txcode = null;

        // 查询当前交易的交易码
        for (String key : params.keySet()) {
            if ("txcode".equalsIgnoreCase(key)) {
                txcode = params.get(key);
                break;
            }
        }
        mManager.mTxcode = txcode;

        int check_result = 0 ; 
        // 获取当前交易的类型 如果为无交易码的
        String channelType = null;
        boolean isCallIso_Gbk = false;
        if (mManager.mTxcode != null) {
            mSYS_TXATTR = sys_TXATTR_map.get(mManager.mTxcode);
            channelType = mSYS_TXATTR.getChannelType();
            mSYS_TXATTR.getPakageType();
            // 发送前 后的执行流
            OperationFlow mOperationFlow = new OperationFlow(mSYS_TXATTR);
            HashMap<String, Class> actionBefore_Map = mOperationFlow.getActionBefore_Map();
            // Only a before-flow named CallFilterFlow acts here, stripping parameters before they
            // are sent; other names in the map are skipped.
            if (actionBefore_Map.size() > 0) {
                for (String key : actionBefore_Map.keySet()) {
                    if (key.equalsIgnoreCase("CallFilterFlow")) {
                        // 自定义过滤
                        CallFilterFlow mCallFilterFlow = new CallFilterFlow();
                        params = mCallFilterFlow.excute(params);
                    }
                }
            }
            HashMap<String, Class> actionAfter_Map = mOperationFlow.getActionAfter_Map();
            // A CallISO_GBK after-flow only sets a flag, which request_String receives below along
            // with the charset.
            if (actionAfter_Map.size() > 0) {
                for (String key : actionAfter_Map.keySet()) {
                    if (key.equalsIgnoreCase("CallISO_GBK")) {
                        // 单独进行编码
                        CallISO_GBK mCallISO_GBK = new CallISO_GBK();
                        isCallIso_Gbk = mCallISO_GBK.excute();
                    }
                }
            }
            
        } else {
            mSYS_TXATTR = null;
            // 无交易码时按请求参数确定通道类型
            check_result = PlatformUtils.checkNoTxcodeType(params);
            if (1 == check_result)
            {
                channelType = "5";
            } else if (2 == check_result)
            {
                channelType = "6";
            } else {
                channelType = "4";
            }

        }

        BaseSystem<Object> mBaseSystem = null;
        try {
            // Codes "0" to "6" each select one system's factory, which is called with the context
            // and the possibly filtered parameters.
            if (channelType.equals("0")) {
                mBaseSystem = B2CSystem.getB2CSystem(context, params);
            } else if (channelType.equals("1")) {
                mBaseSystem = B2BSystem.getB2BSystem(context, params);
            } else if (channelType.equals("2")) {
                mBaseSystem = MBSSystem.getMBSSystem(context, params);
            } else if (channelType.equals("3")) {
                mBaseSystem = CCBSystem.getCCBSystem(context, params);
            } else if (channelType.equals("4")) {
                mBaseSystem = JSSystem.getJSSystem(context, params);
            } else if (channelType.equals("5")) {
                mBaseSystem = PICSystem.getPicSystem(context, params);
            } else if (channelType.equals("6")) {
                mBaseSystem = VersionManageSystem.getVersionManageSystem(context, params);
            }

            if (mSYS_TXATTR != null) {
                MbsLogManager.logD("#PlatfromManager# doFetch#" + mSYS_TXATTR.toString());
            }

            String chartSet = null;

            // UTF-8 is used for requests without attributes; otherwise the attribute's own
            // character encoding is used.
            if (mSYS_TXATTR == null) {
                chartSet = "UTF-8";
            } else {
                chartSet = mSYS_TXATTR.getCharacterEncoding();
            }

            // Channel "5" asks for a bitmap and "6" for a version-manage result; every other
            // channel sends a string request with the charset and the CallISO_GBK flag.
            if (channelType.equals("5")) {
                return mBaseSystem.request_Bitmap(channel_url == null ? "" : mSysParas
                        .get(channel_url), params);
            } else if (channelType.equals("6")) {
                return mBaseSystem.request_VersionManage(channel_url == null ? ""
                        : mSysParas.get(channel_url), params);
            } else {
                return mBaseSystem.request_String(channel_url == null ? "" : mSysParas
                        .get(channel_url), params, chartSet, isCallIso_Gbk);
            }

        } catch (ParseDataException e) {
            // Parse and network failures are printed and rethrown as new instances of the same
            // type; any other exception is printed and the method returns null.
            e.printStackTrace();
            throw new ParseDataException();
        } catch (NetworkException e) {
            e.printStackTrace();
            throw new NetworkException();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Looks up the named channel's cookie string and prefixes it with CCBIBS1=. For "6", an
     * unknown code or a null cookie, the result is just "CCBIBS1=". Channel "2" whose MBSSystem
     * cookie is "a=1" gives "CCBIBS1=a=1".
     */
    public String getCookies(Context context, String channelType) {
        String Cookies = null;
        if ("0".equals(channelType)) {
            Cookies = B2CSystem.getCookies();
        } else if ("1".equals(channelType)) {
            Cookies = B2BSystem.getCookies();
        } else if ("2".equals(channelType)) {
            Cookies = MBSSystem.getCookies();
        } else if ("3".equals(channelType)) {
            Cookies = CCBSystem.getCookies();
        } else if ("4".equals(channelType)) {
            Cookies = JSSystem.getCookies();
        } else if ("5".equals(channelType)) {
            Cookies = PICSystem.getCookies();
        }
        if (Cookies == null) {
            Cookies = "";
        }
        return "CCBIBS1=" + Cookies;
    }

    /**
     * 获取当前交易的 SYS_TXATTR数据
     * @return
     */
    public static SYS_TXATTR getSysTxattr() {
        // Reads the singleton, so getInstance() must have run; the value is the attribute set by
        // the latest doFetch.
        return mManager.mSYS_TXATTR;
    }

    /**
     * 获取系统初始化的SysParas数据
     */
    public static HashMap<String, String> getSysPara() {
        return mManager.mSysParas;
    }

    public void setLocalResponse(HashMap<String, String> localResponse) {
        this.localResponse = localResponse;
    }

    /**
     * Static counterpart of setLocalResponse, reading the singleton's field.
     */
    public static HashMap<String, String> getLocalResponse() {
        return mManager.localResponse;
    }

    /**
     * 初始化系统数据库及参数
     */
    public void initConfig(Context context, List<String> sqlList, int db_version, HashMap<String, String> localResponse) {
        // The INITDB_TX preferences record the highest DB version seen and whether the last SQL
        // run succeeded.
        SharedPreferences mPref = context.getSharedPreferences("INITDB_TX",
                Context.MODE_PRIVATE);
        getInstance().setLocalResponse(localResponse);

        mPref.getBoolean("exeSuccess", false);

        int mDbVer = mPref.getInt("PLATFORM_DB_VERSION", 1); // 老版本
        // The stored version only rises: a stored 1 with db_version 3 writes 3, while db_version 1
        // leaves it alone. An absent entry counts as 1.
        if (mDbVer < db_version) {// 老版本 小于新版本
            mPref.edit().putInt("PLATFORM_DB_VERSION", db_version).commit(); // 保存新版本
        }
        // A null SQL list leaves mDB untouched, so the tables load lazily on the first doFetch or
        // getSYSPARAS. Otherwise a new DBUtil replaces any existing one, initSystemDB runs the
        // statements, and both tables are reread.
        if (sqlList != null) {
            mManager.mDB = new DBUtil(context, sqlList);
            boolean result = mManager.mDB.initSystemDB();
            mPref.edit().putBoolean("exeSuccess", result).commit();
            mSysParas = mManager.mDB.iniSys_paras();
            sys_TXATTR_map = mManager.mDB.iniSys_txattrs();
        }
    }

    /**
     * 在平台线程池中执行任务
     * @param command
     */
    public void runThread(Runnable command) {
        Platform_ThreadPools pools = Platform_ThreadPools.getInstance();
        // Hands the task to the shared Platform_ThreadPools instance.
        pools.submit(command);
    }

    /**
     * 获取初始参数信息
     * @param str
     * @return
     */
    public String getSYSPARAS(Context context, String str) {
        // Same lazy setup as doFetch, here without the lock, so parameters can be read before any
        // fetch.
        if (mManager.mAppInfo == null) {
            mManager.mAppInfo = AppInfo.getAppInfo(context);
            BaseSystem.mAppInfo = mManager.mAppInfo;
        }
        if (mManager.mDB == null) {
            MbsLogManager.logD("init DB....");
            mManager.mDB = new DBUtil(context);
            mSysParas = mManager.mDB.iniSys_paras();
            sys_TXATTR_map = mManager.mDB.iniSys_txattrs();
        }
        // A null key returns "", while a key absent from the table returns null.
        return str == null ? "" : mSysParas.get(str);
    }
}
