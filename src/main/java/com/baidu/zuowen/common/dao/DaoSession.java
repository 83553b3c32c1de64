package com.baidu.zuowen.common.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The session over one database that holds the DAO of each entity (here UserEntityDao).
 */
public class DaoSession extends AbstractDaoSession {

    public DaoSession(SQLiteDatabase db) {
        super(db);
        // Registering the DAO here lets getDao(UserEntity.class) return it for this session's
        // database.
        registerDao(UserEntity.class, new UserEntityDao(new DaoConfig(db, UserEntityDao.class), this));
    }
}
