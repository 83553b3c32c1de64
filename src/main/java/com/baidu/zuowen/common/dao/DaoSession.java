package com.baidu.zuowen.common.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The session over one database that holds the DAO of each entity (here UserEntityDao).
 */
public class DaoSession extends AbstractDaoSession {

    private final UserEntityDao userEntityDao;

    public DaoSession(SQLiteDatabase db) {
        super(db);
        userEntityDao = new UserEntityDao(new DaoConfig(db, UserEntityDao.class), this);
        registerDao(UserEntity.class, userEntityDao);
    }

    public UserEntityDao getUserEntityDao() {
        return userEntityDao;
    }
}
