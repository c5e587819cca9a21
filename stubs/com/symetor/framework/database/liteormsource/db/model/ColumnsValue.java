// Stand-in for LiteOrm (the ORM the SDK re-packaged; not served): a small working replacement over Android SQLite,
// with the members the SDK calls: the columns an update writes.
package com.symetor.framework.database.liteormsource.db.model;

public class ColumnsValue {

    public final String[] columns;

    public ColumnsValue(String[] columns) {
        this.columns = columns;
    }
}
