/*
 * Stores page and floor configuration records in a local ORM database. Records fall into a shared
 * base table (CommonPageCfg) and a per-user table (UserPageCfg), and a record's type string
 * separates pages ("0") from floors ("1"). The base table is seeded from a bundled asset JSON by
 * init and refreshed through the NJH001 request when the PT_TABLEUPDATE common parameter reports a
 * different timestamp. Base lookups fall back to an emergency table when no enabled local row
 * exists or read-only emergency mode is on. The newest update time of each table is kept in shared
 * preferences as a fourteen-digit yyyyMMddHHmmss string, and that string decides whether a refresh
 * or reseed runs.
 */
package com.symetor.framework.pageConfig.Utils;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.common.crypt.MbsEditor;
import com.symetor.common.crypt.MbsSharedPreferences;
import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.common.param.CommonParam;
import com.symetor.common.util.JsonUtils;
import com.symetor.framework.async.ResultListener;
import com.symetor.framework.database.CcbLiteOrmDBUtils;
import com.symetor.framework.pageConfig.Bean.ComFloorEntity;
import com.symetor.framework.pageConfig.Bean.ComPageEntity;
import com.symetor.framework.pageConfig.Bean.CommonPageCfg;
import com.symetor.framework.pageConfig.Bean.UserFloorEntity;
import com.symetor.framework.pageConfig.Bean.UserPageCfg;
import com.symetor.framework.pageConfig.Bean.UserPageEntity;
import com.symetor.framework.pageConfig.callBack.UploadCallBack;
import com.symetor.framework.sqladdress.database.CcbSqlEmergencyManager2;
import com.symetor.framework.sqladdress.database.CcbSqlTableConstants;
import com.symetor.framework.sqladdress.tableBean.PAGE_COMMONDEPLOY;
import com.symetor.framework.sqladdress.utils.SqlEmergencyUtils;
import com.symetor.framework.tip.database.CcbTipManager;
import com.symetor.framework.tip.model.FlowModel;
import com.symetor.framework.transaction.pageConfig.MbsNJH001Request;
import com.symetor.framework.transaction.pageConfig.MbsNJH001Response;
import com.symetor.framework.util.CcbContextUtils;
import com.symetor.framework.util.CcbLogger;
import com.symetor.framework.util.CcbUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 页面配置工具类
 */
public class PageCfgUtils {

    /**
     * 用户表最后更新时间
     */
    public static final String KEY_USER_TIMESTAMP = "KEY_USER_TIMESTAMP";
    /**
     * 通用表最后更新时间
     */
    public static final String KEY_COMMNON_TIMESTAMP = "KEY_COMMNON_TIMESTAMP";

    public boolean isNormalLoginOrBindLogin = true;
    /**
     * 标识页面
     */
    public static final String TYPE_PAGE = "0";
    /**
     * 标识浮层/卡片
     */
    public static final String TYPE_FLOOR = "1";

    /**
     * Preferences file that holds both last-update timestamps.
     */
    public static final String SHARE_PREFERENCE_FILE_NAME = "PageCfgSharePreference";

    /**
     * Asset path that init reads to seed the base table.
     */
    public static final String PAGECFG_FILE_DIR = "pageCfg/pageCfg.json";

    public static final String DB_NAME = "pageCfg.db";

    public static final String TAG = "PageCfgUtils";

    /**
     * 页面配置基表表名(PT_TABLEUPDATE公参中的TABLENAME)
     */
    public static final String PAGE_COMMONDEPLOY = "PAGE_COMMONDEPLOY";

    /**
     * Single pattern used to parse and format every timestamp here. It is fixed width from year to
     * second, so the string order of timestamps matches their time order.
     */
    public static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    //请求NJH002上送结果
    public static boolean NJH002UpdateSuccess = false;

    public boolean isUploadRightNow = true;

