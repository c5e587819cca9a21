/*
 * Keeps a local SQLite table of function configuration records in step with the NJH004 server
 * transaction and answers lookups by function id or keyword. A "FunConfig" preferences file holds
 * two values: the newest applied update timestamp and a UAT first-run flag. updateByCommUpdateTime
 * compares the table time in the PT_TABLEUPDATE common parameter with the stored timestamp and, on
 * a mismatch, calls doRequestNJH004. That method's asynchronous callback writes each returned
 * record and moves the stored timestamp forward. Lookups read the local table first, and use the
 * read-only emergency database when the emergency flag is set or the local table has no match,
 * converting its rows to FunConfigEntity.
 */
package com.symetor.framework.pageConfig.controller;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.symetor.common.crypt.MbsEditor;
import com.symetor.common.crypt.MbsSharedPreferences;
import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.common.param.CommonParam;
import com.symetor.common.util.JsonUtils;
import com.symetor.framework.async.ResultListener;
import com.symetor.framework.cache.BeanFactory;
import com.symetor.framework.config.CcbGlobal;
import com.symetor.framework.database.CcbLiteOrmDBUtils;
import com.symetor.framework.database.liteormsource.db.assit.SQLiteHelper;
import com.symetor.framework.database.liteormsource.db.assit.WhereBuilder;
import com.symetor.framework.pageConfig.Bean.FunConfigEntity;
import com.symetor.framework.sqladdress.database.CcbSqlEmergencyManager2;
import com.symetor.framework.sqladdress.database.CcbSqlTableConstants;
import com.symetor.framework.sqladdress.tableBean.FUNC_CONFDEPLOY;
import com.symetor.framework.sqladdress.utils.SqlEmergencyUtils;
import com.symetor.framework.transaction.pageConfig.MbsNJH004Request;
import com.symetor.framework.transaction.pageConfig.MbsNJH004Response;
import com.symetor.framework.util.CcbContextUtils;
import com.symetor.framework.util.CcbLogger;
import com.symetor.framework.util.CcbUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reached through getInstance, but the constructor is public. updateByCommUpdateTime locks on the
 * static instance field, so getInstance must have run before that method is called.
 */
public class FunConfigController {
    public final String TAG = FunConfigController.class.getSimpleName();

    /**
     * A single preferences file holds both the TIMESTAMP and INIT_FLAG keys; each accessor below
     * opens it afresh.
     */
    public final String FUN_SHARE_FILE = "FunConfig";
    public final String TIMESTAMP = "TimeStamp";
    public final String INIT_FLAG = "InitFlag";

    /**
     * Matched against TABLENAME in PT_TABLEUPDATE records and passed to the emergency check in the
     * constructor.
     */
    public final String FUNC_CONFDEPLOY = "FUNC_CONFDEPLOY";
    public static final String DB_NAME = "funcfg.db";
    public CcbLiteOrmDBUtils ccbLiteOrmDBUtils;
    public static FunConfigController instance = null;
    //默认时间
    public final String DEFAILT_TIME = "20150101000000";
    // 时间戳格式
    public static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Evaluated once per instance in the constructor. When true, doRequestNJH004 sends nothing,
     * and both lookups skip the local table and read only the emergency database.
     */
    public boolean isEmergency = false;

    public FunLocalConfigController funLocalConfigController = BeanFactory.create(FunLocalConfigController.class);

    /**
     * Lazy creation under the class lock, so concurrent first callers share one instance.
     */
    public static FunConfigController getInstance() {
        synchronized (FunConfigController.class) {
            if (instance == null) {
                instance = new FunConfigController();
            }
            return instance;
        }
    }

