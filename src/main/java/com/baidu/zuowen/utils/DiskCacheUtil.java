/*
 * Saves app data entities to files on the SD card with Java object serialization and reads them
 * back. Each public write or read method passes an integer type key to writeCache or readCache.
 * Those two methods map the key to a fixed file path from CommonSettings. For the two detail
 * types, the key instead maps to a per-id file inside a directory that a data manager derives from
 * the id. Writes create the target folder first and only print or log failures, while reads fall
 * back to a freshly built entity or null. The public readers then return null whenever the loaded
 * entity's getData() is null, so callers need only a null check.
 */
package com.baidu.zuowen.utils;

import com.baidu.zuowen.common.CommonSettings;
import com.baidu.zuowen.common.basedata.CompositionDataManager;
import com.baidu.zuowen.common.basedata.data.CommonBaseDataEntity;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.ui.detail.data.load.CompositionEntity;
import com.baidu.zuowen.ui.main.data.getindexdata.IndexDataEntity;
import com.baidu.zuowen.ui.material.MaterialDataManager;
import com.baidu.zuowen.ui.material.data.detail.MaterialDetailEntity;
import com.baidu.zuowen.ui.material.data.list.HotMaterialEntity;
import com.baidu.zuowen.ui.user.data.collect.material.MaterialCollectEntity;
import com.baidu.zuowen.ui.user.data.collect.modelessay.ModelEssayEntity;
import com.baidu.zuowen.ui.user.data.userinfo.getinfo.MyUserInfoEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * Holds only static methods and no fields besides constants, so the shared state is the set of
 * cache files on storage. A write and a later read with the same type key meet at the same path.
 */
public class DiskCacheUtil {
    private static final String TAG = DiskCacheUtil.class.getSimpleName();

    /**
     * Type keys that select the cache file in both writeCache and readCache. They are only
     * compared in switch statements, so their values just need to be distinct. A key that matches
     * no case leaves the file null, which turns a write into a no-op.
     */
    private static final int TYPE_COMMON_BASE_DATA = 1;
    private static final int TYPE_USERINFO_BASE = 2;
    private static final int TYPE_USER_COLLECT_COMPOSITION = 4;
    private static final int TYPE_USER_COMPOSITION_DETAIL = 6;
    private static final int TYPE_USER_HOME_INIT_DATA = 7;
    private static final int TYPE_USER_MATERIALTAB_DATA = 8;
    private static final int TYPE_USER_COLLECT_MATERAIL = 9;
    private static final int TYPE_USER_MATERIAL_DETAIL = 10;

    /**
     * 10 * 1024 * 1024 = 10,485,760, compared against SDCardUtils.getAvailableStorage() before
     * writing; the L suffix makes the product a long.
     */
    private static final long MAX_CACHE_SIZE = 10 * 1024 * 1024L;

