// Stand-in for LiteOrm (the ORM the SDK re-packaged; not served): a small working replacement over Android SQLite,
// with the members the SDK calls.
package com.symetor.framework.database.liteormsource.db.assit;

import android.database.sqlite.SQLiteDatabase;

public class SQLiteHelper {

    public interface OnUpdateListener {
        void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion);
    }
}
