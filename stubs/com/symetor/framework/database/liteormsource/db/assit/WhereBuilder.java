// Stand-in for LiteOrm (the ORM the SDK re-packaged; not served): a small working replacement over Android SQLite,
// with the members the SDK calls: a WHERE clause with bound arguments.
package com.symetor.framework.database.liteormsource.db.assit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WhereBuilder {

    public final Class tableClass;
    public final StringBuilder where = new StringBuilder();
    public final List<Object> args = new ArrayList<Object>();

    public WhereBuilder(Class tableClass) {
        this.tableClass = tableClass;
    }

    public static WhereBuilder create(Class tableClass) {
        return new WhereBuilder(tableClass);
    }

    public WhereBuilder where(String clause, Object... whereArgs) {
        where.setLength(0);
        args.clear();
        return append(null, clause, whereArgs);
    }

    public WhereBuilder and(String clause, Object... whereArgs) {
        return append(" AND ", clause, whereArgs);
    }

    public WhereBuilder or(String clause, Object... whereArgs) {
        return append(" OR ", clause, whereArgs);
    }

    public WhereBuilder equals(String column, Object value) {
        return and(column + "=?", value);
    }

    private WhereBuilder append(String connector, String clause, Object[] whereArgs) {
        if (where.length() > 0 && connector != null) {
            where.append(connector);
        }
        where.append('(').append(clause).append(')');
        if (whereArgs != null) {
            args.addAll(Arrays.asList(whereArgs));
        }
        return this;
    }

    public String getWhere() {
        return where.toString();
    }

    public String[] getArgs() {
        String[] out = new String[args.size()];
        for (int i = 0; i < out.length; i++) {
            Object arg = args.get(i);
            out[i] = arg instanceof Boolean ? (((Boolean) arg) ? "1" : "0") : String.valueOf(arg);
        }
        return out;
    }
}
