// Stand-in for LiteOrm (the ORM the SDK re-packaged; not served): a small working replacement over Android SQLite,
// with the members the SDK calls. A bean class is a table (its simple name, or @Table); its instance fields are
// columns (strings, numbers and booleans as such, anything else as JSON); @PrimaryKey marks the key column.
package com.symetor.framework.database.liteormsource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.symetor.framework.database.liteormsource.db.DataBaseConfig;
import com.symetor.framework.database.liteormsource.db.annotation.PrimaryKey;
import com.symetor.framework.database.liteormsource.db.annotation.Table;
import com.symetor.framework.database.liteormsource.db.assit.QueryBuilder;
import com.symetor.framework.database.liteormsource.db.assit.WhereBuilder;
import com.symetor.framework.database.liteormsource.db.enums.AssignType;
import com.symetor.framework.database.liteormsource.db.model.ColumnsValue;
import com.symetor.framework.database.liteormsource.db.model.ConflictAlgorithm;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LiteOrm {

    private static final String TAG = "LiteOrm";
    private final DataBaseConfig config;
    private final Gson gson = new Gson();
    private final Set<String> checkedTables = new HashSet<String>();
    private SQLiteDatabase database;
    private boolean debugged;

    private LiteOrm(DataBaseConfig config) {
        this.config = config;
    }

    public static LiteOrm newSingleInstance(DataBaseConfig config) {
        return new LiteOrm(config);
    }

    public void setDebugged(boolean debugged) {
        this.debugged = debugged;
    }

    public synchronized SQLiteDatabase openOrCreateDatabase() {
        if (database == null || !database.isOpen()) {
            database = config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
            checkedTables.clear();
        }
        return database;
    }

    public synchronized void close() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    // ---- tables

    static String tableName(Class<?> cls) {
        Table table = cls.getAnnotation(Table.class);
        return table != null ? table.value() : cls.getSimpleName();
    }

    static List<Field> columns(Class<?> cls) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) {
                    continue;
                }
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    static Field primaryKey(Class<?> cls) {
        for (Field f : columns(cls)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == boolean.class || t == Boolean.class || t == byte.class || t == Byte.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return "TEXT";
    }

    private SQLiteDatabase table(Class<?> cls) {
        SQLiteDatabase db = openOrCreateDatabase();
        String name = tableName(cls);
        if (checkedTables.add(name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
            List<Field> fields = columns(cls);
            for (int i = 0; i < fields.size(); i++) {
                Field f = fields.get(i);
                sql.append(i == 0 ? "" : ", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
                PrimaryKey pk = f.getAnnotation(PrimaryKey.class);
                if (pk != null) {
                    sql.append(pk.value() == AssignType.AUTO_INCREMENT ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
            }
            sql.append(')');
            log(sql.toString());
            db.execSQL(sql.toString());
            // a table made before a column was added gets the column now
            Set<String> existing = new HashSet<String>();
            Cursor c = db.rawQuery("PRAGMA table_info(" + name + ")", null);
            try {
                while (c.moveToNext()) {
                    existing.add(c.getString(c.getColumnIndex("name")));
                }
            } finally {
                c.close();
            }
            for (Field f : fields) {
                if (!existing.contains(f.getName())) {
                    db.execSQL("ALTER TABLE " + name + " ADD COLUMN " + f.getName() + " " + sqlType(f.getType()));
                }
            }
        }
        return db;
    }

    // ---- values

    private ContentValues values(Object bean, Set<String> only) {
        ContentValues cv = new ContentValues();
        try {
            for (Field f : columns(bean.getClass())) {
                if (only != null && !only.contains(f.getName())) {
                    continue;
                }
                Object v = f.get(bean);
                PrimaryKey pk = f.getAnnotation(PrimaryKey.class);
                if (pk != null && pk.value() == AssignType.AUTO_INCREMENT && v instanceof Number && ((Number) v).longValue() == 0) {
                    continue;
                }
                put(cv, f.getName(), v);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return cv;
    }

    private void put(ContentValues cv, String name, Object v) {
        if (v == null) {
            cv.putNull(name);
        } else if (v instanceof String) {
            cv.put(name, (String) v);
        } else if (v instanceof Boolean) {
            cv.put(name, ((Boolean) v) ? 1 : 0);
        } else if (v instanceof Float || v instanceof Double) {
            cv.put(name, ((Number) v).doubleValue());
        } else if (v instanceof Number) {
            cv.put(name, ((Number) v).longValue());
        } else {
            cv.put(name, gson.toJson(v));
        }
    }

    private <T> T read(Class<T> cls, Cursor c) throws Exception {
        T bean = cls.newInstance();
        for (Field f : columns(cls)) {
            int i = c.getColumnIndex(f.getName());
            if (i < 0 || c.isNull(i)) {
                continue;
            }
            Class<?> t = f.getType();
            if (t == String.class) {
                f.set(bean, c.getString(i));
            } else if (t == int.class || t == Integer.class) {
                f.set(bean, c.getInt(i));
            } else if (t == long.class || t == Long.class) {
                f.set(bean, c.getLong(i));
            } else if (t == short.class || t == Short.class) {
                f.set(bean, c.getShort(i));
            } else if (t == boolean.class || t == Boolean.class) {
                f.set(bean, c.getInt(i) != 0);
            } else if (t == float.class || t == Float.class) {
                f.set(bean, c.getFloat(i));
            } else if (t == double.class || t == Double.class) {
                f.set(bean, c.getDouble(i));
            } else {
                f.set(bean, gson.fromJson(c.getString(i), f.getGenericType()));
            }
        }
        return bean;
    }

    // ---- insert

    public synchronized long insert(Object bean, ConflictAlgorithm conflict) {
        SQLiteDatabase db = table(bean.getClass());
        long rowId = db.insertWithOnConflict(tableName(bean.getClass()), null, values(bean, null),
                conflict == ConflictAlgorithm.Replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_NONE);
        Field pk = primaryKey(bean.getClass());
        try {
            if (rowId != -1 && pk != null && pk.getAnnotation(PrimaryKey.class).value() == AssignType.AUTO_INCREMENT) {
                if (pk.getType() == int.class || pk.getType() == Integer.class) {
                    pk.set(bean, (int) rowId);
                } else if (pk.getType() == long.class || pk.getType() == Long.class) {
                    pk.set(bean, rowId);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return rowId;
    }

    public synchronized <T> int insert(Collection<T> beans, ConflictAlgorithm conflict) {
        if (beans == null || beans.isEmpty()) {
            return 0;
        }
        SQLiteDatabase db = table(beans.iterator().next().getClass());
        int count = 0;
        db.beginTransaction();
        try {
            for (T bean : beans) {
                if (insert(bean, conflict) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    // ---- query

    public <T> ArrayList<T> query(Class<T> cls) {
        return query(new QueryBuilder<T>(cls));
    }

    public synchronized <T> ArrayList<T> query(QueryBuilder<T> qb) {
        SQLiteDatabase db = table(qb.queryClass);
        String where = qb.whereBuilder.getWhere();
        ArrayList<T> list = new ArrayList<T>();
        Cursor c = db.query(tableName(qb.queryClass), null, TextUtils.isEmpty(where) ? null : where,
                TextUtils.isEmpty(where) ? null : qb.whereBuilder.getArgs(), null, null, qb.orderBy, qb.limit);
        try {
            while (c.moveToNext()) {
                list.add(read(qb.queryClass, c));
            }
        } catch (Exception e) {
            throw new IllegalStateException("LiteOrm query " + qb.queryClass.getName(), e);
        } finally {
            c.close();
        }
        return list;
    }

    public long queryCount(Class<?> cls) {
        return queryCount(new QueryBuilder(cls));
    }

    public synchronized long queryCount(QueryBuilder qb) {
        SQLiteDatabase db = table(qb.queryClass);
        String where = qb.whereBuilder.getWhere();
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + tableName(qb.queryClass)
                + (TextUtils.isEmpty(where) ? "" : " WHERE " + where), TextUtils.isEmpty(where) ? null : qb.whereBuilder.getArgs());
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    // ---- update and delete (by primary key, else by all columns)

    private WhereBuilder identity(Object bean) {
        WhereBuilder wb = new WhereBuilder(bean.getClass());
        try {
            Field pk = primaryKey(bean.getClass());
            List<Field> keys = pk != null ? Arrays.asList(pk) : columns(bean.getClass());
            for (Field f : keys) {
                Object v = f.get(bean);
                if (v == null) {
                    wb.and(f.getName() + " IS NULL");
                } else if (v instanceof String || v instanceof Number || v instanceof Boolean) {
                    wb.and(f.getName() + "=?", v);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return wb;
    }

    public int update(Object bean, ConflictAlgorithm conflict) {
        return update(bean, null, conflict);
    }

    public synchronized int update(Object bean, ColumnsValue columnsValue, ConflictAlgorithm conflict) {
        SQLiteDatabase db = table(bean.getClass());
        Set<String> only = columnsValue == null ? null : new HashSet<String>(Arrays.asList(columnsValue.columns));
        WhereBuilder wb = identity(bean);
        return db.updateWithOnConflict(tableName(bean.getClass()), values(bean, only), wb.getWhere(), wb.getArgs(),
                conflict == ConflictAlgorithm.Replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_NONE);
    }

    public synchronized <T> int update(Collection<T> beans) {
        int count = 0;
        for (T bean : beans) {
            count += update(bean, null, ConflictAlgorithm.None);
        }
        return count;
    }

    public synchronized int delete(Object bean) {
        if (bean instanceof WhereBuilder) {
            return delete((WhereBuilder) bean);
        }
        if (bean instanceof Collection) {
            return delete((Collection<?>) bean);
        }
        WhereBuilder wb = identity(bean);
        return table(bean.getClass()).delete(tableName(bean.getClass()), wb.getWhere(), wb.getArgs());
    }

    public synchronized <T> int delete(Collection<T> beans) {
        int count = 0;
        for (T bean : beans) {
            count += delete(bean);
        }
        return count;
    }

    public synchronized int delete(WhereBuilder wb) {
        return table(wb.tableClass).delete(tableName(wb.tableClass), wb.getWhere(), wb.getArgs());
    }

    public synchronized int deleteAll(Class<?> cls) {
        return table(cls).delete(tableName(cls), null, null);
    }

    private void log(String msg) {
        if (debugged) {
            Log.d(TAG, msg);
        }
    }
}
