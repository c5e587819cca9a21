/*
 * Wraps a LiteOrm instance in helper objects, one per database, that open the database, apply
 * version changes and expose insert, query, update and delete calls. Callers get an object through
 * one of the create overloads, which all end in getInstance. That method looks up or stores the
 * object in daoMap by database name, builds a LiteOrm from the config, opens the database and
 * compares its stored version with the configured one. The data methods then forward to the
 * liteOrm field, turning field/value pairs into "field=?" conditions with the value bound as an
 * argument, so getInstance must run before any of them.
 */
package com.symetor.framework.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.framework.database.liteormsource.LiteOrm;
import com.symetor.framework.database.liteormsource.db.DataBaseConfig;
import com.symetor.framework.database.liteormsource.db.assit.QueryBuilder;
import com.symetor.framework.database.liteormsource.db.assit.SQLiteHelper;
import com.symetor.framework.database.liteormsource.db.assit.WhereBuilder;
import com.symetor.framework.database.liteormsource.db.model.ColumnsValue;
import com.symetor.framework.database.liteormsource.db.model.ConflictAlgorithm;

import java.util.HashMap;
import java.util.List;

public class CcbLiteOrmDBUtils {

    public static final String TAG = "CcbLiteOrmDBUtils";
    public Context mContext;
    public DataBaseConfig daoConfig;
    public LiteOrm liteOrm;
    /**
     * Holds one helper per database name; getInstance reuses the entry for a name it has already
     * seen and only swaps that entry's config.
     */
    public static HashMap<String, CcbLiteOrmDBUtils> daoMap = new HashMap();
    public static CcbLiteOrmDBUtils instance;
    /**
     * Opened by getInstance, which also reads and sets its version.
     */
    public SQLiteDatabase database;

    /**
     * A null config falls back to a default DataBaseConfig built from mContext.
     */
    public CcbLiteOrmDBUtils(DataBaseConfig config) {
        if (config == null) {
            this.daoConfig = new DataBaseConfig(this.mContext);
        } else {
            this.daoConfig = config;
        }

    }

    /**
     * Dereferences liteOrm and daoConfig, so it needs an object already set up by getInstance.
     */
    public String toString() {
        return this.liteOrm.toString() + "=====config====" + this.daoConfig.toString() + "dbName == " + this.daoConfig.dbName;
    }

    /**
     * Synchronized on the class so that two callers asking for the same name share one daoMap
     * entry. Even a reused entry gets a new LiteOrm and a reopened database on each call, built
     * from the latest config.
     */
    public static synchronized CcbLiteOrmDBUtils getInstance(DataBaseConfig daoConfig) {

        CcbLiteOrmDBUtils dao = daoMap.get(daoConfig.dbName);
        if(dao == null) {
            dao = new CcbLiteOrmDBUtils(daoConfig);
            daoMap.put(daoConfig.dbName, dao);
        } else {
            dao.daoConfig = daoConfig;
        }

        dao.mContext = dao.daoConfig.context;
        dao.liteOrm = LiteOrm.newSingleInstance(dao.daoConfig);
        dao.liteOrm.setDebugged(true);
        dao.database = dao.liteOrm.openOrCreateDatabase();
        // A stored version of 0 means a newly created file, so no upgrade listener runs. Any other
        // mismatch, upward or downward, calls the listener with the stored and the configured
        // version. For example, stored 2 and configured 3 gives onUpdate(db, 2, 3) and then
        // version 3.
        int oldVersion = dao.database.getVersion();
        int newVersion = daoConfig.dbVersion;
        if(oldVersion != newVersion) {
            if(oldVersion != 0) {
                SQLiteHelper.OnUpdateListener	upgradeListener = daoConfig.onUpdateListener;
                if(upgradeListener != null) {
                    upgradeListener.onUpdate(dao.database, oldVersion, newVersion);
                }
            }
            // Written whether or not a listener exists, so without a listener the database is
            // still marked as the new version.
            dao.database.setVersion(newVersion);
        }
        return dao;
    }

    /**
     * Keeps the DataBaseConfig defaults for name and version.
     */
    public static CcbLiteOrmDBUtils create(Context context) {
        DataBaseConfig config = new DataBaseConfig(context);
        return getInstance(config);
    }

    public static CcbLiteOrmDBUtils create(Context context, String dbName) {
        DataBaseConfig config = new DataBaseConfig(context);
        config.dbName = dbName;
        return getInstance(config);
    }

