/*
 * Fluent builder for a query. from picks the entity class, where and and grow a WhereBuilder, and
 * orderBy, limit and offset set sorting and paging. Getters expose these pieces to whatever builds
 * the SQL. The defaults are no condition, no ordering, limit -1 and offset 0.
 */
package com.baidu.commonx.base.db.sqlite;

/**
 * 查询条件：表（实体类）、WHERE、排序和分页
 */
public class Selector {

    private final Class<?> entityType;
    private WhereBuilder where;
    private String orderBy;
    private int limit = -1;
    private int offset = 0;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /**
     * Replaces any earlier condition instead of combining with it, so calling where twice keeps
     * only the second condition.
     */
    public Selector where(String columnName, String op, Object value) {
        where = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        // With no prior condition, and starts one, so from(A.class).and("x", "=", 1) behaves
        // exactly like where.
        if (where == null) {
            return where(columnName, op, value);
        }
        where.and(columnName, op, value);
        return this;
    }

    /**
     * The nested builder is parenthesised by WhereBuilder.and. When no condition exists yet, the
     * given builder itself is kept rather than a copy, so later and calls also change that
     * builder.
     */
    public Selector and(WhereBuilder whereBuilder) {
        if (where == null) {
            where = whereBuilder;
        } else {
            where.and(whereBuilder);
        }
        return this;
    }

    public Selector orderBy(String columnName) {
        return orderBy(columnName, false);
    }

    public Selector orderBy(String columnName, boolean desc) {
        // Each call replaces the earlier ordering, so only one column is kept; orderBy("age",
        // true) stores "age DESC".
        orderBy = columnName + (desc ? " DESC" : "");
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector offset(int offset) {
        this.offset = offset;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public WhereBuilder getWhere() {
        return where;
    }

    public String getOrderBy() {
        return orderBy;
    }

    /**
     * 最多返回的行数，小于0表示不限
     */
    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }
}