    /**
     * Serializes entity into the file chosen by type. appendString is used only by the two detail
     * types, where it feeds the directory lookup and also becomes the file name. Every exception
     * is caught and printed, so callers get no signal that a write failed.
     */
    private static void writeCache(int type, Object entity, String appendString){
        // The write goes ahead when either the card reports writable or the available storage
        // exceeds MAX_CACHE_SIZE; otherwise only a debug line is logged.
        if(SDCardUtils.isSDCardWritable() || MAX_CACHE_SIZE < SDCardUtils.getAvailableStorage()) {
            File file = null;
            ObjectOutputStream objectOutputStream = null;
            FileOutputStream fops = null;
            try {
                switch (type) {
                    case TYPE_COMMON_BASE_DATA:
                        // file is set only when createFolder returns true, so a folder that cannot
                        // be created leaves file null and the write is skipped.
                        if(SDCardUtils.createFolder(CommonSettings.FOLDER_COMMON_DATA_CACHE)){
                            file = new File(CommonSettings.FILE_COMMON_DATA_ENTITY);
                        }
                        break;
                    case TYPE_USERINFO_BASE:
                        if(SDCardUtils.createFolder(CommonSettings.FOLDER_USERINFO_CACHE)){
                            file = new File(CommonSettings.FILE_USERINFO_BASE_CACHE);
                        }
                        break;
                    case TYPE_USER_COLLECT_COMPOSITION:
                        if(SDCardUtils.createFolder(CommonSettings.FOLDER_COLLECT_COMPOSITION_CACHE)){
                            file = new File(CommonSettings.FILE_DATA_ENTITY_COMPOSITION_LIST);
                        }
                        break;
                    case TYPE_USER_COMPOSITION_DETAIL:
                        // Detail entries are stored one file per id. For example, id "abc" becomes
                        // folder + "/abc", where folder is the result of
                        // getCompositionEntityDir("abc").
                        String folder = CompositionDataManager.getCompositionEntityDir(appendString);
                        if(SDCardUtils.createFolder(folder)){
                            file = new File(folder + "/" + appendString);
                        }
                        break;
                    case TYPE_USER_HOME_INIT_DATA:
                        if(SDCardUtils.createFolder(CommonSettings.FOLDER_HOME_DATA_CACHE)){
                            file = new File(CommonSettings.FILE_HOME_DATA_CACHE);
                        }
                        break;
                    case TYPE_USER_MATERIALTAB_DATA:
                        if(SDCardUtils.createFolder(CommonSettings.FOLDER_MATERIAL_DATA_CACHE)){
                            file = new File(CommonSettings.FILE_HOME_MATERIAL_DATA_CACHE);
                        }
                        break;
                    case TYPE_USER_COLLECT_MATERAIL:
                        if(SDCardUtils.createFolder(CommonSettings.FOLDER_COLLECT_MATERIAL_CACHE)){
                            file = new File(CommonSettings.FILE_DATA_ENTITY_MATERIAL_LIST);
                        }
                        break;
                    case TYPE_USER_MATERIAL_DETAIL:
                        String materialDir = MaterialDataManager.getMaterialEntityDir(appendString);
                        if(SDCardUtils.createFolder(materialDir)){
                            file = new File(materialDir + "/" + appendString);
                        }
                        break;
                }
                if(file != null) {
                    // FileOutputStream truncates an existing file, so each write replaces the
                    // previous cache for that key rather than appending.
                    fops = new FileOutputStream(file);
                    objectOutputStream = new ObjectOutputStream(fops);
                    if (objectOutputStream != null) {
                        // The entity graph must be Serializable. Otherwise writeObject throws, the
                        // catch below prints the error, and the file opened above may hold only a
                        // partial stream.
                        objectOutputStream.writeObject(entity);
                        objectOutputStream.flush();
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }finally {
                // Closing the object stream also closes fops underneath it, so the second close
                // that follows does nothing further.
                try {
                    if(objectOutputStream != null){
                        objectOutputStream.close();
                    }
                    if(fops != null){
                        fops.close();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }else{
            LogUtil.d(TAG, "SDCard not writable");
        }
    }

    public static void writeCommonBaseData2Cache(CommonBaseDataEntity commonBaseDataEntity){
        writeCache(TYPE_COMMON_BASE_DATA, commonBaseDataEntity, null);
    }

    public static void writeHomeData2Cache(IndexDataEntity data){
        writeCache(TYPE_USER_HOME_INIT_DATA, data, null);
    }

    /**
     * readCache returns a fresh IndexDataEntity when the card or file is missing or
     * deserialization fails. This check turns any such result into null whenever its getData() is
     * null.
     */
    public static IndexDataEntity readHomeData2Cache(){
        IndexDataEntity data = (IndexDataEntity)readCache(TYPE_USER_HOME_INIT_DATA, null);
        if(data == null || data.getData() == null){
            return null;
        }
        return data;
    }

    public static void writeCollectCompositionListData2Cache(ModelEssayEntity modelEssayEntity){
        writeCache(TYPE_USER_COLLECT_COMPOSITION, modelEssayEntity, null);
    }

    public static ModelEssayEntity readCollectCompositionListCache(){
        ModelEssayEntity entity = (ModelEssayEntity)readCache(TYPE_USER_COLLECT_COMPOSITION, null);
        if(entity == null || entity.getData() == null){
            return null;
        }
        return entity;
    }

    /**
     * id is passed through as the file name under the composition entity directory; a missing file
     * yields null straight from readCache.
     */
    public static CompositionEntity readCompositionDetailDataCache(String id){
        CompositionEntity entity = (CompositionEntity)readCache(TYPE_USER_COMPOSITION_DETAIL, id);
        if(entity == null || entity.getData() == null){
            return null;
        }
        return entity;
    }
    /**
     * Requires entity.getData() to be non-null. The id is read before writeCache runs, outside its
     * try block, so null data throws to the caller.
     */
    public static void writeCompositionDetailData2Cache(CompositionEntity entity){
        writeCache(TYPE_USER_COMPOSITION_DETAIL, entity, entity.getData().getId());
    }

    public static void writeCollectMaterilList2Cache(MaterialCollectEntity entity){
        writeCache(TYPE_USER_COLLECT_MATERAIL, entity, null);
    }

    public static MaterialCollectEntity readCollectMaterialListCache(){
        MaterialCollectEntity entity = (MaterialCollectEntity)readCache(TYPE_USER_COLLECT_MATERAIL, null);
        if(entity == null || entity.getData() == null){
            return null;
        }
        return entity;
    }

    /**
     * Same per-id lookup as the composition detail reader, but under the directory from
     * MaterialDataManager.getMaterialEntityDir(id).
     */
    public static MaterialDetailEntity readMaterialDetailDataCache(String id){
        MaterialDetailEntity entity = (MaterialDetailEntity)readCache(TYPE_USER_MATERIAL_DETAIL, id);
        if(entity == null || entity.getData() == null){
            return null;
        }
        return entity;
    }
    /**
     * Like the composition detail write, this dereferences getData() before calling writeCache, so
     * entity data must be present.
     */
    public static void writeMaterialDetailData2Cache(MaterialDetailEntity entity){
        writeCache(TYPE_USER_MATERIAL_DETAIL, entity, entity.getData().getId());
    }

    public static void writeUserBaseData2Cache(MyUserInfoEntity myUserInfoEntity){
        writeCache(TYPE_USERINFO_BASE, myUserInfoEntity, null);
    }

    public static void writeMaterialTabData2Cache(HotMaterialEntity entity){
        writeCache(TYPE_USER_MATERIALTAB_DATA, entity, null);
    }

    public static HotMaterialEntity readMaterialTabData2Cache(){
        HotMaterialEntity entity = (HotMaterialEntity)readCache(TYPE_USER_MATERIALTAB_DATA, null);
        if(entity == null || entity.getData() == null){
            return null;
        }
        return entity;
    }

    public static MyUserInfoEntity readUserBaseInfoCache(){
        MyUserInfoEntity reuslt = (MyUserInfoEntity)readCache(TYPE_USERINFO_BASE, null);
        if(reuslt == null || reuslt.getData() == null){
            return null;
        }
        return reuslt;
    }

    // Returns an empty entity when there is no SD card or no cache file;
    // detail types return null when their cache file is missing.
    private static Object readCache(int type, String appendString){
        // reuslt holds the return value. It is set to the fallback entity just before
        // deserializing, so a failed read returns that entity rather than null.
        Object reuslt = null;
        Object entity = null;
        File tmpFile = null;
        FileInputStream fis = null;
        // These flags record which streams were actually constructed, so the finally block closes
        // only those.
        boolean fisOpen = false;
        ObjectInputStream ois = null;
        boolean oisOpen = false;
        try {
            switch (type) {
                case TYPE_COMMON_BASE_DATA:
                    entity = new CommonBaseDataEntity();
                    // Each case builds an empty entity of the expected type as the fallback. It
                    // returns that entity when the card is unavailable or the file is absent, and
                    // otherwise breaks out with tmpFile set for reading.
                    if(!SDCardUtils.isSDCardAvailable()) {
                        return entity;
                    }
                    tmpFile = new File(CommonSettings.FILE_COMMON_DATA_ENTITY);
                    if (!tmpFile.exists()) {
                        return entity;
                    }
                    break;
                case TYPE_USERINFO_BASE:
                    entity = new MyUserInfoEntity();
                    if(!SDCardUtils.isSDCardAvailable()) {
                        return entity;
                    }
                    tmpFile = new File(CommonSettings.FILE_USERINFO_BASE_CACHE);
                    if (!tmpFile.exists()) {
                        return entity;
                    }
                    break;
                case TYPE_USER_COLLECT_COMPOSITION:
                    entity = new ModelEssayEntity();
                    if(!SDCardUtils.isSDCardAvailable()) {
                        return entity;
                    }
                    tmpFile = new File(CommonSettings.FILE_DATA_ENTITY_COMPOSITION_LIST);
                    if (!tmpFile.exists()) {
                        return entity;
                    }
                    break;
                case TYPE_USER_COMPOSITION_DETAIL:
                    entity = new CompositionEntity();
                    if(!SDCardUtils.isSDCardAvailable()) {
                        return entity;
                    }
                    String folder = CompositionDataManager.getCompositionEntityDir(appendString);
                    // Reading also creates the id's directory if it is missing. The file is then
                    // checked, and an absent detail file returns null instead of the fallback
                    // entity.
                    if(SDCardUtils.createFolder(folder)){
                        tmpFile = new File(folder + "/" + appendString);
                    }
                    if (!tmpFile.exists()) {
                        return null;
                    }
                    break;
                case TYPE_USER_HOME_INIT_DATA:
                    entity = new IndexDataEntity();
                    if(!SDCardUtils.isSDCardAvailable()) {
                        return entity;
                    }
                    tmpFile = new File(CommonSettings.FILE_HOME_DATA_CACHE);
                    if (!tmpFile.exists()) {
                        return entity;
                    }
                    break;
                case TYPE_USER_MATERIALTAB_DATA:
                    entity = new HotMaterialEntity();
                    if(!SDCardUtils.isSDCardAvailable()) {
                        return entity;
                    }
                    tmpFile = new File(CommonSettings.FILE_HOME_MATERIAL_DATA_CACHE);
                    if (!tmpFile.exists()) {
                        return entity;
                    }
                    break;
                case TYPE_USER_COLLECT_MATERAIL:
                    entity = new MaterialCollectEntity();
                    if(!SDCardUtils.isSDCardAvailable()) {
                        return entity;
                    }
                    tmpFile = new File(CommonSettings.FILE_DATA_ENTITY_MATERIAL_LIST);
                    if (!tmpFile.exists()) {
                        return entity;
                    }
                    break;
                case TYPE_USER_MATERIAL_DETAIL:
                    entity = new MaterialDetailEntity();
                    if(!SDCardUtils.isSDCardAvailable()) {
                        return entity;
                    }
                    String materialDir = MaterialDataManager.getMaterialEntityDir(appendString);
                    if(SDCardUtils.createFolder(materialDir)){
                        tmpFile = new File(materialDir + "/" + appendString);
                    }
                    if (!tmpFile.exists()) {
                        return null;
                    }
                    break;
            }
            // For example, suppose the home cache file exists but its bytes are not an object
            // stream. The ObjectInputStream constructor then throws StreamCorruptedException, the
            // catch logs it, and the IndexDataEntity assigned here is returned.
            reuslt = entity;
            fis = new FileInputStream(tmpFile);
            fisOpen = true;
            ois = new ObjectInputStream(fis);
            oisOpen = true;
            if (ois != null) {
                // readObject returns whatever class was stored. The public readers cast this
                // result outside readCache, so a file holding another type throws
                // ClassCastException at the caller.
                reuslt = ois.readObject();
            }
        } catch (FileNotFoundException e){
            LogUtil.e(TAG, e.getMessage(), e);
        } catch (StreamCorruptedException e){
            LogUtil.e(TAG, e.getMessage(), e);
        } catch (IOException e){
            LogUtil.e(TAG, e.getMessage(), e);
        } catch (ClassNotFoundException e){
            LogUtil.e(TAG, e.getMessage(), e);
        } catch (Exception e){
            LogUtil.e(TAG, e.getMessage(), e);
        } finally {
            try {
                // ois wraps fis, so closing ois already closes fis; the later close on fis is then
                // harmless.
                if(oisOpen) {
                    ois.close();
                }
                if(fisOpen) {
                    fis.close();
                }
            } catch (IOException e){
                LogUtil.e(TAG, e.getMessage(), e);
            }
        }
        return reuslt;
    }

    public static CommonBaseDataEntity readCommonBaseDataEntity() {
        // Returns null whenever the object from readCache, stored or fallback, has null data. No
        // card, no file and a failed read therefore all look the same to the caller when the
        // fallback has no data.
        CommonBaseDataEntity result = (CommonBaseDataEntity)readCache(TYPE_COMMON_BASE_DATA, null);
        if(result == null || result.getData() == null){
            return null;
        }
        return result;
    }
}
