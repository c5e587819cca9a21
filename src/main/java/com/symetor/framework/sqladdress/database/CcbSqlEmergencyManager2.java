/*
 * Keeps one app-wide ORM database, ccb_native_emergency.db, holding the configuration tables that
 * emergency releases deliver, and exposes query, insert, delete and update calls that pass
 * straight through to CcbLiteOrmDBUtils. getInstance builds the single instance on first use. Its
 * constructor opens the database and registers an upgrade listener that drops all eleven tables
 * when the version rises. initTable copies one table from a source CcbSQLiteDatabase, reading the
 * table named after the entity class. A boolean in a private preferences file records whether that
 * copy has been done. getInstance, getOrmDBUtils and closeDb share the class lock; the
 * pass-through methods take no lock.
 */
package com.symetor.framework.sqladdress.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.symetor.common.crypt.MbsEditor;
import com.symetor.common.crypt.MbsSharedPreferences;
import com.symetor.common.sqlite.CcbSQLiteDatabase;
import com.symetor.framework.database.CcbLiteOrmDBUtils;
import com.symetor.framework.database.liteormsource.db.assit.SQLiteHelper;
import com.symetor.framework.database.liteormsource.db.assit.WhereBuilder;
import com.symetor.framework.sqladdress.tableBean.FUNC_CONFDEPLOY;
import com.symetor.framework.sqladdress.tableBean.PAGE_COMMONDEPLOY;
import com.symetor.framework.sqladdress.tableBean.PAGE_DEPLOY;
import com.symetor.framework.sqladdress.tableBean.PAGE_USERDEPLOY;
import com.symetor.framework.sqladdress.tableBean.PT_DOMAINATTR;
import com.symetor.framework.sqladdress.tableBean.PT_ERRCODE;
import com.symetor.framework.sqladdress.tableBean.PT_NAVIGATION;
import com.symetor.framework.sqladdress.tableBean.PT_TIP;
import com.symetor.framework.sqladdress.tableBean.PT_TXATTR;
import com.symetor.framework.sqladdress.tableBean.PT_TXCHECK;
import com.symetor.framework.sqladdress.tableBean.PT_URLATTR;
import com.symetor.framework.sqladdress.utils.SqlEmergencyUtils;
import com.symetor.framework.util.CcbContextUtils;

import java.util.List;

/**
 * Description: 数据库管理 只存紧急发版需要发配置的表
 * 表名为表实体类的类名
 */
public class CcbSqlEmergencyManager2 {

    public final String TAG = CcbSqlEmergencyManager2.class.getSimpleName();

    /**
     * Preferences file name and key under which getInitFlag and setInitFlag keep the copy-done
     * flag; a missing key reads as false.
     */
    public final String FUN_SHARE_FILE = "CcbEmergency";
    public final String INIT_FLAG = "InitFlag";

    /**
     * Set only by the constructor; it stays null if CcbLiteOrmDBUtils.create throws, because that
     * exception is only printed.
     */
    public CcbLiteOrmDBUtils ccbLiteOrmDBUtils;
    public static CcbSqlEmergencyManager2 instance = null;
    //需要发配置的表
    public Class[] tablesClass = {
            PAGE_COMMONDEPLOY.class,
            PAGE_USERDEPLOY.class,
            PT_DOMAINATTR.class,
            PT_TXATTR.class,
            PT_TXCHECK.class,
            PT_URLATTR.class,
            FUNC_CONFDEPLOY.class,
            PAGE_DEPLOY.class,
            PT_ERRCODE.class,
            PT_NAVIGATION.class,
            PT_TIP.class
    };

    /**
     * TextSqlActivity.query also uses this name, passing it to getDatabasePath to find this
     * database file before copying it out.
     */
    public static final String DB_NAME = "ccb_native_emergency.db";
    /**
     * Passed to create as the schema version; the listener below drops tables only when the new
     * version is greater than the old one.
     */
    public static final int dbVersion = 1;

    /**
     * Both null checks run while the class lock is already held, so this method creates at most
     * one instance. The constructor is public, so other instances can still be built directly.
     */
    public static CcbSqlEmergencyManager2 getInstance() {
        synchronized (CcbSqlEmergencyManager2.class) {
            if (instance == null) {
                synchronized (CcbSqlEmergencyManager2.class) {
                    if (instance == null) instance = new CcbSqlEmergencyManager2();
                }
            }
            return instance;
        }
    }

