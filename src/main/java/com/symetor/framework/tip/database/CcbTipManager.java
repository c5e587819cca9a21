/*
 * Keeps a local SQLite store of error-code messages, tips, navigation buttons, page-deploy
 * ("flow") rows, city records and per-table update timestamps, all reached through one static open
 * helper. init() opens the helper, then seeds the flow and city tables from bundled JSON assets
 * when they are empty or cannot be queried. Each insert method upserts a list in one transaction:
 * it looks up a row by its key columns, then either inserts it or calls the matching update
 * method. Most read methods query the local table first and fall back to an emergency database
 * when the local result is empty or the emergency utility says the table must be read from there.
 * Writes lock on the helper object, so the helper must exist, through init() or
 * getCursorByRawQuery, before the other methods are called.
 */
package com.symetor.framework.tip.database;

import android.text.TextUtils;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.common.sqlite.CcbCursor;
import com.symetor.common.sqlite.CcbSQLiteDatabase;
import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.database.liteormsource.db.assit.WhereBuilder;
import com.symetor.framework.sqladdress.database.CcbSqlEmergencyManager2;
import com.symetor.framework.sqladdress.database.CcbSqlTableConstants;
import com.symetor.framework.sqladdress.tableBean.PAGE_DEPLOY;
import com.symetor.framework.sqladdress.tableBean.PT_ERRCODE;
import com.symetor.framework.sqladdress.tableBean.PT_NAVIGATION;
import com.symetor.framework.sqladdress.tableBean.PT_TIP;
import com.symetor.framework.sqladdress.utils.SqlEmergencyUtils;
import com.symetor.framework.tip.global.CcbTipGlobal;
import com.symetor.framework.tip.model.CityModel;
import com.symetor.framework.tip.model.ErrorCodeModel;
import com.symetor.framework.tip.model.FlowModel;
import com.symetor.framework.tip.model.NavigationModel;
import com.symetor.framework.tip.model.TipModel;
import com.symetor.framework.tip.model.UpdateTimeModel;
import com.symetor.framework.tip.request.MbsNCS001Response;
import com.symetor.framework.tip.request.MbsNJH005Response;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.util.CcbLogger;
import com.symetor.framework.util.CcbUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 提示语数据工具类
 */
public class CcbTipManager {
    /**
     * Lazily built singleton. It is public and not volatile, and only getInstance assigns it.
     */
    public static CcbTipManager mInstance;
    /**
     * Static helper shared by every caller and thread. It is also the lock object that every write
     * method synchronizes on. It stays null until initDatabase runs, so methods that use it before
     * then throw NullPointerException.
     */
    public static CcbTipDatabaseOpenHelper mHelper;

    /**
     * Class-level synchronization stops two threads from both seeing null and building two
     * managers.
     */
    public static synchronized CcbTipManager getInstance() {
        if (mInstance == null) {
            mInstance = new CcbTipManager();
        }
        return mInstance;
    }

    public void init() {
        // The helper has to exist before the two seeding calls below, because both of them
        // synchronize on mHelper.
        initDatabase();

        //本地编码  生产数据库坏掉会采用本地数据
        insertLocalFlowData();
        // Seeds cities independently of flows. A failure in one seeding step is handled inside
        // that method and does not stop the other.
        insertLocalCityData();
    }

    /**
     * Creates the helper only once. Later calls are no-ops, so getCursorByRawQuery can call this
     * defensively.
     */
    private void initDatabase() {
        if (mHelper == null) {
            // The helper receives the application context, the database file name, a null cursor
            // factory and schema version 3.
            mHelper = new CcbTipDatabaseOpenHelper(CcbApplication.getInstance(), "ccb_tip.db", null, 3);
        }
    }

    /**
     * Works on a database the caller passes in rather than opening one through mHelper, so it can
     * run on a connection that is already open. Each step runs fixed DDL from CcbTipGlobal, and
     * any SQL error propagates to the caller.
     */
    public void createTable(CcbSQLiteDatabase db) {
        createErrorCodeTable(db);
        createNavigationTable(db);
        createTipTable(db);
        createUpdateTimeTable(db);
        createFlowTable(db);
        createCityTable(db);
    }

    /**
     * Drops the same six tables in the same order as createTable. The two methods are meant to be
     * used as a pair.
     */
    public void dropTable(CcbSQLiteDatabase db) {
        dropErrorCodeTable(db);
        dropNavigationTable(db);
        dropTipTable(db);
        dropUpdateTimeTable(db);
        dropFlowTable(db);
        dropCityTable(db);
    }

    /**
     * 清除掉旧的FLOW数据
     */
    public void resetUpdateTimeTableAndFlowTab() {
        // Throws NullPointerException if init() has not created the helper yet.
        CcbSQLiteDatabase db = mHelper.getWritableDatabase();
        // A null database ends the reset before anything is dropped.
        if (db == null) {
            return;
        }
        //先删除FLOW表
        dropFlowTable(db);
        //删除楼层表的时间戳
        deleteUpdateTimeData("PAGE_DEPLOY");
        //新建FLOW表
        createFlowTable(db);
    }


    // ------------------- 创建 中转字典 数据库表 -----------------------
    public void createErrorCodeTable(CcbSQLiteDatabase db) {
        // The DDL text lives in CcbTipGlobal. Nothing is caught here, so a failing statement
        // aborts whichever create or reset sequence called it.
        db.execSQL(CcbTipGlobal.ERROR_CODE_CREATE_SQL);
        MbsLogManager.logD("==============create error code table success=================");
    }

    public void dropErrorCodeTable(CcbSQLiteDatabase db) {
        // Same pattern as the create method: fixed SQL, logged afterwards, exceptions left to the
        // caller.
        db.execSQL(CcbTipGlobal.ERROR_CODE_DROP_SQL);
        MbsLogManager.logD("==============drop error code table success=================");
    }


    public void createNavigationTable(CcbSQLiteDatabase db) {
        // Runs the navigation DDL from CcbTipGlobal on the given connection.
        db.execSQL(CcbTipGlobal.NAVIGATION_CREATE_SQL);
        MbsLogManager.logD("==============create navigation table success=================");
    }

    public void dropNavigationTable(CcbSQLiteDatabase db) {
        // Drops the navigation table. resetUpdateTimeTableAndFlowTab does not touch this table.
        db.execSQL(CcbTipGlobal.NAVIGATION_DROP_SQL);
        MbsLogManager.logD("==============drop navigation table success=================");
    }


    public void createTipTable(CcbSQLiteDatabase db) {
        // Creates the tip table from the CcbTipGlobal constant.
        db.execSQL(CcbTipGlobal.TIP_CREATE_SQL);
        MbsLogManager.logD("==============create tip table success=================");
    }

    public void dropTipTable(CcbSQLiteDatabase db) {
        // Drops the tip table from the CcbTipGlobal constant.
        db.execSQL(CcbTipGlobal.TIP_DROP_SQL);
        MbsLogManager.logD("==============drop tip table success=================");
    }