    /**
     * getInstance calls the listener only when an existing database's stored version differs from
     * dbVersion.
     */
    public static CcbLiteOrmDBUtils create(Context context, String dbName, int dbVersion, SQLiteHelper.OnUpdateListener dbUpgradeListener) {
        DataBaseConfig config = new DataBaseConfig(context);
        config.dbName = dbName;
        config.dbVersion = dbVersion;
        config.onUpdateListener = dbUpgradeListener;
        return getInstance(config);
    }

    public static CcbLiteOrmDBUtils create(DataBaseConfig daoConfig) {
        return getInstance(daoConfig);
    }

    /**
     * With Replace conflict handling, a row with the same key is overwritten instead of making the
     * insert fail.
     */
    public  <T> void insert(T t){
        liteOrm.insert(t, ConflictAlgorithm.Replace);
    }
    public  <T> void insertAll(List<T> list){
        liteOrm.insert(list,ConflictAlgorithm.Replace);
    }

    public <T> List<T> getQueryAll(Class<T> cla){
        return liteOrm.query(cla);
    }
    /**
     * Matches rows whose column field equals value exactly. value is bound as a parameter, while
     * field goes into the SQL text as given.
     */
    public <T> List<T> getQueryByWhere(Class<T> cla, String field, String value){

        return liteOrm.query(new QueryBuilder<>(cla).where(field + "=?", new Object[]{value}));
    }

    public <T> List<T> getQueryOrderByWhere(Class<T> cla, String field, String value, String column){

        // appendOrderAscBy sorts the matches ascending by column.
        return liteOrm.query(new QueryBuilder<>(cla).where(field + "=?", new Object[]{value}).appendOrderAscBy(column));
    }

    /**
     * Joins each fields[i]=values[i] pair with AND. Arrays of different length log an error and
     * return null instead of a list, so callers must handle null.
     */
    public <T> List<T> getQueryOrderByWhereAnd(Class<T> cla, String[] fields,String[] values, String column){
        if(fields.length != values.length){
            MbsLogManager.logE("\u53c2\u6570fields\u4e0evalues\u957f\u5ea6\u4e0d\u76f8\u7b49\uff01");
            return null;
        }
        WhereBuilder builder = new WhereBuilder(cla);
        for (int i=0;i<fields.length; i++){
            builder.and(fields[i]+"=?",new Object[]{values[i]});
        }
        return liteOrm.query(new QueryBuilder<>(cla)
                .where(builder).appendOrderAscBy(column));
    }

    public <T> List<T> getQueryOrderByWhere(Class<T> cla, WhereBuilder builder, String column){

        return liteOrm.query(new QueryBuilder<>(cla).where(builder).appendOrderAscBy(column));
    }

    public <T> List<T> getQueryOrderByWhere(Class<T> cla, WhereBuilder builder, String column, boolean des){
        if(des){
            return liteOrm.query(new QueryBuilder<>(cla).where(builder).appendOrderDescBy(column));
        }
        return liteOrm.query(new QueryBuilder<>(cla).where(builder).appendOrderAscBy(column));
    }
    
    /**
     * whereEquals builds the equality condition from where and object inside QueryBuilder; des
     * chooses descending order.
     */
    public <T> List<T> getQueryOrderByWhere(Class<T> cla, String where, Object object, String column, boolean des){
        if(des){
            return liteOrm.query(new QueryBuilder<>(cla)
                    .whereEquals(where,object).appendOrderDescBy(column));
        }
        return liteOrm.query(new QueryBuilder<>(cla)
                .whereEquals(where,object).appendOrderAscBy(column));
    }

    /**
     * Pages through all rows ordered by column; start and length go straight to limit.
     */
    public <T> List<T> getQueryOrderAndLength(Class<T> cla,String column, int start, int length, boolean des){
        if(des){
            return liteOrm.query(new QueryBuilder<>(cla)
                    .appendOrderDescBy(column).limit(start,length));
        }
        return liteOrm.query(new QueryBuilder<>(cla)
                .appendOrderAscBy(column).limit(start,length));
    }
    
    /**
     * Wraps keyword in percent signs, so "abc" matches any value containing abc, such as "xabcx".
     */
    public <T> List<T> getQueryByLike(Class<T> cla, String field, String keyword){

        return liteOrm.query(new QueryBuilder<>(cla).where(field + " like ? ", new Object[]{"%" + keyword + "%"}));
    }

    public <T> List<T> getQueryByLike(Class<T> cla,WhereBuilder builder){

        return liteOrm.query(new QueryBuilder<>(cla).where(builder));
    }

