// Stand-in for LiteOrm (the ORM the SDK re-packaged; not served): a small working replacement over Android SQLite,
// with the members the SDK calls.
package com.symetor.framework.database.liteormsource.db.model;

public enum ConflictAlgorithm {
    None(""), Replace(" OR REPLACE ");

    public final String sql;

    ConflictAlgorithm(String sql) {
        this.sql = sql;
    }
}
