/*
 * Saves, pages through and deletes collected material entries in a SQLite database, and loads
 * cached material details from files. Each database method opens the database in the
 * collect-material cache folder, does one operation and closes it in a finally block, so no
 * connection stays open between calls. Detail files live in folders built from the first one and
 * two characters of the id. They are read with Java serialization and cast to MaterialDetailEntity
 * by getMaterialDetailEntity.
 */
package com.baidu.zuowen.ui.material;

import android.text.TextUtils;

import com.baidu.commonx.base.DbUtils;
import com.baidu.commonx.base.db.sqlite.Selector;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.common.CommonSettings;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.ui.material.data.detail.MaterialDetailEntity;
import com.baidu.zuowen.ui.user.data.collect.material.MaterialList;
import com.baidu.zuowen.utils.SDCardUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.List;

public class MaterialDataManager {
    private static final String TAG = "MaterialDataManager";
    public static final String CDBName = "ModelessayList.db";
    public static final int DBVersion = 1;
    private static MaterialDataManager instance;
    
    int oldDBVertion = 0;
    
    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static MaterialDataManager getInstance() {
        if (instance == null) {
            instance = new MaterialDataManager();
        }
        return instance;
    }
    
    public static void addMaterialList(MaterialList materialList) {
        DbUtils db = null;
        try {
            // The upgrade listener has an empty body, so a change of DBVersion runs no migration
            // code.
            db = DbUtils.create(ZuowenApplication.instance(), CommonSettings.FOLDER_COLLECT_MATERIAL_CACHE, CDBName,
                    DBVersion, new DbUtils.DbUpgradeListener() {
                        @Override
                        public void onUpgrade(DbUtils db, int vertion, int newVertion) {
                        }
                    });
            // Entries with an empty id, title or content are skipped without any message, and
            // nothing is written.
            if (!TextUtils.isEmpty(materialList.getId())
                    && !TextUtils.isEmpty(materialList.getTitle())
                    && !TextUtils.isEmpty(materialList.content)) {
                try {
                    db.save(materialList);
                } catch (Exception ex) {
                    // save failed (e.g. already stored): update the existing row instead
                    db.update(materialList);
                }
            }
        } catch (Exception e) {
            // Any failure, including a failed update after a failed save, is only printed, and the
            // caller gets no signal.
            e.printStackTrace();
        } finally {
            try {
                // If create threw, db is still null, and the resulting NullPointerException is
                // swallowed by the Throwable catch.
                db.close();
            } catch (Throwable e) {
            }
        }
        
    }
    
    public static List<MaterialList> queryMaterialList(int offset, int PAGE_COUNT) {
        List<MaterialList> list = null;
        DbUtils db = null;
        try {
            db = DbUtils.create(ZuowenApplication.instance(), CommonSettings.FOLDER_COLLECT_MATERIAL_CACHE, CDBName,
                    DBVersion, new DbUtils.DbUpgradeListener() {
                        @Override
                        public void onUpgrade(DbUtils db, int vertion, int newVertion) {
                        }
                    });
            // The condition "1 = 1" matches every row.
            Selector sel = Selector.from(MaterialList.class).where("1", "=", 1);
            // Rows are ordered by update_ts and then paged. For example, offset 20 with PAGE_COUNT
            // 10 returns the 21st to 30th rows of that order.
            sel.orderBy("update_ts", true).limit(PAGE_COUNT).offset(offset);
            list = db.findAll(sel);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                db.close();
            } catch (Throwable e) {
            }
        }
        // The result is null when opening or querying the database fails.
        return list;
    }
    
    public static void delMaterialList(String id) {
        DbUtils db = null;
        try {
            db = DbUtils.create(ZuowenApplication.instance(), CommonSettings.FOLDER_COLLECT_MATERIAL_CACHE, CDBName,
                    DBVersion, new DbUtils.DbUpgradeListener() {
                        @Override
                        public void onUpgrade(DbUtils db, int vertion, int newVertion) {
                        }
                    });
            // The row is matched on its primary key, using the given id.
            db.deleteById(MaterialList.class, id);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                db.close();
            } catch (Throwable e) {
            }
        }
    }
    
    public static String getMaterialEntityDir(String id) {
        String path;
        // For example, id "abcd" gives FILE_DATA_ENTITY_MATERIAL + "/a/ab/". A null id, or one of
        // three characters or fewer, maps to the base folder itself.
        if (id != null && id.length() > 3) {
            path = CommonSettings.FILE_DATA_ENTITY_MATERIAL + "/" + id.substring(0, 1) + "/" + id.substring(0, 2) + "/";
        } else {
            path = CommonSettings.FILE_DATA_ENTITY_MATERIAL + "/";
        }
        return path;
    }
    
    private static Object readCache(String id) {
        
        FileInputStream inputStream = null;
        ObjectInputStream input = null;
        Object t = null;
        try {
            MaterialDetailEntity entity = new MaterialDetailEntity();
            if (SDCardUtils.isSDCardAvailable()) {
                // The file name is the id itself. The directory already ends in "/", so the path
                // contains a double slash.
                File f = new File(getMaterialEntityDir(id) + "/" + id);
                if (f.exists()) {
                    // an empty entity is returned if the file cannot be read
                    t = entity;
                    inputStream = new FileInputStream(f);
                    input = new ObjectInputStream(inputStream);
                    // The object is returned as stored, and its type is not checked here.
                    t = input.readObject();
                } else {
                    // A null result means nothing is cached, which is kept apart from a file that
                    // exists but cannot be read.
                    return null;
                }
            } else {
                return null;
            }
        } catch (FileNotFoundException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        } catch (StreamCorruptedException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        } catch (IOException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        } catch (ClassNotFoundException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        } finally {
            try {
                if (input != null) {
                    // Closing the ObjectInputStream also closes the stream beneath it, so the
                    // second close acts on a stream that is already closed.
                    input.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                
            } catch (IOException e) {
                LogUtil.e(TAG, e.getMessage(), e);
            }
        }
        return t;
    }
    
    public static MaterialDetailEntity getMaterialDetailEntity(String id) {
        MaterialDetailEntity entity = null;
        try {
            Object object = readCache(id);
            if (object != null) {
                // If the file holds some other type, the cast throws ClassCastException. It is
                // logged below and null is returned.
                entity = (MaterialDetailEntity) object;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return entity;
    }
    
}
