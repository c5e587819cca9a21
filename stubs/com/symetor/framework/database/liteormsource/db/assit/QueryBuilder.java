// Stand-in for LiteOrm (the ORM the SDK re-packaged; not served): a small working replacement over Android SQLite,
// with the members the SDK calls: a SELECT of one bean class.
package com.symetor.framework.database.liteormsource.db.assit;

public class QueryBuilder<T> {

    public final Class<T> queryClass;
    public WhereBuilder whereBuilder;
    public String orderBy;
    public String limit;

    public QueryBuilder(Class<T> queryClass) {
        this.queryClass = queryClass;
        this.whereBuilder = new WhereBuilder(queryClass);
    }

    public QueryBuilder<T> where(String clause, Object[] args) {
        whereBuilder.where(clause, args);
        return this;
    }

    public QueryBuilder<T> where(WhereBuilder builder) {
        whereBuilder = builder;
        return this;
    }

    public QueryBuilder<T> whereEquals(String column, Object value) {
        whereBuilder.and(column + "=?", value);
        return this;
    }

    public QueryBuilder<T> appendOrderAscBy(String column) {
        return appendOrder(column + " ASC");
    }

    public QueryBuilder<T> appendOrderDescBy(String column) {
        return appendOrder(column + " DESC");
    }

    private QueryBuilder<T> appendOrder(String order) {
        orderBy = orderBy == null ? order : orderBy + ", " + order;
        return this;
    }

    public QueryBuilder<T> limit(int start, int length) {
        limit = start + "," + length;
        return this;
    }
}
