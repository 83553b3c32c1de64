/*
 * Maps UserEntity objects to rows of the USER_ENTITY table for greenDAO's AbstractDao, which calls
 * the methods below. createTable and dropTable manage the schema, bindValues fills prepared insert
 * or update statements, and the two readEntity methods rebuild entities from cursor rows. The
 * table has no primary key column, so the key type is Void and readKey, getKey and
 * updateKeyAfterInsert all return null. Column order is shared by the Properties ordinals, the
 * CREATE statement, the bind indices and the cursor offsets, so a change to one must be made in
 * all four.
 */
package com.baidu.zuowen.common.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table USER_ENTITY.
*/
public class UserEntityDao extends AbstractDao<UserEntity, Void> {

    public static final String TABLENAME = "USER_ENTITY";

    /**
     * Properties of entity UserEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
    	/**
    	 * Ordinal 0 matches bind index 1 and cursor offset + 0, and the false flag marks the
    	 * column as not a primary key.
    	 */
    	public final static Property Uid = new Property(0, String.class, "uid", false, "UID");
    	public final static Property Uname = new Property(1, String.class, "uname", false, "UNAME");
    	public final static Property Utype = new Property(2, String.class, "utype", false, "UTYPE");
    };


    public UserEntityDao(DaoConfig config) {
        super(config);
    }
    
    public UserEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS 'USER_ENTITY'
        // (...), so running it on an existing table does not raise an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'USER_ENTITY' (" + //
                "'UID' TEXT NOT NULL ," + // 0: uid
                "'UNAME' TEXT NOT NULL ," + // 1: uname
                "'UTYPE' TEXT NOT NULL );"); // 2: utype
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_ENTITY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UserEntity entity) {
        // Clearing first drops any values left in the statement from the previously bound entity.
        stmt.clearBindings();
        // SQLite bind indices start at 1, one above the Properties ordinal. Android's bindString
        // rejects null with IllegalArgumentException, so all three getters must return non-null
        // values, which also matches the NOT NULL columns.
        stmt.bindString(1, entity.getUid());
        stmt.bindString(2, entity.getUname());
        stmt.bindString(3, entity.getUtype());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public UserEntity readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row. With offset 0, uid is
        // read from column 0 and utype from column 2.
        UserEntity entity = new UserEntity( //
            cursor.getString(offset + 0), // uid
            cursor.getString(offset + 1), // uname
            cursor.getString(offset + 2) // utype
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserEntity entity, int offset) {
        // Fills an existing instance in place, reading the same columns in the same order as the
        // constructor call above.
        entity.setUid(cursor.getString(offset + 0));
        entity.setUname(cursor.getString(offset + 1));
        entity.setUtype(cursor.getString(offset + 2));
     }
    
    /**
     * With no key column, the SQLite row id from the insert is not copied back onto the entity.
     */
    @Override
    protected Void updateKeyAfterInsert(UserEntity entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(UserEntity entity) {
        return null;
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