    public void createUpdateTimeTable(CcbSQLiteDatabase db) {
        // Creates the table that stores one timestamp row per table name.
        db.execSQL(CcbTipGlobal.UPDATE_TIME_CREATE_SQL);
        MbsLogManager.logD("==============create update time table success=================");
    }

    public void dropUpdateTimeTable(CcbSQLiteDatabase db) {
        // Dropping this table loses every stored timestamp, so getUpdateTime returns "" for all
        // tables until it is repopulated.
        db.execSQL(CcbTipGlobal.UPDATE_TIME_DROP_SQL);
        MbsLogManager.logD("==============drop update time table success=================");
    }


    public void createFlowTable(CcbSQLiteDatabase db) {
        // Also called from resetUpdateTimeTableAndFlowTab and from the recovery branch of
        // insertLocalFlowData.
        db.execSQL(CcbTipGlobal.FLOW_ID_CREATE_SQL);
        MbsLogManager.logD("==============create flow table success=================");
    }

    public void dropFlowTable(CcbSQLiteDatabase db) {
        // Paired with createFlowTable wherever the flow table is rebuilt.
        db.execSQL(CcbTipGlobal.FLOW_ID_DROP_SQL);
        MbsLogManager.logD("==============drop flow  table success=================");
    }


    public void createCityTable(CcbSQLiteDatabase db) {
        // Creates the city table that the cfg lookups at the end of this class read from.
        db.execSQL(CcbTipGlobal.BC_CITY_SELECT_CLIENT_TABLE_CREATE_SQL);
        MbsLogManager.logD("==============create city table success=================");
    }

    public void dropCityTable(CcbSQLiteDatabase db) {
        // Used by insertLocalCityData to rebuild the city table after a failed query.
        db.execSQL(CcbTipGlobal.BC_CITY_SELECT_CLIENT_TABLE_DROP_SQL);
        MbsLogManager.logD("==============drop city  table success=================");
    }