    public CcbSqlEmergencyManager2() {
        try {
            // Any exception thrown while opening, including one from obtaining the context, is
            // printed and leaves ccbLiteOrmDBUtils null.
            ccbLiteOrmDBUtils = CcbLiteOrmDBUtils.create(CcbContextUtils.getCcbContext().getApplicationContext(), DB_NAME, dbVersion, new SQLiteHelper.OnUpdateListener() {
                @Override
                public void onUpdate(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
                    // Only a version increase clears data, for example going from 1 to 2. The
                    // eleven drop statements name exactly the classes in tablesClass, so every
                    // stored emergency row is discarded.
                    if (newVersion > oldVersion) {
                        // 版本升级时删除全部表
                        sqLiteDatabase.execSQL("drop table PT_TXATTR");
                        sqLiteDatabase.execSQL("drop table PT_TXCHECK");
                        sqLiteDatabase.execSQL("drop table PT_URLATTR");
                        sqLiteDatabase.execSQL("drop table PAGE_COMMONDEPLOY");
                        sqLiteDatabase.execSQL("drop table PAGE_USERDEPLOY");
                        sqLiteDatabase.execSQL("drop table PT_DOMAINATTR");
                        sqLiteDatabase.execSQL("drop table FUNC_CONFDEPLOY");

                        sqLiteDatabase.execSQL("drop table PAGE_DEPLOY");
                        sqLiteDatabase.execSQL("drop table PT_ERRCODE");
                        sqLiteDatabase.execSQL("drop table PT_NAVIGATION");
                        sqLiteDatabase.execSQL("drop table PT_TIP");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 到数据库中读表，赋值存ccbLiteOrmDBUtils。
     *
     * @param db  源数据库
     * @param clz 表实体类
     */
    private void initTable(CcbSQLiteDatabase db, Class clz) {
        // The table name is the entity's simple class name, so PT_TIP reads table PT_TIP and maps
        // its rows to PT_TIP objects.
        List list = SqlEmergencyUtils.query(db, clz.getSimpleName(), clz);
        // These three tables are replaced wholesale. They are emptied even when the source has no
        // rows, so an empty source PT_TIP leaves PT_TIP empty. The other eight tables are only
        // appended to, so an empty source leaves them unchanged.
        if (clz.getSimpleName().equals("PT_NAVIGATION")
                || clz.getSimpleName().equals("PT_ERRCODE") || clz.getSimpleName().equals("PT_TIP")) {
            // 这三个表先删除全部数据
            ccbLiteOrmDBUtils.deleteAll(clz);
        }

        // A null or empty list inserts nothing.
        if (list != null && list.size() > 0) {
            //全部插入数据
            ccbLiteOrmDBUtils.insertAll(list);
        }
    }

    /**
     * @return the ormdb
     */
    public CcbLiteOrmDBUtils getOrmDBUtils() {
        // Takes the same class lock as getInstance and closeDb, so it cannot return while closeDb
        // is running.
        synchronized (CcbSqlEmergencyManager2.class) {
            return ccbLiteOrmDBUtils;
        }
    }

    /**
     * 获得是否已经从basesql中拷贝表出来。
     */
    private boolean getInitFlag() {
        // Returns false until setInitFlag(true) has been committed, including on first launch when
        // neither the file nor the key exists yet.
        return new MbsSharedPreferences(CcbContextUtils.getCcbContext().getApplicationContext(), FUN_SHARE_FILE, Context.MODE_PRIVATE).getBoolean(INIT_FLAG, false);
    }

    /**
     * 设置是否已经从basesql中拷贝表出来。
     */
    private void setInitFlag(boolean initFlag) {
        MbsSharedPreferences sp = new MbsSharedPreferences(CcbContextUtils.getCcbContext().getApplicationContext(), FUN_SHARE_FILE,
                Context.MODE_PRIVATE);
        // 存入数据
        MbsEditor btcMyEditor = sp.edit();
        btcMyEditor.putBoolean(INIT_FLAG, initFlag);
        btcMyEditor.commit();
    }

    /**
     * 关闭ormdb
     */
    public void closeDb() {
        // Closes the helper but leaves both it and instance in place, so a later getInstance
        // returns this same object holding the closed helper.
        synchronized (CcbSqlEmergencyManager2.class) {
            if (ccbLiteOrmDBUtils != null) {
                ccbLiteOrmDBUtils.close();
            }
        }
    }

    /**
     * 按WhereBuilder条件查询
     */
    public <T> List<T> getQueryByWhere(Class<T> cla, WhereBuilder where) {
        // This and the pass-through methods below call ccbLiteOrmDBUtils without the class lock
        // and return whatever it returns.
        return ccbLiteOrmDBUtils.getQueryByWhere(cla, where);
    }

    /**
     * 单条件查询
     */

    public <T> List<T> getQueryByWhere(Class<T> cla, String where, String value) {
        return ccbLiteOrmDBUtils.getQueryByWhere(cla, where, value);
    }

    /**
     * 按照某个排序查询
     */

    public <T> List<T> getQueryOrderByWhere(Class<T> cla, String where, String value, String order) {
        return ccbLiteOrmDBUtils.getQueryOrderByWhere(cla, where, value, order);
    }

    /**
     * 按WhereBuilder条件查询并按某列排序
     */

    public <T> List<T> getQueryOrderByWhere(Class<T> cla, WhereBuilder where, String order) {
        return ccbLiteOrmDBUtils.getQueryOrderByWhere(cla, where, order);
    }

    /**
     * 多条件查询（and），字段与值按下标一一对应
     */

    public <T> List<T> getQueryByWhereAnd(Class<T> cla, String where[], String value[]) {
        // For example, {FUNC_ID, FUNC_STATUS} with {09001001, 1} asks for rows where FUNC_ID is
        // 09001001 and FUNC_STATUS is 1; this is the call TextSqlActivity.ormquery makes.
        return ccbLiteOrmDBUtils.getQueryByWhereAnd(cla, where, value);
    }

    /**
     * 多条件查询（or），字段与值按下标一一对应
     */

    public <T> List<T> getQueryByWhereOr(Class<T> cla, String where[], String value[]) {
        return ccbLiteOrmDBUtils.getQueryByWhereOr(cla, where, value);
    }

    /**
     * 查询所有数据
     */
    public <T> List<T> getQueryAll(Class<T> cla) {
        return ccbLiteOrmDBUtils.getQueryAll(cla);
    }

    /**
     * 模糊查询
     */
    public <T> List<T> getQueryByLike(Class<T> cla, String where, String value) {
        return ccbLiteOrmDBUtils.getQueryByLike(cla, where, value);
    }

    /**
     * 模糊查询
     */
    public <T> List<T> getQueryByLike(Class<T> cla, WhereBuilder where) {
        return ccbLiteOrmDBUtils.getQueryByLike(cla, where);
    }

    /**
     * 插入对象
     */


    public <T> void insert(T t) {
        ccbLiteOrmDBUtils.insert(t);
    }

    /**
     * Inserts every element of the list in one call to the helper; initTable calls the helper's
     * insertAll directly for copied rows.
     */
    public <T> void insertAll(List<T> list) {
        ccbLiteOrmDBUtils.insertAll(list);
    }

    /**
     * 删除唯一条件
     */
    public <T> void deleteWhere(Class<T> cla, String where, String value) {
        ccbLiteOrmDBUtils.deleteWhere(cla, where, value);
    }

    /**
     * 多条件删除，字段与值按下标一一对应
     */
    public <T> void deleteWhereAnd(Class<T> cla, String[] where, String[] value) {
        ccbLiteOrmDBUtils.deleteWhereAnd(cla, where, value);
    }

    /**
     * 删除所有
     */
    public <T> void deleteAll(Class<T> cla) {
        ccbLiteOrmDBUtils.deleteAll(cla);
    }

    /**
     * 更新对象
     */
    public <T> void update(T t) {
        ccbLiteOrmDBUtils.update(t);
    }

    /**
     * 更新所有数据对象
     */
    public <T> void updateALL(List<T> list) {
        ccbLiteOrmDBUtils.updateALL(list);
    }
}