    /**
     * Joins the pairs with OR. value must have at least as many entries as field, or the loop
     * throws ArrayIndexOutOfBoundsException. Empty arrays add no condition to the builder.
     */
    public <T> List<T> getQueryByWhereOr(Class<T> cla, String[] field, String[] value){

        WhereBuilder whereBuilder = new WhereBuilder(cla);
        for (int i=0; i<field.length;i++){
            whereBuilder.or(field[i] + "=?", new Object[]{value[i]});
        }
        return liteOrm.query(new QueryBuilder<>(cla).where(whereBuilder));
    }

    /**
     * Works like getQueryByWhereOr but with AND, so every pair must match.
     */
    public <T> List<T> getQueryByWhereAnd(Class<T> cla, String[] field, String[] value){

        WhereBuilder whereBuilder = new WhereBuilder(cla);
        for (int i=0; i<field.length;i++){
            whereBuilder.and(field[i] + "=?", new Object[]{value[i]});
        }
        return liteOrm.query(new QueryBuilder<>(cla).where(whereBuilder));
    }
    
    public <T> List<T> getQueryByWhereLength(Class<T> cla, String field, String value, int start,int length){

        return liteOrm.query(new QueryBuilder<>(cla).where(field + "=?", new Object[]{value}).limit(start,length));
    }

    /**
     * Builds a single field=value condition and hands it to deleteWhere(WhereBuilder).
     */
    public <T> void deleteWhere(Class<T> cla, String field, String value){
        deleteWhere(WhereBuilder.create(cla).where(field+"=?",new Object[]{value}));
    }

    /**
     * Deletes rows that match every field[i]=value[i] pair; value must be at least as long as
     * field.
     */
    public <T> void deleteWhereAnd(Class<T> cla, String[] field, String[] value){

        WhereBuilder whereBuilder = new WhereBuilder(cla);
        for (int i=0; i<field.length;i++){
            whereBuilder.and(field[i] + "=?", new Object[]{value[i]});
        }
        deleteWhere(whereBuilder);
    }

    public <T> void deleteAll(Class<T> cla){
        liteOrm.deleteAll(cla);
    }

    public <T> void deleteList(List<T> list){
        liteOrm.delete(list);
    }

    /**
     * Uses Replace conflict handling, as insert does.
     */
    public <T> void update(T t){
        liteOrm.update(t, ConflictAlgorithm.Replace);
    }

    /**
     * Writes only the columns named in columnsValue and returns the count that liteOrm reports.
     */
    public <T> int update(T t,ColumnsValue columnsValue){
        return liteOrm.update(t,columnsValue, ConflictAlgorithm.Replace);
    }
    public <T> void updateALL(List<T> news){
        liteOrm.update(news);
    }

    /**
     * Closes the LiteOrm, but the object stays in daoMap, so a later getInstance for the same name
     * opens the database again.
     */
    public void close(){
        liteOrm.close();
    }

    public <T> List<T> queryByLength(Class<T> cla, int start, int length){
        return liteOrm.query(new QueryBuilder<>(cla).limit(start,length));
    }

    public <T> List<T> queryByWhereAndLength(Class<T> cla, WhereBuilder builder, int start, int length){
        return liteOrm.query(new QueryBuilder<>(cla).where(builder).limit(start,length));
    }

    /**
     * 将类中全部对象总数
     */
    public long queryCount(Class cla){
        // Asks the database for the count instead of loading rows.
        return liteOrm.queryCount(cla);
    }

    public long queryCountByWhere(Class cla, WhereBuilder wherebuilder){
        // Loads every matching row and returns the list size; countByWhere gets the same number
        // from the database without building objects.
        return getQueryByWhere(cla,wherebuilder).size();
    }
    /**
     * 删除指定对象
     * @param bean	要删除的对象
     * @return	删除的数量
     */
    public int delete(Object bean){
        return liteOrm.delete(bean);
    }


    /**
     * delete from Bean where ***
     */

    public void deleteWhere(WhereBuilder whereBuilder) {
        liteOrm.delete(whereBuilder);
    }

    /**
     * 根据条件查询
     */

    public <T> List<T> getQueryByWhere(Class<T> cla, WhereBuilder whereBuilder) {

        return liteOrm.query(new QueryBuilder<>(cla).where(whereBuilder));
    }
    /**
     * 查询满足条件的数量
     */
    public long countByWhere(Class cla, WhereBuilder whereBuilder){

        // Counts inside the database, which costs less than queryCountByWhere when many rows
        // match.
        return liteOrm.queryCount(new QueryBuilder<>(cla).where(whereBuilder));
    }


    /**
     * 自定义查询
     */
    public <T> List<T> queryByCustom(QueryBuilder<T> queryBuilder){
        // Runs a query the caller has built, as it stands, for conditions the helpers above do not
        // cover.
        return liteOrm.query(queryBuilder);
    }
}
