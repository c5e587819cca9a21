// Stand-in for LiteOrm (the ORM the SDK re-packaged; not served): a small working replacement over Android SQLite,
// with the members the SDK calls.
package com.symetor.framework.database.liteormsource.db;

import android.content.Context;

import com.symetor.framework.database.liteormsource.db.assit.SQLiteHelper;

public class DataBaseConfig {

    public static final String DEFAULT_DB_NAME = "liteorm.db";

    public Context context;
    public String dbName = DEFAULT_DB_NAME;
    public int dbVersion = 1;
    public SQLiteHelper.OnUpdateListener onUpdateListener;

    public DataBaseConfig(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    @Override
    public String toString() {
        return "DataBaseConfig [dbName=" + dbName + ", dbVersion=" + dbVersion + "]";
    }
}
