/*
 * Opens a SQLiteDatabase and maps plain objects onto tables by reflection. Each operation first
 * makes sure the table exists; checkedTables records this once per class per instance. SQL is then
 * built from getColumnFields, in declaration order from the subclass up, and values are bound
 * through execute, query or a compiled insert statement. SQLite runtime errors are rethrown as
 * DbException. Selector and WhereBuilder supply filtering, ordering and paging for reads, and
 * filtering for updates.
 */
package com.baidu.commonx.base;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;

import com.baidu.commonx.base.db.annotation.Column;
import com.baidu.commonx.base.db.sqlite.Selector;
import com.baidu.commonx.base.db.sqlite.WhereBuilder;
import com.baidu.commonx.base.exception.DbException;
import com.baidu.commonx.util.LogUtil;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 实体与 SQLite 表的映射：表名为实体类的简单类名，列为实体（含父类）中字符串、数字和布尔类型的字段，
 * 列名为字段名或 Column 注解给出的名字；名为 id 的字段是主键，整数类型时自增。所有值都作为参数绑定。
 */
public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private final SQLiteDatabase database;
    /**
     * Classes whose CREATE TABLE IF NOT EXISTS has already run on this instance; they are not
     * checked again.
     */
    private final Set<Class<?>> checkedTables = new HashSet<Class<?>>();
    private boolean allowTransaction = false;
    private boolean debug = false;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * 打开应用数据库目录下的 dbName，版本为1
     */
    public static DbUtils create(Context context, String dbName) {
        return open(context.getDatabasePath(dbName), 1, null);
    }

    /**
     * 打开 dbDir 目录下的 dbName；已有库的版本与 version 不同时先回调 listener 再记下新版本
     */
    public static DbUtils create(Context context, String dbDir, String dbName, int version,
            DbUpgradeListener listener) {
        return open(new File(dbDir, dbName), version, listener);
    }

    private static DbUtils open(File file, int version, DbUpgradeListener listener) {
        // Creates the parent directories so openOrCreateDatabase can create the file.
        file.getParentFile().mkdirs();
        DbUtils db = new DbUtils(SQLiteDatabase.openOrCreateDatabase(file, null));
        int oldVersion = db.database.getVersion();
        // A new file reports version 0, so the listener is skipped and only the version is set.
        // For an existing database at version 2 opened with 3, onUpgrade(db, 2, 3) runs and then 3
        // is stored. A lower requested version also calls the listener.
        if (oldVersion != version) {
            if (oldVersion != 0 && listener != null) {
                // The listener runs before the new version is recorded. If it throws, the old
                // version stays and the upgrade runs again on the next open.
                listener.onUpgrade(db, oldVersion, version);
            }
            db.database.setVersion(version);
        }
        return db;
    }

    /**
     * 为true时 saveBindingIdAll 在一个事务中写入
     */
    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    /**
     * 为true时输出执行的SQL
     */
    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public void save(Object entity) throws DbException {
        // The row id is ignored here and nothing is written back to the entity.
        insert(entity);
    }

    /**
     * 写入一行；主键自增时把新行的id写回实体
     */
    public boolean saveBindingId(Object entity) throws DbException {
        long rowId = insert(entity);
        Field id = getIdField(entity.getClass());
        // A rowId of -1 means the insert failed. The id is written back only for INTEGER-mapped id
        // fields, and setFieldValue narrows the long to the field's type, e.g. an int id receives
        // (int) rowId.
        if (rowId != -1 && id != null && isAutoIncrement(id)) {
            try {
                setFieldValue(entity, id, rowId);
            } catch (IllegalAccessException e) {
                throw new DbException(e.toString());
            }
        }
        return rowId != -1;
    }

    public void saveBindingIdAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        // Without a transaction each entity commits on its own, so a failure leaves the earlier
        // rows saved.
        if (allowTransaction) {
            database.beginTransaction();
        }
        try {
            for (Object entity : entities) {
                // An exception leaves before setTransactionSuccessful, so endTransaction rolls the
                // whole batch back.
                saveBindingId(entity);
            }
            if (allowTransaction) {
                database.setTransactionSuccessful();
            }
        } finally {
            if (allowTransaction) {
                database.endTransaction();
            }
        }
    }

    /**
     * 按主键更新一行；不给列名时更新全部非主键列
     */
    public void update(Object entity, String... updateColumnNames) throws DbException {
        Field id = getIdField(entity.getClass());
        // Only a null boxed id is rejected. A primitive id is never null, so an id of 0 is used as
        // is.
        Object idValue = id == null ? null : getFieldValue(entity, id);
        if (idValue == null) {
            throw new DbException("update: no id in " + entity.getClass().getName());
        }
        update(entity, WhereBuilder.b(getColumnName(id), "=", idValue), updateColumnNames);
    }

    public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
        Class<?> type = entity.getClass();
        createTableIfNotExist(type);
        // A null or empty array means all columns. Names are compared with column names, which may
        // come from the annotation, not field names.
        List<String> names = updateColumnNames == null || updateColumnNames.length == 0 ? null
                : Arrays.asList(updateColumnNames);
        StringBuilder sql = new StringBuilder("UPDATE " + getTableName(type) + " SET ");
        List<Object> args = new ArrayList<Object>();
        for (Field field : getColumnFields(type)) {
            String column = getColumnName(field);
            // The id column is never part of SET.
            if (!field.equals(getIdField(type)) && (names == null || names.contains(column))) {
                sql.append(args.isEmpty() ? "" : ", ").append('"').append(column).append("\" = ?");
                args.add(getFieldValue(entity, field));
            }
        }
        // When no column is selected, e.g. all given names are unknown, no statement runs.
        if (args.isEmpty()) {
            return;
        }
        // A null whereBuilder updates every row.
        if (whereBuilder != null) {
            sql.append(" WHERE ").append(whereBuilder.getSql());
            args.addAll(whereBuilder.getArgs());
        }
        execute(sql.toString(), args);
    }

    /**
     * 删除与实体对应的行：实体有id时按id，否则按实体中所有非空列的值
     */
    public void delete(Object entity) throws DbException {
        Class<?> type = entity.getClass();
        Field id = getIdField(type);
        Object idValue = id == null ? null : getFieldValue(entity, id);
        // A numeric id of 0 counts as no id. An unsaved entity with id 0 is therefore matched by
        // its other non-null columns.
        if (idValue != null && !(idValue instanceof Number && ((Number) idValue).longValue() == 0)) {
            deleteById(type, idValue);
            return;
        }
        WhereBuilder where = null;
        for (Field field : getColumnFields(type)) {
            Object value = getFieldValue(entity, field);
            // Primitive fields are never null, so they always join the condition; e.g. an int
            // field holding 0 requires that column = 0.
            if (!field.equals(id) && value != null) {
                String condition = '"' + getColumnName(field) + '"';
                where = where == null ? WhereBuilder.b(condition, "=", value) : where.and(condition, "=", value);
            }
        }
        // With no usable value the method throws, instead of running a DELETE with no condition.
        if (where == null) {
            throw new DbException("delete: no value in " + type.getName());
        }
        createTableIfNotExist(type);
        execute("DELETE FROM " + getTableName(type) + " WHERE " + where.getSql(), where.getArgs());
    }

    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        Field id = getIdField(entityType);
        if (id == null) {
            throw new DbException("deleteById: no id in " + entityType.getName());
        }
        createTableIfNotExist(entityType);
        List<Object> args = new ArrayList<Object>();
        args.add(idValue);
        execute("DELETE FROM " + getTableName(entityType) + " WHERE \"" + getColumnName(id) + "\" = ?", args);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Class<?> type = selector.getEntityType();
        List<Object> args = new ArrayList<Object>();
        Cursor cursor = query(buildSelect("*", selector, args), args);
        List<T> result = new ArrayList<T>();
        try {
            // Entities need a no-argument constructor; a private one works through setAccessible.
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                Object entity = constructor.newInstance();
                for (Field field : getColumnFields(type)) {
                    // A column missing from the result or holding NULL leaves the field at its
                    // constructor value.
                    int index = cursor.getColumnIndex(getColumnName(field));
                    if (index >= 0 && !cursor.isNull(index)) {
                        setFieldValue(entity, field, readValue(cursor, index, field.getType()));
                    }
                }
                result.add((T) entity);
            }
        } catch (Exception e) {
            // Any reflection or read error becomes a DbException, and the cursor is still closed.
            throw new DbException(e.toString());
        } finally {
            cursor.close();
        }
        return result;
    }

    public long count(Selector selector) throws DbException {
        List<Object> args = new ArrayList<Object>();
        Cursor cursor = query(buildSelect("COUNT(*)", selector, args), args);
        try {
            // An empty cursor counts as 0.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public long count(Class<?> entityType) throws DbException {
        return count(Selector.from(entityType));
    }

    public void close() {
        database.close();
    }

    private String buildSelect(String what, Selector selector, List<Object> args) throws DbException {
        createTableIfNotExist(selector.getEntityType());
        StringBuilder sql = new StringBuilder("SELECT " + what + " FROM " + getTableName(selector.getEntityType()));
        if (selector.getWhere() != null) {
            sql.append(" WHERE ").append(selector.getWhere().getSql());
            args.addAll(selector.getWhere().getArgs());
        }
        if (selector.getOrderBy() != null) {
            sql.append(" ORDER BY ").append(selector.getOrderBy());
        }
        // An offset without a limit binds the negative limit, e.g. limit -1 with offset 20 gives
        // LIMIT -1 OFFSET 20, which SQLite treats as no upper bound.
        if (selector.getLimit() >= 0 || selector.getOffset() > 0) {
            sql.append(" LIMIT ? OFFSET ?");
            args.add(selector.getLimit());
            args.add(selector.getOffset());
        }
        return sql.toString();
    }

    private long insert(Object entity) throws DbException {
        Class<?> type = entity.getClass();
        createTableIfNotExist(type);
        StringBuilder columns = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for (Field field : getColumnFields(type)) {
            Object value = getFieldValue(entity, field);
            // An auto-increment id that is null or 0 is left out so SQLite assigns the row id. Any
            // other id value is inserted explicitly.
            if (field.equals(getIdField(type)) && isAutoIncrement(field)
                    && (value == null || ((Number) value).longValue() == 0)) {
                continue;
            }
            columns.append(args.isEmpty() ? "" : ", ").append('"').append(getColumnName(field)).append('"');
            marks.append(args.isEmpty() ? "?" : ", ?");
            args.add(value);
        }
        String sql = "INSERT INTO " + getTableName(type) + " (" + columns + ") VALUES (" + marks + ")";
        log(sql);
        try {
            SQLiteStatement statement = database.compileStatement(sql);
            try {
                for (int i = 0; i < args.size(); i++) {
                    // bindObjectToProgram picks the binding from the value's type: null binds NULL
                    // and booleans are stored as 1 or 0.
                    DatabaseUtils.bindObjectToProgram(statement, i + 1, args.get(i));
                }
                return statement.executeInsert();
            } finally {
                statement.close();
            }
        } catch (RuntimeException e) {
            throw new DbException(e.toString());
        }
    }

    private void execute(String sql, List<Object> args) throws DbException {
        log(sql);
        try {
            database.execSQL(sql, args.toArray());
        } catch (RuntimeException e) {
            throw new DbException(e.toString());
        }
    }

    private Cursor query(String sql, final List<Object> args) throws DbException {
        log(sql);
        try {
            // This cursor factory binds the arguments on the SQLiteQuery with the same typed
            // binding as inserts. rawQuery's selection args are strings only, so numbers would
            // lose their numeric type in comparisons.
            return database.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
                @Override
                public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable,
                        SQLiteQuery query) {
                    for (int i = 0; i < args.size(); i++) {
                        // Bind indices are 1-based, following the order of the '?' marks.
                        DatabaseUtils.bindObjectToProgram(query, i + 1, args.get(i));
                    }
                    return new SQLiteCursor(driver, editTable, query);
                }
            }, sql, null, null);
        } catch (RuntimeException e) {
            throw new DbException(e.toString());
        }
    }

    private void createTableIfNotExist(Class<?> type) throws DbException {
        if (checkedTables.contains(type)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + getTableName(type) + " (");
        List<Field> fields = getColumnFields(type);
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            sql.append(i == 0 ? "" : ", ").append('"').append(getColumnName(field)).append("\" ")
                    .append(getSqlType(field.getType()));
            // An INTEGER id becomes AUTOINCREMENT, so SQLite does not reuse the ids of deleted
            // rows; other id types are a plain primary key.
            if (field.equals(getIdField(type))) {
                sql.append(isAutoIncrement(field) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        execute(sql.append(")").toString(), new ArrayList<Object>());
        // Recorded only after the statement succeeds, so a failed CREATE is tried again on the
        // next call.
        checkedTables.add(type);
    }

    private void log(String sql) {
        if (debug) {
            LogUtil.d("DbUtils", sql);
        }
    }

    private static String getTableName(Class<?> type) {
        return type.getSimpleName();
    }

    private static String getColumnName(Field field) {
        Column column = field.getAnnotation(Column.class);
        // The annotation's name takes precedence. The SQL built here wraps column names in double
        // quotes.
        return column != null ? column.column() : field.getName();
    }

    /**
     * 实体及其父类中可存入数据库的字段（非 static、非 transient 的字符串、数字和布尔字段）
     */
    private static List<Field> getColumnFields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        // Walks the subclass first, then its superclasses, so declared fields come before
        // inherited ones in column order.
        for (Class<?> cls = type; cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Only types getSqlType maps are kept. Any other type, such as char, byte, arrays
                // or other objects, is skipped without error.
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
                        && getSqlType(field.getType()) != null) {
                    // Made accessible so private fields can be read and written.
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Field getIdField(Class<?> type) {
        for (Field field : getColumnFields(type)) {
            String name = getColumnName(field);
            // The first field in walk order whose column name is id or _id. Without one, the
            // id-based update and deleteById throw, and the table gets no primary key.
            if ("id".equals(name) || "_id".equals(name)) {
                return field;
            }
        }
        return null;
    }

    private static boolean isAutoIncrement(Field idField) {
        // Every INTEGER-mapped type counts, including short and boolean.
        return "INTEGER".equals(getSqlType(idField.getType()));
    }

    private static String getSqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static Object getFieldValue(Object entity, Field field) throws DbException {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e.toString());
        }
    }

    private static void setFieldValue(Object entity, Field field, Object value) throws IllegalAccessException {
        Class<?> type = field.getType();
        // Integers come back from SQLite as long and are narrowed to the declared type, e.g. 1L
        // becomes true in a boolean field and 1 in an int field. Float and double values already
        // match their fields.
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) {
                value = number.intValue();
            } else if (type == long.class || type == Long.class) {
                value = number.longValue();
            } else if (type == short.class || type == Short.class) {
                value = number.shortValue();
            } else if (type == boolean.class || type == Boolean.class) {
                value = number.longValue() != 0;
            }
        }
        field.set(entity, value);
    }

    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        // All remaining mapped types, the integers and booleans, are read as long and narrowed
        // later by setFieldValue.
        return cursor.getLong(index);
    }
}
