/*
 * Builds a WHERE clause whose conditions are joined by AND. Each value is kept out of the text as
 * a ? placeholder and added in order to args, so the placeholders and the args stay aligned.
 */
package com.baidu.commonx.base.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * SQL 的 WHERE 条件，值作为参数绑定
 */
public class WhereBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    private WhereBuilder() {
    }

    /**
     * @param op 比较运算符，如 "="、"&lt;"、"LIKE"
     */
    public static WhereBuilder b(String columnName, String op, Object value) {
        // For example, b("age", ">", 18) gives the SQL "age > ?" with args [18].
        return new WhereBuilder().and(columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        append(columnName + " " + op + " ?");
        args.add(value);
        return this;
    }

    public WhereBuilder and(WhereBuilder where) {
        // If this builder holds "a = ?" and the nested one holds "b = ? AND c = ?", the result is
        // "a = ? AND (b = ? AND c = ?)", with the nested args appended in the same order.
        append("(" + where.sql + ")");
        args.addAll(where.args);
        return this;
    }

    private void append(String condition) {
        // Only the first condition is added without a separator.
        if (sql.length() > 0) {
            sql.append(" AND ");
        }
        sql.append(condition);
    }

    public String getSql() {
        return sql.toString();
    }

    public List<Object> getArgs() {
        // Returns the live list, not a copy.
        return args;
    }
}