    // -------------------- 操作 business error code 数据库表 ------------------
    /**
     * 插入业务字典数据
     */
    public synchronized void insertErrorCodeValue(List<ErrorCodeModel> errorCodes) {
        // A null or empty list returns before any database is opened, so no transaction is
        // started.
        if (errorCodes == null || errorCodes.size() == 0) {
            MbsLogManager.logD("=============errorCodes is null or size is 0==================");
            return;
        }

        CcbSQLiteDatabase db = null;
        // The helper lock is held for the whole batch. updateErrorCodeValue takes the same monitor
        // again, which Java allows, and uses the same writable connection, so its update becomes
        // part of this transaction.
        synchronized (mHelper) {
            try {
                db = mHelper.getWritableDatabase();
                // One transaction covers the whole list. If any row throws,
                // setTransactionSuccessful is skipped and endTransaction rolls back every row
                // written so far.
                db.beginTransaction();

                for (ErrorCodeModel errorCode : errorCodes) {
                    // hasErrorCodeExits returns null when no row matches. The null test is the
                    // real "absent" case; the count check only guards against an empty cursor.
                    CcbCursor cursor = hasErrorCodeExits(errorCode.getPage_id(), errorCode.getErrcode());
                    if (cursor == null || cursor.getCount() == 0) {
                        // getConvertValues supplies the column-to-value map for the new row.
                        db.insert("PT_ERRCODE", null, errorCode.getConvertValues());

                    } else {//如果存在相同字段的数据

                        if (!errorCode.getErrmsg().equals(cursor.getColumnName(cursor.getColumnIndex("ERRMSG")))) {
                            updateErrorCodeValue(errorCode);
                            cursor.close();
                        }
                    }
                }

                // Reached only if every row in the list was processed without an exception.
                db.setTransactionSuccessful();
                MbsLogManager.logD("========================错误码配置表插入数据成功=============================");
            } catch (Exception e) {
                // The failure is logged and swallowed, so the caller cannot tell that the batch
                // was rolled back.
                MbsLogManager.logD(String.format("========================错误码配置表插入数据失败 Exception = %s=============================", e.toString()));
            } finally {
                // db is null here only when getWritableDatabase itself threw, and then there is no
                // transaction to end.
                if (db != null) {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * 查看此条数据是否存在
     */
    private CcbCursor hasErrorCodeExits(String page_id, String errcode) {
        // Builds "select * from PT_ERRCODE where PAGE_ID = ? and ERRCODE = ?" and binds page_id
        // then errcode, in the order ERROR_CODE_SQL expects.
        CcbSQLiteDatabase db = mHelper.getReadableDatabase();
        String sql = String.format("select * from %s where " + ERROR_CODE_SQL, "PT_ERRCODE");
        CcbCursor cursor = db.rawQuery(sql, new String[]{page_id, errcode});
        // An empty cursor is closed and reported as null. A non-empty cursor is returned open, and
        // the caller is responsible for closing it.
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        return cursor;
    }


    // -------------------- 操作 功能跳转 数据库表 ------------------
    /**
     * 插入功能分流
     */
    public synchronized void insertNavigationValue(List<NavigationModel> navigationModels) {
        // Null or empty input is logged and ignored before any transaction begins.
        if (navigationModels == null || navigationModels.size() == 0) {
            MbsLogManager.logD("=============navigationModels is null or size is 0==================");
            return;
        }

        CcbSQLiteDatabase db = null;
        // Same locking and single-transaction pattern as insertErrorCodeValue: nested updates join
        // this transaction, and any exception rolls back the whole batch.
        synchronized (mHelper) {
            try {
                db = mHelper.getWritableDatabase();
                db.beginTransaction();

                for (NavigationModel navigationModel : navigationModels) {
                    // A row is matched on PAGE_ID plus BUTTONFUNCID, so one page can have several
                    // buttons as long as their function ids differ.
                    CcbCursor cursor = hasNavigationExits(navigationModel);
                    if (cursor == null || cursor.getCount() == 0) {
                        // Absent keys are inserted. Existing keys are overwritten unconditionally
                        // in the branch below, with no comparison of values.
                        db.insert("PT_NAVIGATION", null, navigationModel.getConvertValues());

                    } else {//如果存在相同字段的数据
                        //将新获取的数据更新到数据库中
                        updateNavigationValue(navigationModel);
                        // The lookup cursor is closed only in the update branch; for absent keys
                        // the lookup returned null.
                        cursor.close();
                    }
                }

                // Commit happens only after every model has been inserted or updated.
                db.setTransactionSuccessful();
                MbsLogManager.logD("========================功能表插入数据成功=============================");
            } catch (Exception e) {
                // Errors are logged only; callers receive no signal and the batch is rolled back.
                MbsLogManager.logD(String.format("========================功能表插入数据失败 Exception = %s=============================", e.toString()));
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * 查看此条数据是否存在
     */
    private CcbCursor hasNavigationExits(NavigationModel navigationModel) {
        CcbSQLiteDatabase db = mHelper.getReadableDatabase();
        // The WHERE text comes from NAVIGATION_SQL, so this lookup and updateNavigationValue
        // always address the same key.
        String sql = String.format("select * from %s where " + NAVIGATION_SQL, "PT_NAVIGATION");
        CcbCursor cursor = db.rawQuery(sql, new String[]{navigationModel.getPage_id(), navigationModel.getButtonFuncid()});
        // Same null-means-absent convention as the other lookup helpers.
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        return cursor;
    }


    // -------------------- 操作 提示信息 数据库表 ------------------
    /**
     * 提示语数据插入
     */
    public synchronized void insertTipValue(List<TipModel> tipModels) {
        if (tipModels == null || tipModels.size() == 0) {
            MbsLogManager.logD("=============tipModels is null or size is 0==================");
            return;
        }

        CcbSQLiteDatabase db = null;
        // Locking, transaction and rollback behave as in insertErrorCodeValue.
        synchronized (mHelper) {
            try {
                db = mHelper.getWritableDatabase();
                db.beginTransaction();

                for (TipModel tipModel : tipModels) {
                    // Tips are keyed on PAGE_ID plus TIPS_ID.
                    CcbCursor cursor = hasTipExits(tipModel.getPage_id(), tipModel.getTips_id());
                    if (cursor == null || cursor.getCount() == 0) {
                        // The model's conversion method is spelled getConvertVaules, and the
                        // update method below uses the same method.
                        db.insert("PT_TIP", null, tipModel.getConvertVaules());

                    } else {//如果存在相同字段的数据
                        if (!tipModel.getTipmsg().equals(cursor.getColumnName(cursor.getColumnIndex("TIPMSG")))) {
                            updateTipValue(tipModel);
                            cursor.close();
                        }
                    }
                }

                // Commits the tip batch only when the loop finished without throwing.
                db.setTransactionSuccessful();
                MbsLogManager.logD("========================提示语表插入数据成功=============================");
            } catch (Exception e) {
                MbsLogManager.logD(String.format("========================提示语插入数据失败 Exception = %s=============================", e.toString()));
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * 查看此条数据是否存在
     */
    private CcbCursor hasTipExits(String page_id, String ofticeId) {
        CcbSQLiteDatabase db = mHelper.getReadableDatabase();
        // Binds page id then tip id, matching the placeholder order in TIP_SQL.
        String sql = String.format("select * from %s where " + TIP_SQL, "PT_TIP");
        CcbCursor cursor = db.rawQuery(sql, new String[]{page_id, ofticeId});
        // Closes and returns null for zero rows; otherwise the open cursor passes to the caller.
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        return cursor;
    }


    // -------------------- 操作 PT时间戳 数据库表 ------------------

    /**
     * 插入更新时间数据
     */
    public synchronized void insertUpdateTimeData(List<UpdateTimeModel> updateTimeModels) {
        if (updateTimeModels == null || updateTimeModels.size() == 0) {
            MbsLogManager.logD("=============tipModels is null or size is 0==================");
            return;
        }

        CcbSQLiteDatabase db = null;
        // Same locking and rollback-on-exception behaviour as the other insert methods.
        synchronized (mHelper) {
            try {
                db = mHelper.getWritableDatabase();
                db.beginTransaction();

                for (UpdateTimeModel updateTimeModel : updateTimeModels) {
                    // Keyed only by TABLE_NAME, so the table holds at most one timestamp row per
                    // table name written through this method.
                    CcbCursor cursor = hasUpdateTimeDataExits(updateTimeModel.getTable_name());
                    if (cursor == null || cursor.getCount() == 0) {
                        // The first timestamp seen for a table name is inserted as a new row.
                        db.insert("UPDATE_TIME_TABLE", null, updateTimeModel.getConvertValues());

                    } else {//如果存在相同字段的数据
                        if (!updateTimeModel.getUpd_timestamp().equals(cursor.getColumnName(cursor.getColumnIndex("UPD_TIMESTAMP")))) {
                            updateTimeStamp(updateTimeModel);
                            cursor.close();
                        }
                    }
                }

                // Commits all timestamp rows together.
                db.setTransactionSuccessful();
                MbsLogManager.logD("========================时间更新表插入数据成功=============================");
            } catch (Exception e) {
                MbsLogManager.logD(String.format("========================时间更新插入数据失败 Exception = %s=============================", e.toString()));
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * 查看此条数据是否存在
     */
    private CcbCursor hasUpdateTimeDataExits(String table_name) {
        CcbSQLiteDatabase db = mHelper.getReadableDatabase();
        // Single-placeholder query: "select * from UPDATE_TIME_TABLE where TABLE_NAME = ?".
        String sql = String.format("select * from %s where " + UPDATE_TABLE_SQL, "UPDATE_TIME_TABLE");
        CcbCursor cursor = db.rawQuery(sql, new String[]{table_name});
        // Returns null when no row exists, and otherwise an open cursor the caller must close.
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        return cursor;
    }


    // -------------------- 操作 FLOW 数据库表 ------------------

    /**
     * 插入楼层表数据
     */
    public synchronized void insertFlowData(List<FlowModel> flowModels) {
        if (flowModels == null || flowModels.size() == 0) {
            MbsLogManager.logD("=============flowModels is null or size is 0==================");
            return;
        }

        CcbSQLiteDatabase db = null;
        // Locking and transaction handling match the other insert methods.
        synchronized (mHelper) {
            try {
                db = mHelper.getWritableDatabase();
                db.beginTransaction();

                for (FlowModel flowModel : flowModels) {
                    // Flow rows are keyed on PAGE_ID plus CLASS_NAME.
                    CcbCursor cursor = hasFlowDataExits(flowModel);
                    if (cursor == null || cursor.getCount() == 0) {
                        // New keys are inserted. Existing keys are overwritten without comparing
                        // their contents.
                        db.insert("PAGE_DEPLOY", null, flowModel.getConvertValues());
                    } else {//如果存在相同字段的数据
                        updateFlowData(flowModel);
                        cursor.close();
                    }
                }

                // Marks the flow batch successful so endTransaction commits it.
                db.setTransactionSuccessful();
                MbsLogManager.logD("========================楼层表插入数据成功=============================");
            } catch (Exception e) {
                // Logged and swallowed. The flow table keeps whatever it held before this batch.
                MbsLogManager.logD(String.format("========================楼层表插入数据失败 Exception = %s=============================", e.toString()));
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * 查看此条数据是否存在
     */
    private CcbCursor hasFlowDataExits(FlowModel flowModel) {
        CcbSQLiteDatabase db = mHelper.getReadableDatabase();
        // The WHERE text comes from FLOW_SQL, shared with updateFlowData and deleteFlowData.
        String sql = String.format("select * from %s where " + FLOW_SQL, "PAGE_DEPLOY");
        CcbCursor cursor = db.rawQuery(sql, new String[]{flowModel.getPage_id(), flowModel.getClass_name()});
        // Same null-for-absent, open-cursor-for-present contract as the other lookup helpers.
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        return cursor;
    }


    // -------------------- 操作 城市 数据库表 ------------------

    /**
     * 插入城市表数据
     */
    public synchronized void insertCityData(List<CityModel> cityModels) {
        if (cityModels == null || cityModels.size() == 0) {
            MbsLogManager.logD("=============flowModels is null or size is 0==================");
            return;
        }

        CcbSQLiteDatabase db = null;
        // Same single-transaction upsert as insertFlowData, applied to the city table.
        synchronized (mHelper) {
            try {
                db = mHelper.getWritableDatabase();
                db.beginTransaction();

                for (CityModel cityModel : cityModels) {
                    // Cities are keyed only on ID.
                    CcbCursor cursor = hasCityDataExits(cityModel);
                    if (cursor == null || cursor.getCount() == 0) {
                        // Absent ids are inserted and present ids are overwritten in full by
                        // updateCityData.
                        db.insert("BC_CITY_SELECT_CLIENT", null, cityModel.getConvertValues());
                    } else {//如果存在相同字段的数据
                        updateCityData(cityModel);
                        cursor.close();
                    }
                }

                // Commits the city batch only when every model succeeded.
                db.setTransactionSuccessful();
                MbsLogManager.logD("=======================城市表插入数据成功=============================");
            } catch (Exception e) {
                MbsLogManager.logD(String.format("========================城市表插入数据失败 Exception = %s=============================", e.toString()));
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * 查看此条数据是否存在
     */
    private CcbCursor hasCityDataExits(CityModel cityModel) {
        CcbSQLiteDatabase db = mHelper.getReadableDatabase();
        // Binds the model's ID to CITY_SQL's single placeholder.
        String sql = String.format("select * from %s where " + CITY_SQL, "BC_CITY_SELECT_CLIENT");
        CcbCursor cursor = db.rawQuery(sql, new String[]{cityModel.getID()});
        // Returns null when the id is absent, and otherwise an open cursor that the caller closes.
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        return cursor;
    }


    // --------------------------- 数据库数据更新数据 ----------------------------

    /**
     * 更新错误码表
     */
    public void updateErrorCodeValue(ErrorCodeModel errorCode) {
        // When called on its own, this update runs outside any transaction. When called from the
        // insert loop, it joins that loop's transaction on the same connection.
        synchronized (mHelper) {
            CcbSQLiteDatabase db = mHelper.getWritableDatabase();
            // The WHERE clause and bind order match the lookup, so the update targets exactly the
            // rows that lookup found. The affected-row count is ignored, so a key with no row is
            // updated silently with zero changes.
            db.update("PT_ERRCODE", errorCode.getConvertValues(), ERROR_CODE_SQL, new String[]{errorCode.getPage_id(), errorCode.getErrcode()});
        }
    }

    /**
     * 更新功能跳转表
     */
    public void updateNavigationValue(NavigationModel navigationModel) {
        synchronized (mHelper) {
            CcbSQLiteDatabase db = mHelper.getWritableDatabase();
            // Rewrites every column from the model for the PAGE_ID plus BUTTONFUNCID key.
            db.update("PT_NAVIGATION", navigationModel.getConvertValues(), NAVIGATION_SQL, new String[]{navigationModel.getPage_id(), navigationModel.getButtonFuncid()});
        }
    }

    /**
     * 更新提示语表
     */
    public void updateTipValue(TipModel tipModel) {
        synchronized (mHelper) {
            CcbSQLiteDatabase db = mHelper.getWritableDatabase();
            // Updates on the PAGE_ID plus TIPS_ID key, using the same value map as the insert
            // path.
            db.update("PT_TIP", tipModel.getConvertVaules(), TIP_SQL, new String[]{tipModel.getPage_id(), tipModel.getTips_id()});
        }
    }

    /**
     * 更新PT时间戳
     */
    public void updateTimeStamp(UpdateTimeModel updateTimeModel) {
        synchronized (mHelper) {
            CcbSQLiteDatabase db = mHelper.getWritableDatabase();
            // Replaces the stored timestamp row for one table name.
            db.update("UPDATE_TIME_TABLE", updateTimeModel.getConvertValues(), UPDATE_TABLE_SQL, new String[]{updateTimeModel.getTable_name()});
        }
    }

    /**
     * 更新楼层表
     */
    public void updateFlowData(FlowModel flowModel) {
        synchronized (mHelper) {
            CcbSQLiteDatabase db = mHelper.getWritableDatabase();
            // Overwrites the flow row identified by page id and class name.
            db.update("PAGE_DEPLOY", flowModel.getConvertValues(), FLOW_SQL, new String[]{flowModel.getPage_id(), flowModel.getClass_name()});
        }
    }

    /**
     * 更新城市表
     */
    public void updateCityData(CityModel cityModel) {
        synchronized (mHelper) {
            CcbSQLiteDatabase db = mHelper.getWritableDatabase();
            // Overwrites the city row with the given ID.
            db.update("BC_CITY_SELECT_CLIENT", cityModel.getConvertValues(), CITY_SQL, new String[]{cityModel.getID()});
        }
    }


    // --------------------------- 获取数据库数据 ---------------------------------

    /**
     * 获取更新时间戳
     *
     * @param table 表名
     * @return 时间戳
     */
    public String getUpdateTime(String table) {
        // Reads without taking the helper lock.
        CcbSQLiteDatabase db = mHelper.getReadableDatabase();
        String sql = String.format("select * from %s where " + UPDATE_TABLE_SQL, "UPDATE_TIME_TABLE");
        // Reuses UPDATE_TABLE_SQL, so the key is the table name alone.
        CcbCursor cursor = db.rawQuery(sql, new String[]{table});
        if (cursor != null) {
            // The cursor starts before the first row, so it must be moved before getString can
            // read a column.
            cursor.moveToFirst();
        }

        // The result stays "" when no row exists. For example, right after
        // resetUpdateTimeTableAndFlowTab, getUpdateTime("PAGE_DEPLOY") returns "".
        String upd_timestamp = "";
        if (cursor != null && cursor.getCount() != 0) {
            upd_timestamp = cursor.getString(cursor.getColumnIndex("UPD_TIMESTAMP"));
        }
        cursor.close();
        return upd_timestamp;
    }

    // ------------------------------- 删除数据库数据 ---------------------------------
    /**
     * 删除错误码表
     */
    public void deleteErrorCode(String page_id, String errcode) {
        synchronized (mHelper) {
            CcbSQLiteDatabase db = mHelper.getWritableDatabase();
            // Produces "delete from PT_ERRCODE where PAGE_ID = ? and ERRCODE = ?" and runs it with
            // bound arguments, removing one key's rows.
            String sql = String.format("delete from %s where ", "PT_ERRCODE") + ERROR_CODE_SQL;
            db.execSQL(sql, new String[]{page_id, errcode});
        }
    }

    /**
     * 删除功能跳转表
     */
    public void deleteNavigation(String page_id) {
        synchronized (mHelper) {
            CcbSQLiteDatabase db = mHelper.getWritableDatabase();
            // Uses the page-only clause, so every navigation button of that page is deleted, not
            // just one function id.
            String sql = String.format("delete from %s where ", "PT_NAVIGATION") + QUERY_NAVIGATION_SQL;
            db.execSQL(sql, new String[]{page_id});
        }
    }

    /**
     * 删除提示语表
     */
    public void deleteTips(String page_id, String ofticeId) {
        synchronized (mHelper) {
            CcbSQLiteDatabase db = mHelper.getWritableDatabase();
            // Deletes tip rows matching both page id and tip id.
            String sql = String.format("delete from %s where ", "PT_TIP") + TIP_SQL;
            db.execSQL(sql, new String[]{page_id, ofticeId});
        }
    }

    /**
     * 删除PT时间戳数据
     */
    public void deleteUpdateTimeData(String table_name) {
        synchronized (mHelper) {
            CcbSQLiteDatabase db = mHelper.getWritableDatabase();
            // Removing a table's timestamp row makes getUpdateTime return "" for that table
            // afterwards.
            String sql = String.format("delete from %s where ", "UPDATE_TIME_TABLE") + UPDATE_TABLE_SQL;
            db.execSQL(sql, new String[]{table_name});
        }
    }

    /**
     * 删除楼层数据
     */
    public void deleteFlowData(FlowModel flowModel) {
        synchronized (mHelper) {
            CcbSQLiteDatabase db = mHelper.getWritableDatabase();
            // Deletes by the flow model's page id plus class name. Other fields of the model are
            // not consulted.
            String sql = String.format("delete from %s where ", "PAGE_DEPLOY") + FLOW_SQL;
            db.execSQL(sql, new String[]{flowModel.getPage_id(), flowModel.getClass_name()});
        }
    }

    /**
     * 删除城市表
     */
    public void deleteCityData(CityModel cityModel) {
        synchronized (mHelper) {
            CcbSQLiteDatabase db = mHelper.getWritableDatabase();
            // Deletes by city ID alone.
            String sql = String.format("delete from %s where ", "BC_CITY_SELECT_CLIENT") + CITY_SQL;
            db.execSQL(sql, new String[]{cityModel.getID()});
        }
    }


    // --------------------------- 其他操作 -------------------------------
    public synchronized void closeDb() {
        // Does nothing if the helper was never created.
        if (mHelper == null) {
            return;
        }
        synchronized (mHelper) {
            CcbSQLiteDatabase db = mHelper.getWritableDatabase();
            if (db == null) {
                return;
            }
            // Closes only when this connection is open and not inside a transaction. Otherwise the
            // database is left open.
            if (!db.inTransaction() && db.isOpen()) {
                db.close();
            }
        }
    }


    /**
     * Shared WHERE fragments with ? placeholders, used by the lookups, updates and deletes of each
     * table. Arguments are always passed in the order the columns appear here. Editing a constant
     * changes all three operations for its table at once.
     */
    public static final String FLOW_SQL = "PAGE_ID = ? and CLASS_NAME = ?";
    public static final String ERROR_CODE_SQL = "PAGE_ID = ? and ERRCODE = ?";
    public static final String UPDATE_TABLE_SQL = "TABLE_NAME = ?";
    public static final String TIP_SQL = "PAGE_ID = ? and TIPS_ID = ?";
    public static final String NAVIGATION_SQL = "PAGE_ID = ? and BUTTONFUNCID = ?";
    /**
     * A page-only clause, used to delete or list all navigation buttons of one page.
     */
    public static final String QUERY_NAVIGATION_SQL = "PAGE_ID = ?";
    public static final String CITY_SQL = "ID = ?";


    /**
     * 根据page_id和ERRCODE查错误提示语
     */
    public String getFormatErrorMsg(String page_id, String errcode) {
        // Returns "" when errcode is empty, when no row is found in either database, when the
        // matching row is inactive, or when the query throws.
        String errmsg = "";
        if (TextUtils.isEmpty(errcode)) {
            return errmsg;
        }

        // Splits on a literal dot (escaped for the regex) and keeps the second segment. For
        // example, "SYS.1001" becomes "1001" and "A.B.C" becomes "B". This runs before the try
        // block, so a split with no second segment, such as "ABC.", throws to the caller.
        if (errcode.contains(".")) {
            errcode = errcode.split("\\.")[1];
        }

        try {
            CcbSQLiteDatabase db = mHelper.getReadableDatabase();
            // PAGE_ID in ('*',?) matches both wildcard rows and rows for this page. Without an
            // ORDER BY, which matching row comes first is up to SQLite.
            String sql = String.format("select * from %s where ", "PT_ERRCODE") + "PAGE_ID in ('*',?) and ERRCODE = ? ";
            CcbCursor cursor = db.rawQuery(sql, new String[]{page_id, errcode});
            // The emergency database is consulted when the utility forces emergency reads for this
            // table or when the local query found nothing. The local cursor is closed before that
            // query.
            if (SqlEmergencyUtils.isOnlyReadEmergencyDb("PT_ERRCODE") ||
                    cursor.getCount() == 0) {
                cursor.close();
                //查询应急库
                List<PT_ERRCODE> PT_ERRCODE_LIST = CcbSqlEmergencyManager2.getInstance().getQueryByWhere(PT_ERRCODE.class,
                        new WhereBuilder(PT_ERRCODE.class).and("PAGE_ID in ('*',?)",page_id)
                                .and("ERRCODE = ?",errcode));
                if (PT_ERRCODE_LIST != null && PT_ERRCODE_LIST.size() > 0) {
                    CcbLogger.debug(CcbSqlTableConstants.EMERGENCY_SQL_TAG, "=======启用应急库：PT_ERRCODE_LIST=" + PT_ERRCODE_LIST.toString());
                    // Only the first emergency row is used, and only if its STATUS is "1". With
                    // the English theme active, the English message column is returned instead.
                    if ("1".equals(PT_ERRCODE_LIST.get(0).STATUS)) {
                        //判断是否是英文版首页 如果是则返回英文文案
                        if (CcbSkinColorTool.getInstance().isEnlishTheme()) {
                            return PT_ERRCODE_LIST.get(0).ERRMSG_EN;
                        }
                        return PT_ERRCODE_LIST.get(0).ERRMSG;
                    }else {
                        return "";
                    }
                }else {
                    return "";
                }
            }

            // Local path: the first matching row counts only if its STATUS is "1". Only ERRMSG is
            // read here; the theme is not checked.
            cursor.moveToFirst();
            String STATUS = cursor.getString(cursor.getColumnIndex("STATUS"));
            if ("1".equals(STATUS)) {
                errmsg = cursor.getString(cursor.getColumnIndex("ERRMSG"));
            }
            cursor.close();
        } catch (Exception e) {
            // Exceptions from the query or column access are printed, and the method returns
            // whatever errmsg held, normally "".
            e.printStackTrace();
        }

        return errmsg;
    }

    /**
     * 根据page_id和ofticeId查提示语
     */
    public String getFormatTipMsg(String page_id, String ofticeId) {
        String errmsg = "";
        try {
            // Same wildcard-or-page lookup as getFormatErrorMsg, applied to tips by TIPS_ID.
            CcbSQLiteDatabase db = mHelper.getReadableDatabase();
            String sql = String.format("select * from %s where PAGE_ID in ('*',?) and TIPS_ID = ?", "PT_TIP");
            CcbCursor cursor = db.rawQuery(sql, new String[]{page_id, ofticeId});

            // Falls back to the emergency database on a forced emergency flag or on an empty local
            // result.
            if (SqlEmergencyUtils.isOnlyReadEmergencyDb("PT_TIP") ||
                    cursor.getCount() == 0) {
                cursor.close();
                //查询应急库
                List<PT_TIP> PT_TIP_LIST = CcbSqlEmergencyManager2.getInstance().getQueryByWhere(PT_TIP.class,
                        new WhereBuilder(PT_TIP.class).where("PAGE_ID in ('*',?)",page_id)
                                .and("TIPS_ID = ?",ofticeId));
                // On the emergency path, the first row's message is returned without any STATUS
                // check, in English when the English theme is on.
                if (PT_TIP_LIST != null && PT_TIP_LIST.size() > 0) {
                    CcbLogger.debug(CcbSqlTableConstants.EMERGENCY_SQL_TAG, "=======启用应急库：PT_TIP_LIST=" + PT_TIP_LIST.toString());
                    //判断是否是英文版首页 如果是则返回英文文案
                    if (CcbSkinColorTool.getInstance().isEnlishTheme()) {
                        return PT_TIP_LIST.get(0).TIPMSG_EN;
                    }
                    return PT_TIP_LIST.get(0).TIPMSG;
                }else {
                    return "";
                }
            }

            // Local path: TIPMSG is returned only when the first row's STATUS is "1"; otherwise ""
            // is returned.
            cursor.moveToFirst();
            String STATUS = cursor.getString(cursor.getColumnIndex("STATUS"));
            if ("1".equals(STATUS)) {
                errmsg = cursor.getString(cursor.getColumnIndex("TIPMSG"));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return errmsg;
    }

    //查询楼层
    public FlowModel getFlowModelByPageId(String pageId) {
        try {
            // An empty page id short-circuits to null without touching either database.
            if (TextUtils.isEmpty(pageId)) {
                return null;
            }
            // The local query runs first, even when the flag forces emergency reads.
            FlowModel flowModel = getFlowModel("PAGE_ID = ?", pageId);
            //如果为真 则查询应急库
            if (SqlEmergencyUtils.isOnlyReadEmergencyDb("PAGE_DEPLOY") ||
                    flowModel == null) {
                // Example: if the flag is true but the emergency list is empty, the local model
                // (possibly null) is returned. If the flag is false and the local model exists,
                // the emergency database is never queried.
                List<PAGE_DEPLOY> pageDeployList = CcbSqlEmergencyManager2.getInstance().getQueryByWhere(PAGE_DEPLOY.class,"PAGE_ID",pageId);
                if (pageDeployList != null && pageDeployList.size() > 0) {
                    CcbLogger.debug(CcbSqlTableConstants.EMERGENCY_SQL_TAG, "=======启用应急库：pageDeployList=" + pageDeployList.toString());
                    // Only the first emergency row is converted into a FlowModel.
                    return pageDeployList.get(0).toFlowModel();
                }
            }
            return flowModel;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public FlowModel getFlowModelByClassName(String className) {
        try {
            if (TextUtils.isEmpty(className)) {
                return null;
            }
            // Same local-then-emergency sequence as getFlowModelByPageId, keyed on CLASS_NAME
            // instead.
            FlowModel flowModel = getFlowModel("CLASS_NAME = ?", className);
            //如果为真 则查询应急库
            if (SqlEmergencyUtils.isOnlyReadEmergencyDb("PAGE_DEPLOY") ||
                    flowModel == null) {
                List<PAGE_DEPLOY> pageDeployList = CcbSqlEmergencyManager2.getInstance().getQueryByWhere(PAGE_DEPLOY.class,"CLASS_NAME",className);
                if (pageDeployList != null && pageDeployList.size() > 0) {
                    CcbLogger.debug(CcbSqlTableConstants.EMERGENCY_SQL_TAG, "=======启用应急库：pageDeployList=" + pageDeployList.toString());
                    // Returns the first emergency row, converted, when the fallback finds one.
                    return pageDeployList.get(0).toFlowModel();
                }
            }
            return flowModel;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 通过pageId和className 在PT表查找数据
     */
    public FlowModel getFlowModelByPageIdAndClassName(String pageId, String clazzName) {
        try {
            // Both keys are required; either one empty returns null.
            if (TextUtils.isEmpty(pageId) || TextUtils.isEmpty(clazzName)) {
                return null;
            }
            FlowModel flowModel = getFlowModel(FLOW_SQL, pageId, clazzName);

            //如果为真 则查询应急库
            if (SqlEmergencyUtils.isOnlyReadEmergencyDb("PAGE_DEPLOY") ||
                    flowModel == null) {
                String[] field = {"PAGE_ID","CLASS_NAME"};
                String[] value = {pageId,clazzName};

                // The field and value arrays are paired by index: PAGE_ID with pageId, CLASS_NAME
                // with clazzName.
                List<PAGE_DEPLOY> pageDeployList = CcbSqlEmergencyManager2.getInstance().getQueryByWhereAnd(PAGE_DEPLOY.class,field,value);
                if (pageDeployList != null && pageDeployList.size() > 0) {
                    CcbLogger.debug(CcbSqlTableConstants.EMERGENCY_SQL_TAG, "=======启用应急库：pageDeployList=" + pageDeployList.toString());
                    return pageDeployList.get(0).toFlowModel();
                }
            }
            // Reached when there is no emergency match; returns the local result, which may be
            // null.
            return flowModel;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据pageId从功能跳转pt表中查找结果
     */
    public List<NavigationModel> getNavigationModels(String pageId) {
        // The result stays null if an exception occurs before a list is built, or if the emergency
        // fallback finds nothing.
        List<NavigationModel> navigationModels = null;
        try {
            CcbSQLiteDatabase db = mHelper.getReadableDatabase();
            String sql = String.format("select * from %s where " + QUERY_NAVIGATION_SQL, "PT_NAVIGATION");
            // Selects every navigation row whose PAGE_ID equals pageId.
            CcbCursor cursor = db.rawQuery(sql, new String[]{pageId});
            //如果为真 则查询应急库
            if (SqlEmergencyUtils.isOnlyReadEmergencyDb("PT_NAVIGATION") ||
                    cursor.getCount() == 0) {
                cursor.close();
                // Emergency rows are each converted into NavigationModel objects in their returned
                // order.
                List<PT_NAVIGATION> PT_NAVIGATION_LIST = CcbSqlEmergencyManager2.getInstance().getQueryByWhere(PT_NAVIGATION.class, "PAGE_ID", pageId);
                if (PT_NAVIGATION_LIST != null && PT_NAVIGATION_LIST.size() > 0) {
                    CcbLogger.debug(CcbSqlTableConstants.EMERGENCY_SQL_TAG, "=======启用应急库：PT_NAVIGATION_LIST=" + PT_NAVIGATION_LIST.toString());
                    navigationModels = Collections.synchronizedList(new LinkedList<NavigationModel>());
                    for (PT_NAVIGATION navigation : PT_NAVIGATION_LIST) {
                        navigationModels.add(navigation.toNavigationModel());
                    }
                    return navigationModels;
                }else {
                    return null;
                }
            }
            // Local path: one model is built per cursor row, copying each column by name. A page
            // with no rows cannot reach here, because an empty result takes the fallback branch.
            navigationModels = Collections.synchronizedList(new LinkedList<NavigationModel>());
            if (cursor.moveToFirst()) {
                do {
                    NavigationModel navigationModel = new NavigationModel();
                    navigationModel.setPage_id(cursor.getString(cursor.getColumnIndex("PAGE_ID")));
                    navigationModel.setErrcode(cursor.getString(cursor.getColumnIndex("ERRCODE")));
                    navigationModel.setNavtype(cursor.getString(cursor.getColumnIndex("NAVTYPE")));
                    navigationModel.setButtonFuncid(cursor.getString(cursor.getColumnIndex("BUTTONFUNCID")));
                    navigationModel.setButtonIndex(cursor.getString(cursor.getColumnIndex("BUTTONINDEX")));
                    navigationModel.setButtonType(cursor.getString(cursor.getColumnIndex("BUTTONTYPE")));
                    navigationModel.setUpd_Timestamp(cursor.getString(cursor.getColumnIndex("UPD_TIMESTAMP")));
                    navigationModel.setStatus(cursor.getString(cursor.getColumnIndex("STATUS")));

                    navigationModels.add(navigationModel);

                } while (cursor.moveToNext());
            }
            // The cursor is closed only after the full walk; an exception during the walk skips
            // this close.
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return navigationModels;
    }

    /**
     * The where argument is concatenated into the SQL, while values are bound through
     * selectionArgs, so its placeholders must match the number of arguments passed.
     */
    private FlowModel getFlowModel(String where, String... selectionArgs) {
        FlowModel flowModel = null;
        try {
            CcbSQLiteDatabase db = mHelper.getReadableDatabase();
            String sql = String.format("select * from %s where " + where, "PAGE_DEPLOY");
            CcbCursor cursor = db.rawQuery(sql, selectionArgs);
            // Zero rows returns null, which the public flow lookups treat as the signal to try the
            // emergency database.
            if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            }

            cursor.moveToFirst();
            // Only the first matching row is turned into a model; any later matches are ignored.
            flowModel = new FlowModel(cursor);
            cursor.close();
        } catch (Exception e) {
            // A query error is printed and the method returns null.
            e.printStackTrace();
        }
        return flowModel;
    }

    /**
     * 当无楼层表数据或查询异常时 加载本地楼层数据
     */
    private void insertLocalFlowData() {
        // Requires mHelper to be non-null already, because the synchronized statement dereferences
        // it. init() guarantees this by calling initDatabase first.
        synchronized (mHelper) {
            /**
             * 查询楼层数据库失败 抛异常-->删除表-->再创建表
             */
            try {
                CcbSQLiteDatabase db = mHelper.getWritableDatabase();
                // Any existing row means the table is already populated, and the method returns
                // without loading the asset.
                CcbCursor cursor = db.rawQuery(String.format("select * from %s ", "PAGE_DEPLOY"), null);
                if (cursor.getCount() > 0) {
                    MbsLogManager.logE("===================楼层数据已经存在 不做处理================");
                    return;
                }
            } catch (Exception e) {
                MbsLogManager.logE("===================楼层数据异常，删除表重建================" + e.toString());
                if (mHelper == null) {
                    initDatabase();
                }
                //先删除楼层表再重建
                CcbSQLiteDatabase db = mHelper.getWritableDatabase();
                dropFlowTable(db);
                createFlowTable(db);
            }
            try {
                // This method inserts no rows directly. The asset text is handed to the response
                // object's parseResult, and any failure reading or parsing the asset is logged and
                // ignored.
                MbsNJH005Response mbsNJH005Response = new MbsNJH005Response();
                String localFlowStr = CcbUtils.stream_2String(CcbApplication.getInstance().getAssets().open("flow_local.json"), null);
                mbsNJH005Response.parseResult(localFlowStr);
            } catch (Exception e) {
                MbsLogManager.logE("===================楼层数据转换异常 插入失败================");
            }
        }
    }

    /**
     * 当无城市表数据或查询异常时 加载本地城市数据
     */
    private void insertLocalCityData() {
        // Same requirement as insertLocalFlowData: the helper must exist before this synchronized
        // statement runs.
        synchronized (mHelper) {
            /**
             * 城市数据库失败 抛异常-->删除表-->再创建表
             */
            try {
                CcbSQLiteDatabase db = mHelper.getWritableDatabase();
                CcbCursor cursor = db.rawQuery(String.format("select * from %s ", "BC_CITY_SELECT_CLIENT"), null);
                // A non-empty city table skips seeding entirely.
                if (cursor.getCount() > 0) {
                    MbsLogManager.logE("===================城市数据已经存在 不做处理================");
                    return;
                }
            } catch (Exception e) {
                MbsLogManager.logE("===================城市数据异常，删除表重建================" + e.toString());
                if (mHelper == null) {
                    initDatabase();
                }
                //先删除表再重建
                CcbSQLiteDatabase db = mHelper.getWritableDatabase();
                dropCityTable(db);
                createCityTable(db);
            }
            try {
                // Loads the city asset and passes it to the city response parser. Errors are
                // logged and otherwise ignored.
                MbsNCS001Response mbsNCS001Response = new MbsNCS001Response();
                String localCityStr = CcbUtils.stream_2String(CcbApplication.getInstance().getAssets().open("city_code_local.json"), null);
                mbsNCS001Response.parseResult(localCityStr);
            } catch (Exception e) {
                MbsLogManager.logE("===================城市数据转换异常 插入失败================");
            }
        }
    }

    /**
     * 根据pageId从功能跳转pt表中查找结果 并进行过滤
     */
    public List<NavigationModel> getNavigationModelsByFilter(String pageId) {
        // Inherits getNavigationModels' local-then-emergency lookup; both null and empty results
        // come back here as null.
        List<NavigationModel> modelList = getNavigationModels(pageId);
        if (modelList == null || modelList.size() < 1) {
            return null;
        }
        MbsLogManager.logE(getClass().getSimpleName() + "====================未过滤数据为modelList：" + modelList.toString());
        //过滤掉状态为0的按钮
        List<NavigationModel> filterList = new ArrayList<>();
        for (NavigationModel navigationModel : modelList) {
            // Drops models whose status is "0". For example, statuses "1", "0" and "2" keep the
            // first and third. A null status throws NullPointerException, which is not caught
            // here. If every model is "0", an empty list is returned rather than null.
            if (!navigationModel.getStatus().equals("0")) {
                filterList.add(navigationModel);
            }
        }
        MbsLogManager.logE(getClass().getSimpleName() + "====================已过滤数据为filterList：" + filterList.toString());
        return filterList;
    }

    public List<CityModel> getAllCityModels() {
        // Starts with an empty list, so callers get an empty list rather than null when there are
        // no rows or an error occurs.
        List<CityModel> cityModels = Collections.synchronizedList(new LinkedList<CityModel>());
        try {
            // Five bound values for five placeholders: "1" binds C_STATUS, and "2", "4", "5" and
            // "6" fill the C_LEVEL list. Levels 0, 1 and 3 are therefore excluded.
            CcbCursor cursor = getCursorByRawQuery(String.format("select * from %s where C_STATUS = ? and C_LEVEL in (?,?,?,?)", "BC_CITY_SELECT_CLIENT"), new String[]{"1", "2", "4", "5", "6"});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CityModel cityModel = new CityModel(cursor);
                    cityModels.add(cityModel);
                } while (cursor.moveToNext());
                // The cursor is closed only when it had at least one row.
                cursor.close();
            }
        } catch (Exception e) {
            MbsLogManager.logE(e.toString());
        }
        return cityModels;
    }

    /*---------------------其他--------------------------*/
    public CcbCursor getCursorByRawQuery(String sql, String[] selectionArgs) throws Exception {
        // The only method that lazily creates the helper, so it works even before init(). It does
        // not seed the local tables.
        if (mHelper == null) {
            initDatabase();
        }
        CcbCursor cursor = null;
        // The lock covers only opening and querying. The cursor is returned open, and the caller
        // must close it. Exceptions propagate because of the throws clause.
        synchronized (mHelper) {
            CcbSQLiteDatabase db = mHelper.getReadableDatabase();
            cursor = db.rawQuery(sql, selectionArgs);
        }
        return cursor;
    }

    /**
     * 获取国家层级的cfg
     */
    public String getCountryCfg(CityModel cityModel) {
        String cfg = "";
        // A level "0" row is the country itself, so its own CFG is returned without a query.
        if ("0".equals(cityModel.getC_LEVEL())) {
            cfg = cityModel.getCFG();
            return cfg;
        } else {
            CcbSQLiteDatabase db = mHelper.getReadableDatabase();
            // With no country code there is nothing to look up, and "" is returned.
            if (!TextUtils.isEmpty(cityModel.getCOUNTRY_CODE())) {
                //查询国家层级
                CcbCursor countryCursor = db.rawQuery(String.format("select * from %s where C_STATUS = ? and COUNTRY_CODE = ? and C_LEVEL = ?"
                        , "BC_CITY_SELECT_CLIENT"), new String[]{"1", cityModel.getCOUNTRY_CODE(), "0"});
                // With no match, cfg stays "", and the first match wins when several exist.
                if (countryCursor != null && countryCursor.getCount() != 0) {
                    countryCursor.moveToFirst();
                    CityModel countryCursorCfgCityModel = new CityModel(countryCursor);
                    cfg = countryCursorCfgCityModel.getCFG();
                    countryCursor.close();
                }
            }
        }
        return cfg;
    }

    /**
     * 获取省层级的cfg
     */
    public String getProvinceCfg(CityModel cityModel) {
        String cfg = "";
        String curlevel = cityModel.getC_LEVEL();
        // Levels "1", "4" and "5" are province-level, so the model's own CFG is returned.
        if ("1".equals(curlevel) || "4".equals(curlevel) || "5".equals(curlevel)) {
            cfg = cityModel.getCFG();
            return cfg;
        } else {
            CcbSQLiteDatabase db = mHelper.getReadableDatabase();
            if (!TextUtils.isEmpty(cityModel.getP_CODE())) {
                //查省级的cfg
                CcbCursor pCursor = db.rawQuery(String.format("select * from %s where C_STATUS = ? and P_CODE = ? and C_LEVEL = ?"
                        , "BC_CITY_SELECT_CLIENT"), new String[]{"1", cityModel.getP_CODE(), "1"});
                if (pCursor != null && pCursor.getCount() != 0) {
                    pCursor.moveToFirst();
                    CityModel pCityModel = new CityModel(pCursor);
                    cfg = pCityModel.getCFG();
                    pCursor.close();
                }
            }
        }
        return cfg;
    }

    /**
     * 获取市级的cfg
     */
    public String getCityCfg(CityModel cityModel) {
        String cfg = "";
        String curLevel = cityModel.getC_LEVEL();
        // Levels "2" and "6" are city-level and return their own CFG.
        if ("2".equals(curLevel) || "6".equals(curLevel)) {
            cfg = cityModel.getCFG();
            return cfg;
        } else {
            CcbSQLiteDatabase db = mHelper.getReadableDatabase();
            if (!TextUtils.isEmpty(cityModel.getC_CODE())) {
                //查市的cfg
                CcbCursor pCursor = db.rawQuery(String.format("select * from %s where C_STATUS = ? and C_CODE = ? and C_LEVEL = ?"
                        , "BC_CITY_SELECT_CLIENT"), new String[]{"1", cityModel.getC_CODE(), "2"});
                if (pCursor != null && pCursor.getCount() != 0) {
                    pCursor.moveToFirst();
                    CityModel pCityModel = new CityModel(pCursor);
                    cfg = pCityModel.getCFG();
                    pCursor.close();
                }
            }
        }
        return cfg;
    }

    /**
     * 获取所有层级的cfg
     */
    public String getAllCfg(CityModel cityModel) {
        //所有cfg
        String curLevel = cityModel.getC_LEVEL();
        // The JSON object is built incrementally; the keys present depend on the model's level.
        // Any level outside the cases below leaves it empty, so "{}" is returned.
        JSONObject cfgJsonObject = new JSONObject();
        try {
            //0为国家级，1、4、5为省级，2、6为市级，3为县级；自身层级取自己的cfg，上级层级查表获取
            switch (curLevel) {
                case "0":
                    // A country row only has its own config, stored under countryCfg.
                    cfgJsonObject.put("countryCfg", cityModel.getCFG());
                    break;
                case "1":
                case "4":
                case "5":
                    // Province-level rows look up their country's CFG and add their own as
                    // provinceCfg.
                    cfgJsonObject.put("countryCfg", getCountryCfg(cityModel));
                    cfgJsonObject.put("provinceCfg", cityModel.getCFG());
                    break;
                case "2":
                case "6":
                    // City-level rows fill three keys: looked-up country and province values plus
                    // their own cityCfg.
                    cfgJsonObject.put("countryCfg", getCountryCfg(cityModel));
                    cfgJsonObject.put("provinceCfg", getProvinceCfg(cityModel));
                    cfgJsonObject.put("cityCfg", cityModel.getCFG());
                    break;
                case "3":
                    // Example: a county row at level "3" produces countryCfg, provinceCfg and
                    // cityCfg from three table lookups, plus xianCfg from its own CFG. Per
                    // Android's JSONObject.put, a null CFG value leaves its key out.
                    cfgJsonObject.put("countryCfg", getCountryCfg(cityModel));
                    cfgJsonObject.put("provinceCfg", getProvinceCfg(cityModel));
                    cfgJsonObject.put("cityCfg", getCityCfg(cityModel));
                    cfgJsonObject.put("xianCfg", cityModel.getCFG());
                    break;
            }
        } catch (Exception e) {
            // Errors are logged, and whatever keys were already added are still returned.
            MbsLogManager.logE(e.toString());
        }
        return cfgJsonObject.toString();
    }

}