    /**
     * Created lazily by getInstance and then shared, so the database handle and callback below are
     * shared as well.
     */
    public static PageCfgUtils instance = null;

    /**
     * Opened when the instance is constructed, so CcbContextUtils must already hold a context
     * before the first getInstance call.
     */
    public CcbLiteOrmDBUtils ccbLiteOrmDBUtils = CcbLiteOrmDBUtils.create(CcbContextUtils.getCcbContext().getApplicationContext(), DB_NAME);

    /**
     * Set through setCallBack and notified after every user config save.
     */
    public UploadCallBack callBack;

    /**
     * 获取单例
     *
     * @return
     */
    public static PageCfgUtils getInstance() {
        // The first call constructs the instance and opens the database; later calls return that
        // same object.
        if (instance == null) {
            instance = new PageCfgUtils();
        }
        return instance;
    }

    public void setCallBack(UploadCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 获取参数存储
     *
     * @return
     */
    public static MbsSharedPreferences getSharedPreferences() {
        // Builds a new wrapper on the same private file on every call, so all readers and writers
        // see one store.
        return new MbsSharedPreferences(CcbContextUtils.getCcbContext().getApplicationContext(), SHARE_PREFERENCE_FILE_NAME,
                Context.MODE_PRIVATE);

    }

    /**
     * 获取用户表最后一次更新时间
     *
     * @return
     */
    public static String getUserLastTimestamp() {
        MbsSharedPreferences sharedPreferences = getSharedPreferences();
        // Returns the empty string when nothing was stored or after clearUserCfg.
        return sharedPreferences.getString(KEY_USER_TIMESTAMP, "");
    }

    /**
     * 更新用户表最后一次更新时间
     */
    public static void setUserLastTimestamp(String timeStamp) {
        MbsSharedPreferences btcMySharedPreferences = getSharedPreferences();
        MbsEditor btcMyEditor = btcMySharedPreferences.edit();
        btcMyEditor.putString(KEY_USER_TIMESTAMP, timeStamp);
        btcMyEditor.commit();
    }

    /**
     * 获取通用表最后一次更新时间
     *
     * @return
     */
    public static String getCommonLastTimestamp() {
        MbsSharedPreferences sharedPreferences = getSharedPreferences();
        // Returns the empty string before the first seed or refresh, or after clearCommonCfg.
        // Callers treat that value as never updated.
        return sharedPreferences.getString(KEY_COMMNON_TIMESTAMP, "");
    }

    /**
     * 更新通用表最后一次更新时间
     */
    public static void setCommonLastTimestamp(String timeStamp) {
        MbsSharedPreferences btcMySharedPreferences = getSharedPreferences();
        MbsEditor btcMyEditor = btcMySharedPreferences.edit();
        btcMyEditor.putString(KEY_COMMNON_TIMESTAMP, timeStamp);
        btcMyEditor.commit();
    }

    /**
     * 通过页面ID , 获取CommonPageConfig
     *
     * @param PAGEID 页面ID
     * @return
     */
    public CommonPageCfg getCommonPageCfgById(String PAGEID) {
        // Pages are stored with type "0" in the same table as floors.
        return getCommonCfgById(PAGEID, TYPE_PAGE);
    }

    /**
     * 通过浮层ID , 获取CommonFloorEntity
     *
     * @param FLOORID 浮层ID
     * @return
     */
    public CommonPageCfg getCommonFloorCfgById(String FLOORID) {
        // Floors use type "1"; the returned object carries comFloorEntity rather than
        // comPageEntity.
        return getCommonCfgById(FLOORID, TYPE_FLOOR);
    }

    /**
     * 通过页面ID或者浮层ID , 获取CommonPageConfig或者CommonFloorEntity
     *
     * @param Id
     * @param type 0页面1浮层
     * @return
     */
    private CommonPageCfg getCommonCfgById(String Id, String type) {
        try {
            // In read-only emergency mode the local table is skipped entirely and only the
            // emergency table is consulted.
            if (!SqlEmergencyUtils.isOnlyReadEmergencyDb(PAGE_COMMONDEPLOY)) {
                // Rows are matched on both id and type, so a page and a floor may share an id.
                List<CommonPageCfg> result = ccbLiteOrmDBUtils.getQueryByWhereAnd(CommonPageCfg.class, new String[]{"PAGE_ID", "PAGE_TYPE"}, new String[]{Id, type});
                if (result != null && !result.isEmpty()) {
                    CcbLogger.debug(CcbSqlTableConstants.EMERGENCY_SQL_TAG,"=======启用CommonPageCfg："+ccbLiteOrmDBUtils.toString()+result.toString());
                    CommonPageCfg commonPageCfg = result.get(0);
                    // A status of "0", after trimming, marks a disabled row. A disabled or missing
                    // row falls through to the emergency lookup below. A null status throws, and
                    // the catch at the end then returns null.
                    if (commonPageCfg != null && !"0".equalsIgnoreCase(commonPageCfg.PAGE_STATUS.trim())) {
                        if (!TextUtils.isEmpty(commonPageCfg.PAGE_CFG)) {
                            MbsLogManager.logD("commonPageCfg.PAGE_CFG=" + commonPageCfg.PAGE_CFG);
                            // The type decides which entity field is filled from the PAGE_CFG
                            // JSON; the other field stays unset.
                            if (TYPE_PAGE.equals(type)) {
                                commonPageCfg.comPageEntity = JsonUtils.jsonToBean(commonPageCfg.PAGE_CFG, ComPageEntity.class);
                            } else {
                                commonPageCfg.comFloorEntity = JsonUtils.jsonToBean(commonPageCfg.PAGE_CFG, ComFloorEntity.class);
                            }
                        }
                        // Returned even when PAGE_CFG is empty, in which case neither entity field
                        // is filled.
                        return commonPageCfg;
                    }
                }
            }
            //应急库
            CcbLogger.debug(CcbSqlTableConstants.EMERGENCY_SQL_TAG,"=======启用CommonPageCfg应急库开始："+CcbSqlEmergencyManager2.getInstance().toString());
            // Same id and type keys, read from the emergency manager's PAGE_COMMONDEPLOY table and
            // converted to CommonPageCfg.
            List<PAGE_COMMONDEPLOY> PAGE_COMMONDEPLOY_LIST = CcbSqlEmergencyManager2.getInstance().getQueryByWhereAnd(PAGE_COMMONDEPLOY.class, new String[]{"PAGE_ID", "PAGE_TYPE"}, new String[]{Id, type});
            if (PAGE_COMMONDEPLOY_LIST != null && PAGE_COMMONDEPLOY_LIST.size() > 0) {
                CcbLogger.debug(CcbSqlTableConstants.EMERGENCY_SQL_TAG,"=======启用应急库：PAGE_COMMONDEPLOY_LIST=" + PAGE_COMMONDEPLOY_LIST.toString());
                CommonPageCfg emergencyCFG = PAGE_COMMONDEPLOY_LIST.get(0).toCommonPageCfg();
                // Emergency rows are parsed only when their status is not "0".
                if (!"0".equalsIgnoreCase(emergencyCFG.PAGE_STATUS.trim())) {
                    if (!TextUtils.isEmpty(emergencyCFG.PAGE_CFG)) {
                        MbsLogManager.logD("commonPageCfg.PAGE_CFG=" + emergencyCFG.PAGE_CFG);
                        if (TYPE_PAGE.equals(type)) {
                            emergencyCFG.comPageEntity = JsonUtils.jsonToBean(emergencyCFG.PAGE_CFG, ComPageEntity.class);
                        } else {
                            emergencyCFG.comFloorEntity = JsonUtils.jsonToBean(emergencyCFG.PAGE_CFG, ComFloorEntity.class);
                        }
                    }
                    return emergencyCFG;
                }
                // Reached for an emergency row whose status is "0": it is returned as is, with no
                // entity parsed.
                return emergencyCFG;
            }
        } catch (Exception e) {
            // Any exception from either database or from JSON parsing is only logged, and the
            // method returns null.
            CcbLogger.debug(CcbSqlTableConstants.EMERGENCY_SQL_TAG,"=======CommonPageCfg异常："+e.toString());
        }
        return null;
    }

    /**
     * 通过页面ID获取UserPageEntity
     *
     * @param PAGEID 页面ID
     * @return
     */
    public UserPageCfg getUserPageCfgById(String PAGEID) {
        // User rows have no status check and no emergency fallback; the first row matching id and
        // page type is used.
        List<UserPageCfg> result = ccbLiteOrmDBUtils.getQueryByWhereAnd(UserPageCfg.class, new String[]{"PAGE_ID", "PAGE_TYPE"}, new String[]{PAGEID, TYPE_PAGE});
        if (result != null && !result.isEmpty()) {
            UserPageCfg userPageCfg = result.get(0);
            if (userPageCfg != null && !TextUtils.isEmpty(userPageCfg.PAGE_CFG)) {
                MbsLogManager.logD("userPageCfg.PAGE_CFG=" + userPageCfg.PAGE_CFG);
                userPageCfg.userPageEntity = JsonUtils.jsonToBean(userPageCfg.PAGE_CFG, UserPageEntity.class);
            }
            // An empty PAGE_CFG still returns the row, with userPageEntity left null.
            return userPageCfg;
        }
        return null;
    }

    /**
     * 通过浮层ID获取UserFloorEntity
     *
     * @param FLOORID 浮层ID
     * @return
     */
    public UserPageCfg getUserFloorCfgById(String FLOORID) {
        // Same as the page lookup but with type "1", filling userFloorEntity instead.
        List<UserPageCfg> result = ccbLiteOrmDBUtils.getQueryByWhereAnd(UserPageCfg.class, new String[]{"PAGE_ID", "PAGE_TYPE"}, new String[]{FLOORID, TYPE_FLOOR});
        if (result != null && !result.isEmpty()) {
            UserPageCfg userPageCfg = result.get(0);
            if (userPageCfg != null && !TextUtils.isEmpty(userPageCfg.PAGE_CFG)) {
                userPageCfg.userFloorEntity = JsonUtils.jsonToBean(userPageCfg.PAGE_CFG, UserFloorEntity.class);
            }
            return userPageCfg;
        }
        return null;
    }

    /**
     * 获取所有启用的CommonPageCfg
     *
     * @return
     */
    public List<CommonPageCfg> getAllCommonPageCfg() {
        // Stays null only if the local query throws. Once the list is created the method returns
        // it, possibly empty.
        List<CommonPageCfg> returnList = null;
        try {
            List<CommonPageCfg> list = ccbLiteOrmDBUtils.getQueryAll(CommonPageCfg.class);
            returnList = new ArrayList<>();
            // In read-only emergency mode the local rows are ignored, so returnList stays empty
            // and the emergency branch below supplies the data.
            if (!SqlEmergencyUtils.isOnlyReadEmergencyDb(PAGE_COMMONDEPLOY)) {
                for (CommonPageCfg commonPageCfg : list) {
                    if (!"0".equalsIgnoreCase(commonPageCfg.PAGE_STATUS.trim())) {
                        // Enabled rows with a type other than "0" or "1" are still added, but with
                        // no parsed entity.
                        if (TYPE_PAGE.equals(commonPageCfg.PAGE_TYPE)) {
                            commonPageCfg.comPageEntity = JsonUtils.jsonToBean(commonPageCfg.PAGE_CFG, ComPageEntity.class);
                        } else if (TYPE_FLOOR.equals(commonPageCfg.PAGE_TYPE)) {
                            commonPageCfg.comFloorEntity = JsonUtils.jsonToBean(commonPageCfg.PAGE_CFG, ComFloorEntity.class);
                        }
                        returnList.add(commonPageCfg);
                    }
                }
            }

            // 没有可用数据从应急库拿取
            if (returnList.size() < 1) {
                List<PAGE_COMMONDEPLOY> PAGE_COMMONDEPLOY_LIST = CcbSqlEmergencyManager2.getInstance().getQueryAll(PAGE_COMMONDEPLOY.class);
                if (PAGE_COMMONDEPLOY_LIST != null && PAGE_COMMONDEPLOY_LIST.size() > 0) {
                    CcbLogger.debug(CcbSqlTableConstants.EMERGENCY_SQL_TAG,"=======启用应急库：FunConfigEntity_List=" + PAGE_COMMONDEPLOY_LIST.toString());
                    for(PAGE_COMMONDEPLOY pageCommondeploy : PAGE_COMMONDEPLOY_LIST){
                        CommonPageCfg commonPageCfg = pageCommondeploy.toCommonPageCfg();
                        if (!"0".equalsIgnoreCase(commonPageCfg.PAGE_STATUS.trim())) {
                            if (TYPE_PAGE.equals(commonPageCfg.PAGE_TYPE)) {
                                commonPageCfg.comPageEntity = JsonUtils.jsonToBean(commonPageCfg.PAGE_CFG, ComPageEntity.class);
                            } else if (TYPE_FLOOR.equals(commonPageCfg.PAGE_TYPE)) {
                                commonPageCfg.comFloorEntity = JsonUtils.jsonToBean(commonPageCfg.PAGE_CFG, ComFloorEntity.class);
                            }
                            // 添加
                            returnList.add(commonPageCfg);


                        }
                    }
                }

            }

        } catch (Exception e) {
            // Errors are swallowed; whatever was collected before the failure is returned.
            e.printStackTrace();
        }
        return returnList;
    }

    /**
     * 根据公参PT_TABLEUPDATE判断是否需要更新基表
     */
    public void updateCommonPageCfgByCommonParam() {
        // Expected to be a JSON object whose RECORDS array holds items with TABLENAME and
        // UPD_TIMESTAMP. An empty or missing parameter means no check.
        String PT_TABLEUPDATE = CommonParam.getParamValue("PT_TABLEUPDATE");
        CcbLogger.debug(TAG,"=PT_TABLEUPDATE=" + PT_TABLEUPDATE);
        if (TextUtils.isEmpty(PT_TABLEUPDATE)) {
            return;
        }
        try {
            JSONObject commJson = new JSONObject(PT_TABLEUPDATE);
            JSONArray commArray = commJson.optJSONArray("RECORDS");
            boolean isHasLength = commArray!=null && commArray.length()!=0;
            if (isHasLength) {
                for (int i = 0; i < commArray.length(); i++) {
                    JSONObject itemUpdateTimeJson = commArray.optJSONObject(i);
                    String currentTableName = itemUpdateTimeJson.optString("TABLENAME");
                    // Only the record named PAGE_COMMONDEPLOY matters; other tables' records are
                    // skipped.
                    if (PAGE_COMMONDEPLOY.equals(currentTableName)) {

                        String currentUpdateTime = itemUpdateTimeJson.optString("UPD_TIMESTAMP");
                        CcbLogger.debug(TAG,"=TABLENAME=" + currentTableName);
                        CcbLogger.debug(TAG,"=UPD_TIMESTAMP=" + currentUpdateTime);
                        // Parsing and re-formatting brings the server value into the same
                        // fourteen-digit form as the stored one before the string comparison.
                        Date currDate = simpleDateFormat.parse(currentUpdateTime);
                        String currDateString = simpleDateFormat.format(currDate);
                        String currTime = String.valueOf(currDateString);

                        // Any difference triggers a refresh, whether the server time is newer or
                        // older. An empty stored timestamp always differs, so the first check
                        // after a clear refreshes.
                        if (!currTime.equals(getCommonLastTimestamp())) {
                            MbsLogManager.logD("=== send NJH001");
                            updateCommonPageCfg();
                        }
                        // Stops at the first matching record whether or not a refresh was sent.
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // A malformed parameter or an unparsable timestamp is logged and no refresh is sent.
            CcbLogger.error(TAG,e.toString());
        }
    }

    /**
     * 更新页面配置基表
     */
    public void updateCommonPageCfg() {
        MbsLogManager.logD(" updateCommonPageCfg start ");
        // Read-only emergency mode suppresses the request, so the local base table is left
        // untouched.
        if (SqlEmergencyUtils.isOnlyReadEmergencyDb(PAGE_COMMONDEPLOY)) {
            MbsLogManager.logD("只读应急库，不发NJH001交易");
            return;
        }
        MbsNJH001Request mbsNJH001Request = new MbsNJH001Request();
        mbsNJH001Request.setShowUi(false);
        mbsNJH001Request.APP_VER = CcbUtils.getTecVersion();
        // Sends the stored base timestamp, which is empty before the first seed or refresh.
        mbsNJH001Request.TIMESTAMP = getCommonLastTimestamp();
        mbsNJH001Request.send(new ResultListener<MbsNJH001Response>() {
            @Override
            public void onExecuted(MbsNJH001Response result, Exception e) {
                // The exception argument is not inspected; only a non-null result with a
                // PAGE_ARRAY is processed.
                if (result != null && result.PAGE_ARRAY != null) {
                    Date newestDate = null;
                    try {
                        // Starts from the stored timestamp, so the saved value can only move
                        // forward or stay the same.
                        if (!TextUtils.isEmpty(getCommonLastTimestamp())) {
                            newestDate = simpleDateFormat.parse(getCommonLastTimestamp());
                        }
                        for (CommonPageCfg commonPageCfg : result.PAGE_ARRAY) {
                            // Upsert keyed on PAGE_ID and PAGE_TYPE: insert when no row exists,
                            // otherwise update.
                            List<CommonPageCfg> existList = ccbLiteOrmDBUtils.getQueryByWhereAnd(CommonPageCfg.class, new String[]{"PAGE_ID", "PAGE_TYPE"}, new String[]{commonPageCfg.PAGE_ID, commonPageCfg.PAGE_TYPE});
                            if (existList == null || existList.size() == 0) {
                                MbsLogManager.logD("commonPageCfg insert start");
                                ccbLiteOrmDBUtils.insert(commonPageCfg);
                                MbsLogManager.logD("commonPageCfg insert complete");
                            } else {
                                MbsLogManager.logD("commonPageCfg update start");
                                ccbLiteOrmDBUtils.update(commonPageCfg);
                                MbsLogManager.logD("commonPageCfg update complete");
                            }
                            // Tracks the latest UPD_TIMESTAMP seen. With nothing stored and rows
                            // stamped in order T1 then a later T2, newestDate is T1 after the
                            // first row and T2 after the second.
                            if (newestDate == null) {
                                newestDate = simpleDateFormat.parse(commonPageCfg.UPD_TIMESTAMP);
                            } else {
                                Date cfgDate = simpleDateFormat.parse(commonPageCfg.UPD_TIMESTAMP);
                                if (cfgDate.after(newestDate)) {
                                    newestDate = cfgDate;
                                }

                            }
                        }
                        // A ParseException on any row skips this save and the remaining rows. Rows
                        // already written stay in the table while the stored timestamp keeps its
                        // old value.
                        if (newestDate != null) {
                            setCommonLastTimestamp(String.valueOf(simpleDateFormat.format(newestDate)));
                            MbsLogManager.logD("setCommonLastTimestamp success");
                        }
                    } catch (ParseException parseException) {
                        parseException.printStackTrace();
                    }
                    MbsLogManager.logD("commonPageCfg success");
                } else {
                    MbsLogManager.logD("No commonPageCfg handle");

                }
            }
        });
        MbsLogManager.logD(" updateCommonPageCfg complete ");
    }

    /**
     * 更新用户页面配置
     *
     * @param userPageCfg
     */
    public void setUserPageCfg(UserPageCfg userPageCfg) {
        // Every user save is stamped with the current device time in the shared pattern.
        String currentTime = String.valueOf(simpleDateFormat.format(new Date(System.currentTimeMillis())));
        userPageCfg.UPD_TIMESTAMP = currentTime;
        // Upsert keyed on PAGE_ID and PAGE_TYPE, as for base rows.
        List<UserPageCfg> existList = ccbLiteOrmDBUtils.getQueryByWhereAnd(UserPageCfg.class, new String[]{"PAGE_ID", "PAGE_TYPE"}, new String[]{userPageCfg.PAGE_ID, userPageCfg.PAGE_TYPE});
        if (existList == null || existList.size() == 0) {
            ccbLiteOrmDBUtils.insert(userPageCfg);
        } else {
            MbsLogManager.logD("userPageCfg update success");
            ccbLiteOrmDBUtils.update(userPageCfg);
        }
        // The callback receives success(null) after both inserts and updates.
        if(callBack!=null){
            callBack.success(null);
        }
    }

    /**
     * 更新用户页面配置
     *
     * @param PAGE_ID  页面ID
     * @param PAGE_CFG 页面配置
     */
    public void setUserPageCfg(String PAGE_ID, String PAGE_CFG) {
        UserPageCfg userPageCfg = new UserPageCfg();
        userPageCfg.PAGE_ID = PAGE_ID;
        userPageCfg.PAGE_CFG = PAGE_CFG;
        userPageCfg.PAGE_TYPE = TYPE_PAGE;
        // Delegates to the object overload, which sets UPD_TIMESTAMP and notifies the callback.
        setUserPageCfg(userPageCfg);
    }

    private void setIsUploadRightNow(boolean isUploadRightNow) {
        this.isUploadRightNow = isUploadRightNow;
    }

    private boolean getIsUploadRightNow() {
        return isUploadRightNow;
    }

    /**
     * 更新用户浮层配置
     *
     * @param FLOOR_ID  浮层ID
     * @param FLOOR_CFG 浮层配置
     */
    public void setUserFloorCfg(String FLOOR_ID, String FLOOR_CFG) {
        UserPageCfg userPageCfg = new UserPageCfg();
        userPageCfg.PAGE_ID = FLOOR_ID;
        userPageCfg.PAGE_CFG = FLOOR_CFG;
        userPageCfg.PAGE_TYPE = TYPE_FLOOR;
        // Floors go into the same user table as pages, told apart only by type "1".
        setUserPageCfg(userPageCfg);
    }

    /**
     * 根据pageCfg.json初始化基表
     *
     * @return
     */
    public boolean init() {
        // A missing asset throws an unchecked exception that this method does not catch, so the
        // caller must handle it.
        InputStream is = CcbUtils.asset_getFile(PAGECFG_FILE_DIR);
        if (is == null) {
            throw new RuntimeException(PAGECFG_FILE_DIR + " 不存在");
        }
        try {
            String resultString = CcbUtils.stream_2String(is, null);
            Gson gson = new Gson();
            // The asset is a JSON array of CommonPageCfg records.
            List<CommonPageCfg> commonPageCfgList = gson.fromJson(resultString, new TypeToken<List<CommonPageCfg>>() {
            }.getType());
            Date newestDate = null;
            // Finds the newest UPD_TIMESTAMP in the asset. An empty array leaves newestDate null,
            // and the method then returns false without touching the table.
            for (CommonPageCfg commonPageCfg : commonPageCfgList) {
                if (newestDate == null) {
                    newestDate = simpleDateFormat.parse(commonPageCfg.UPD_TIMESTAMP);
                } else {
                    Date cfgDate = simpleDateFormat.parse(commonPageCfg.UPD_TIMESTAMP);
                    if (cfgDate.after(newestDate)) {
                        newestDate = cfgDate;
                    }

                }
            }
            Date dataBaseNewestDate = null;
            try {
                // An empty stored timestamp fails to parse, leaves dataBaseNewestDate null, and is
                // treated as an unseeded database.
                dataBaseNewestDate = simpleDateFormat.parse(getCommonLastTimestamp());
            } catch (Exception e) {
                MbsLogManager.logE(e.toString());
            }

            if (newestDate != null) {
                MbsLogManager.logD(" == newestDate : " + newestDate);
                if (dataBaseNewestDate != null) {
                    MbsLogManager.logD(" == dataBaseNewestDate : " + dataBaseNewestDate);
                    // Only a strictly newer asset replaces the table; an equal or older asset
                    // leaves the current rows, including any from NJH001, in place.
                    if (newestDate.after(dataBaseNewestDate)) {
                        MbsLogManager.logD("=== json date is newer then db date.删除本地数据库并且插入本地副本的数据");
                        // Delete-all then insert-all replaces the whole base table with the asset
                        // contents, dropping rows that are not in the asset.
                        ccbLiteOrmDBUtils.deleteAll(CommonPageCfg.class);
                        ccbLiteOrmDBUtils.insertAll(commonPageCfgList);
                        setCommonLastTimestamp(simpleDateFormat.format(newestDate));
                    } else {
                        MbsLogManager.logD("=== json date is older then db date. do NOTthing!");
                    }
                } else {
                    MbsLogManager.logD("=== dataBaseNewestDate is null, 删除本地数据库并且插入本地副本的数据");
                    ccbLiteOrmDBUtils.deleteAll(CommonPageCfg.class);
                    ccbLiteOrmDBUtils.insertAll(commonPageCfgList);
                    setCommonLastTimestamp(simpleDateFormat.format(newestDate));
                }

                // True whether the table was replaced or kept, as long as the asset held at least
                // one timestamp.
                return true;
            } else {
                MbsLogManager.logE("=== newestDate is null");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached on read or parse failure, or when the asset has no records.
        return false;
    }

    public String getFlowClassName(String pageId) {
        FlowModel flowModel = CcbTipManager.getInstance().getFlowModelByPageId(pageId);
        // Returns the empty string when CcbTipManager has no flow for the page id.
        return flowModel == null ? "" : flowModel.getClass_name();
    }

    public String getFlowId(String className) {
        FlowModel flowModel = CcbTipManager.getInstance().getFlowModelByClassName(className);
        // Reverse lookup of the method above; returns the empty string when no flow matches the
        // class name.
        return flowModel == null ? "" : flowModel.getPage_id();
    }

    /**
     * 清除用户个性化配置
     */
    public void clearUserCfg() {
        MbsLogManager.logD(" clearUserCfg start ");
        // Removes every user row, resets the user timestamp to empty, and clears the marks held by
        // LocalMarkingUtils.
        ccbLiteOrmDBUtils.deleteAll(UserPageCfg.class);
        setUserLastTimestamp("");
        LocalMarkingUtils.getInstance().cleanMark();
        MbsLogManager.logD(" clearUserCfg complete ");
    }

    /**
     * 清除基表配置
     */
    public void clearCommonCfg() {
        MbsLogManager.logD(" clearCommonCfg start ");
        // With the timestamp reset to empty, the next PT_TABLEUPDATE check sends NJH001 and the
        // next init reseeds from the asset.
        ccbLiteOrmDBUtils.deleteAll(CommonPageCfg.class);
        setCommonLastTimestamp("");
        MbsLogManager.logD(" clearCommonCfg complete ");
    }
}