    public FunConfigController() {
        isEmergency = SqlEmergencyUtils.isOnlyReadEmergencyDb(FUNC_CONFDEPLOY);
        // Opens funcfg.db at version 1. The listener drops the FunConfigEntity table only when a
        // higher version than the stored one is opened, so raising the number discards every
        // stored row.
        ccbLiteOrmDBUtils = CcbLiteOrmDBUtils.create(CcbContextUtils.getCcbContext().getApplicationContext(), DB_NAME, 1, new SQLiteHelper.OnUpdateListener() {
            @Override
            public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (newVersion > oldVersion) {
                    db.execSQL("drop table FunConfigEntity");
                }
            }
        });
        // 如果开发环境为UAT，读取本地数据
        if (CcbGlobal.isCcbVersionTypeEqualsUAT()) {
            // Local seeding happens only in UAT builds and only during construction.
            initLocalConfig();
        }
    }

    /**
     * 初始化本地功能配置，即用于UAT开发环境 首次升级版本以及以后版本查询功能数据
     */
    private void initLocalConfig() {
        try {
            // A null or empty local list leaves both the table and the init flag untouched, so the
            // first-run branch is tried again on the next construction.
            List<FunConfigEntity> funConfigEntityList = funLocalConfigController.getLocalConfig();
            if (funConfigEntityList == null || funConfigEntityList.isEmpty()) {
                return;
            }
            // 首次升级更新
            if (!getInitFlag()) {
                for (FunConfigEntity funConfigEntity : funConfigEntityList) {
                    updateInitFunConfigEntity(funConfigEntity);
                }
                // 保存
                setInitFlag(true);
            } else {
                // On later runs only entries whose UPD_TIMESTAMP is not before the stored
                // timestamp are rewritten; an entry whose time equals the stored one is written
                // again. This branch never moves the stored timestamp forward.
                Date newestDate = simpleDateFormat.parse(getLatestTimeStamp());
                for (FunConfigEntity funConfigEntity : funConfigEntityList) {
                    Date cfgDate = simpleDateFormat.parse(funConfigEntity.UPD_TIMESTAMP);
                    if (cfgDate.before(newestDate)) {
                        continue;
                    }
                    updateInitFunConfigEntity(funConfigEntity);
                }
            }
        } catch (Exception e) {
            CcbLogger.error(TAG, e.toString());
        }
    }

    /**
     * 根据公共参数中的表更新时间，如果有更新的则查询
     */
    public synchronized void updateByCommUpdateTime() {
        // Locks the shared instance in addition to this object's monitor, which serializes callers
        // that may hold different instances.
        synchronized (instance) {
            String PT_TABLEUPDATE = CommonParam.getParamValue("PT_TABLEUPDATE");
            CcbLogger.debug(TAG, "=PT_TABLEUPDATE=" + PT_TABLEUPDATE);
            if (TextUtils.isEmpty(PT_TABLEUPDATE)) {
                return;
            }
            try {
                // Expects a JSON object whose RECORDS array holds objects with TABLENAME and
                // UPD_TIMESTAMP. A parse failure is only logged.
                JSONArray commArray = new JSONObject(PT_TABLEUPDATE).optJSONArray("RECORDS");
                if (commArray != null && commArray.length() != 0) {
                    for (int i = 0; i < commArray.length(); i++) {
                        JSONObject itemUpdateTimeJson = commArray.optJSONObject(i);
                        String currentTableName = itemUpdateTimeJson.optString("TABLENAME");
                        if (FUNC_CONFDEPLOY.equals(currentTableName)) {
                            String currentUpdateTime = itemUpdateTimeJson.optString("UPD_TIMESTAMP");
                            CcbLogger.debug(TAG, "=TABLENAME=" + currentTableName);
                            CcbLogger.debug(TAG, "=UPD_TIMESTAMP=" + currentUpdateTime);
                            // Any difference triggers a request, not only a newer time. A missing
                            // UPD_TIMESTAMP yields "" and so also triggers one. Each matching
                            // record that differs sends its own request.
                            if (!currentUpdateTime.equals(getLatestTimeStamp())) {
                                doRequestNJH004();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                CcbLogger.error(TAG, e.toString());
            }
        }
    }

    /**
     * 查询功能类
     */
    public void doRequestNJH004() {
        // With the emergency database in use, the local table and the stored timestamp are left as
        // they are.
        if (isEmergency) {
            MbsLogManager.logD("使用应急库，不发送NJH004交易");
            return;
        }
        MbsNJH004Request mbsNJH004Request = new MbsNJH004Request();// NJH004
        mbsNJH004Request.APP_OS = "0";// 手机操作系统
        mbsNJH004Request.APP_VER = CcbUtils.getTecVersion();// APP应用版本
        mbsNJH004Request.DataDic = "1";
        // Sends the stored timestamp, seeding the default first if none exists yet.
        mbsNJH004Request.TIMESTAMP = getLatestTimeStamp();// 应用数据库时间戳
        CcbLogger.debug(TAG, "=NJH004=" + mbsNJH004Request.toString());
        // Runs asynchronously. The error argument is never examined; a null result only produces a
        // log entry.
        mbsNJH004Request.send(new ResultListener<MbsNJH004Response>() {
            @Override
            public void onExecuted(MbsNJH004Response result, Exception error) {
                if (result == null || result.FUNC_ARRAY.isEmpty()) {
                    CcbLogger.debug(TAG, "无功能配置参数");
                } else {
                    CcbLogger.debug(TAG, "=NJH004=" + result.toString());

                    try {
                        // 更新数据库
                        Date newestDate = simpleDateFormat.parse(getLatestTimeStamp());
                        // 遍历判断放入
                        for (MbsNJH004Response.ConfigEntity configEntity : result.FUNC_ARRAY) {
                            Date cfgDate = simpleDateFormat.parse(configEntity.UPD_TIMESTAMP);
                            if (cfgDate.after(newestDate)) {
                                newestDate = cfgDate;
                            }
                            // Every returned record is written whatever its timestamp; the date
                            // comparison only decides what gets stored afterwards.
                            updateFunConfigEntity(configEntity);
                        }
                        // 存储时间戳
                        setLatestTimeStamp(String.valueOf(simpleDateFormat.format(newestDate)));
                    } catch (Exception e) {
                        CcbLogger.error(TAG, "=updateFunQueryDb=" + e.toString());
                    }
                }
            }
        });
    }

    /**
     * 根据功能id查询FunConfigEntity
     *
     * @param funcId
     * @return
     */
    public FunConfigEntity getFunQueryEntityByFuncId(String funcId) {
        try {
            // Only rows whose FUNC_STATUS is "1" match, so disabled functions resolve to null.
            String[] field = { "FUNC_ID", "FUNC_STATUS" };
            String[] value = { funcId, "1" };
            // Local rows are tried first. An empty local result falls through to the emergency
            // database rather than returning null.
            if (!isEmergency) {
                List<FunConfigEntity> funConfigEntityList = ccbLiteOrmDBUtils.getQueryByWhereAnd(FunConfigEntity.class, field, value);
                if (funConfigEntityList != null && !funConfigEntityList.isEmpty()) {
                    CcbLogger.debug(TAG, "=FunConfigEntity=" + funConfigEntityList.get(0).toString());
                    return funConfigEntityList.get(0);
                }
            }
            List<FUNC_CONFDEPLOY> emergencyFuncConfdeploys = CcbSqlEmergencyManager2.getInstance().getQueryByWhereAnd(FUNC_CONFDEPLOY.class, field, value);
            if (emergencyFuncConfdeploys != null && emergencyFuncConfdeploys.size() > 0) {
                CcbLogger.debug(CcbSqlTableConstants.EMERGENCY_SQL_TAG,"=======启用应急库：FunConfigEntity="+emergencyFuncConfdeploys.get(0).toString());
                // When several rows match, only the first is used, converted to the local entity
                // type.
                return emergencyFuncConfdeploys.get(0).toFUNC_CONFDEPLOY();
            }
        } catch (Exception e) {
            CcbLogger.error(TAG, e.toString());
        }
        // Reached when neither source matches or a query throws.
        return null;
    }

    /**
     * 根据功能id获取产品类名称
     *
     * @param funcId
     * @return
     */
    public String getFunClassNameByFuncId(String funcId) {
        CcbLogger.debug(TAG, "=funcId=" + funcId);
        // An empty id is only logged; the lookup still runs with it.
        if (TextUtils.isEmpty(funcId)) {
            CcbLogger.debug(TAG, "funcId为空，不作处理");
        }
        FunConfigEntity funConfigEntity = getFunQueryEntityByFuncId(funcId);
        if (funConfigEntity == null) {
            // Returns an empty string rather than null when no active row exists.
            return "";
        }
        CcbLogger.debug(TAG, "=className=" + funConfigEntity.CLASS_NAME);
        return funConfigEntity.CLASS_NAME;
    }

    private void updateFunConfigEntity(MbsNJH004Response.ConfigEntity configEntity) {
        if (configEntity == null) {
            return;
        }

        try {
            // The existing row is looked up by FUNC_ID with no status filter, so it is overwritten
            // field by field before the insert; a fresh entity is used when none exists.
            FunConfigEntity dbFunconfigEntity = getEntityByFuncId(configEntity.FUNC_ID);
            if (dbFunconfigEntity == null) {
                dbFunconfigEntity = new FunConfigEntity();
            }

            updateDb(dbFunconfigEntity, configEntity);

        } catch (Exception e) {
            CcbLogger.error(TAG, "=updateFunConfigEntity=" + e.toString());
        }
    }

    /**
     * Same write path as updateFunConfigEntity, but the source is a local entry rather than a
     * server record.
     */
    private void updateInitFunConfigEntity(FunConfigEntity configEntity) {
        if (configEntity == null) {
            return;
        }

        try {
            FunConfigEntity dbFunconfigEntity = getEntityByFuncId(configEntity.FUNC_ID);
            if (dbFunconfigEntity == null) {
                dbFunconfigEntity = new FunConfigEntity();
            }

            updateInitDb(dbFunconfigEntity, configEntity);

        } catch (Exception e) {
            CcbLogger.error(TAG, "=updateFunConfigEntity=" + e.toString());
        }
    }

    /**
     * 获取功能配置最新时间戳
     *
     * @return
     */
    private String getLatestTimeStamp() {
        MbsSharedPreferences sp = new MbsSharedPreferences(CcbContextUtils.getCcbContext().getApplicationContext(), FUN_SHARE_FILE, Context.MODE_PRIVATE);
        String localSaveTime;
        // The first read writes the default, so afterwards the key always exists and later reads
        // return the stored string.
        if (!sp.contains(TIMESTAMP)) {
            localSaveTime = DEFAILT_TIME;
            MbsEditor btcMyEditor = sp.edit();
            btcMyEditor.putString(TIMESTAMP, localSaveTime);
            btcMyEditor.commit();
        } else {
            localSaveTime = sp.getString(TIMESTAMP, "");
        }
        CcbLogger.debug(TAG, "=localSaveTime=" + localSaveTime);
        return localSaveTime;
    }

    private void setLatestTimeStamp(String timeStamp) {
        MbsSharedPreferences sp = new MbsSharedPreferences(CcbContextUtils.getCcbContext().getApplicationContext(), FUN_SHARE_FILE, Context.MODE_PRIVATE);
        MbsEditor btcMyEditor = sp.edit();
        btcMyEditor.putString(TIMESTAMP, timeStamp);
        btcMyEditor.commit();
    }

    /**
     * Copies nine fields. A column added to FunConfigEntity must also be added here and in
     * updateInitDb, or it will never be filled.
     */
    private void updateDb(FunConfigEntity dbFunconfigEntity, MbsNJH004Response.ConfigEntity configEntity) {
        dbFunconfigEntity.FUNC_ID = configEntity.FUNC_ID;
        dbFunconfigEntity.FUNC_NAME = configEntity.FUNC_NAME;
        dbFunconfigEntity.FUNC_FLAG = configEntity.FUNC_FLAG;
        dbFunconfigEntity.FUNC_STATUS = configEntity.FUNC_STATUS;
        dbFunconfigEntity.FUNC_KEYWORD = configEntity.FUNC_KEYWORD;
        dbFunconfigEntity.FUNC_ICON = configEntity.FUNC_ICON;
        dbFunconfigEntity.UPD_TIMESTAMP = configEntity.UPD_TIMESTAMP;
        dbFunconfigEntity.CLASS_NAME = configEntity.CLASS_NAME;
        dbFunconfigEntity.FUNC_DISP_NAME = configEntity.FUNC_DISP_NAME;
        ccbLiteOrmDBUtils.insert(dbFunconfigEntity);
    }

    /**
     * Field-for-field twin of updateDb, for entities loaded from local config.
     */
    private void updateInitDb(FunConfigEntity dbFunconfigEntity, FunConfigEntity configEntity) {
        dbFunconfigEntity.FUNC_ID = configEntity.FUNC_ID;
        dbFunconfigEntity.FUNC_NAME = configEntity.FUNC_NAME;
        dbFunconfigEntity.FUNC_FLAG = configEntity.FUNC_FLAG;
        dbFunconfigEntity.FUNC_STATUS = configEntity.FUNC_STATUS;
        dbFunconfigEntity.FUNC_KEYWORD = configEntity.FUNC_KEYWORD;
        dbFunconfigEntity.FUNC_ICON = configEntity.FUNC_ICON;
        dbFunconfigEntity.UPD_TIMESTAMP = configEntity.UPD_TIMESTAMP;
        dbFunconfigEntity.CLASS_NAME = configEntity.CLASS_NAME;
        dbFunconfigEntity.FUNC_DISP_NAME = configEntity.FUNC_DISP_NAME;
        ccbLiteOrmDBUtils.insert(dbFunconfigEntity);
    }

    /**
     * 根据输入关键字获取表中功能列表
     *
     * @param keyword
     * @return
     */
    public List<FunConfigEntity> getFunConfigListByKeyword(String keyword) {
        // Never returns null: an empty keyword, a null query result or an exception all yield an
        // empty or partly filled list.
        List<FunConfigEntity> mList = new ArrayList<>();
        try {
            if (TextUtils.isEmpty(keyword)) {
                CcbLogger.debug(TAG, "搜索关键字为空，不查表");
                return mList;
            }
            mList = queryLikeByFuncStatus(keyword);
            if (mList == null) {
                mList = new ArrayList<FunConfigEntity>();
            }
            CcbLogger.debug(TAG, "=搜索结果=" + mList.size());
            CcbLogger.debug(TAG, "=搜索结果=" + JsonUtils.toJson(mList));
        } catch (Exception e) {
            CcbLogger.error(TAG, e.toString());
        }
        return mList;
    }

    /**
     * 清除无效数据，将状态位为0的数据全部删除
     */
    private void deleteAllInValidDatas() {
        ccbLiteOrmDBUtils.deleteWhere(FunConfigEntity.class, "FUNC_STATUS", "0");
    }

    /**
     * 判断当前是否为首次安装升级,只有UAT模式下读取本地数据使用
     *
     * @return
     */
    private boolean getInitFlag() {
        // An absent key reads as false, which initLocalConfig treats as the first run.
        MbsSharedPreferences sp = new MbsSharedPreferences(CcbContextUtils.getCcbContext().getApplicationContext(), FUN_SHARE_FILE, Context.MODE_PRIVATE);
        return sp.getBoolean(INIT_FLAG, false);
    }

    private void setInitFlag(boolean initFlag) {
        MbsSharedPreferences sp = new MbsSharedPreferences(CcbContextUtils.getCcbContext().getApplicationContext(), FUN_SHARE_FILE, Context.MODE_PRIVATE);
        MbsEditor btcMyEditor = sp.edit();
        btcMyEditor.putBoolean(INIT_FLAG, initFlag);
        btcMyEditor.commit();
    }

    /**
     * 模糊查询（有效状态下）数据集合
     *
     * @param keyword
     * @return
     */
    public List<FunConfigEntity> queryLikeByFuncStatus(String keyword) {
        try {
            WhereBuilder whereBuilder = new WhereBuilder(FunConfigEntity.class);
            whereBuilder.equals("FUNC_STATUS", "1");
            // The keyword is wrapped as "%pay%" for input "pay", so any FUNC_KEYWORD containing it
            // matches; any % or _ in the keyword keeps its LIKE meaning.
            whereBuilder.and(" FUNC_KEYWORD like ? ", "%" + keyword + "%");
            List<FunConfigEntity> funConfigEntityList = null;
            if (!isEmergency) {
                funConfigEntityList = ccbLiteOrmDBUtils.getQueryByLike(FunConfigEntity.class, whereBuilder);
                if (funConfigEntityList != null && funConfigEntityList.size() > 0) {
                    return funConfigEntityList;
                }
            }
            // The same WhereBuilder, built against FunConfigEntity, is reused for the emergency
            // table query.
            List<FUNC_CONFDEPLOY> emergencyList = CcbSqlEmergencyManager2.getInstance().getQueryByLike(FUNC_CONFDEPLOY.class, whereBuilder);
            if (emergencyList != null && emergencyList.size() > 0) {
                funConfigEntityList = new ArrayList<>();
                for (FUNC_CONFDEPLOY funConfdeploy : emergencyList){
                    funConfigEntityList.add(funConfdeploy.toFUNC_CONFDEPLOY());
                }
                CcbLogger.debug(CcbSqlTableConstants.EMERGENCY_SQL_TAG,"=======启用应急库：FunConfigEntity_List="+funConfigEntityList.toString());
                return funConfigEntityList;
            }
        } catch (Exception e) {
            CcbLogger.error(TAG, e.toString());
        }
        // Null here is turned into an empty list by getFunConfigListByKeyword.
        return null;
    }

    /**
     * 根据funcId查询数据，获得对应的实体数据
     *
     * @param funcId
     * @return
     */
    private FunConfigEntity getEntityByFuncId(String funcId) {
        // Matches on FUNC_ID alone, so inactive rows are found too and get overwritten rather than
        // duplicated by the write helpers.
        List<FunConfigEntity> funConfigEntityList = ccbLiteOrmDBUtils.getQueryByWhere(FunConfigEntity.class, "FUNC_ID", funcId);
        if (funConfigEntityList == null || funConfigEntityList.isEmpty()) {
            return null;
        }
        CcbLogger.debug(TAG, "=FunConfigEntity=" + funConfigEntityList.get(0).toString());
        return funConfigEntityList.get(0);
    }

    /**
     * 清空数据库以及时间戳，用于初始化
     */
    public void clearFunConfigDb() {
        // Removes all rows and resets the timestamp to the default, so the next PT_TABLEUPDATE
        // comparison differs and a fetch follows. The init flag is left set, so UAT seeding takes
        // the timestamp branch, where every local entry at or after the default is rewritten.
        ccbLiteOrmDBUtils.deleteAll(FunConfigEntity.class);
        setLatestTimeStamp(DEFAILT_TIME);
    }

}
