/*
 * Fetches the user's collected materials from "/zuowenapi/getmyfavlist", parses them into a
 * MaterialCollectEntity, and stores them through DiskCacheUtil's material-list cache.
 * buildRequestParam replaces the stored parameters, and buildRequestEntity copies them into the
 * request and clears them, so each request needs its own call. parseJson sets
 * mMaterialCollectEntity, which writeCache2Disk, hasDataEntity and the status getters read.
 * setReadCache(false) makes readCacheFromDisk return null instead of the cached list.
 */
package com.baidu.zuowen.ui.user.model.task;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.user.data.collect.material.MaterialCollectEntity;
import com.baidu.zuowen.utils.DiskCacheUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 我的收藏，素材接口
 */
public class MyCollectMaterialTask extends BaseTaskBody {

    private final String TAG = MyCollectSubjectTask.class.getName();

    public static int TASK_TYPE = 1;

    private HashMap<String, String> paramHashMap = new HashMap<String, String>();
    private MaterialCollectEntity mMaterialCollectEntity;
    /**
     * When false, the material-list cache is not read. It starts as true.
     */
    private boolean isReadCache = true;

    public boolean isReadCache() {
        return isReadCache;
    }

    public void setReadCache(boolean isReadCache) {
        this.isReadCache = isReadCache;
    }

    @Override
    protected String getPreferenceKey() {
        return "";
    }

    @Override
    protected int getRequestType() {
        return 0;
    }

    @Override
    protected HttpRequestEntity buildRequestEntity() {
        // The essay and subject collect tasks use this same path, so what sets this request apart
        // is only the parameters passed to buildRequestParam.
        HttpRequestEntity requestEntity =
            new HttpRequestEntity(ServerUrlConstant.SERVER_BASE_URL(), "/zuowenapi/getmyfavlist");
        Set<String> keyset = paramHashMap.keySet();
        Iterator<String> iterator = keyset.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            requestEntity.putParam(key, paramHashMap.get(key));
        }

        // Clearing makes the parameters single-use, so a repeat request needs them set again.
        paramHashMap.clear();
        return requestEntity;
    }

    @Override
    public void buildRequestParam(HashMap<String, String> temp) {
        // Replacement, not merge: a call with {a=1} followed by one with {b=2} leaves only b=2.
        if (paramHashMap == null) {
            paramHashMap = new HashMap<String, String>();
        } else {
            paramHashMap.clear();
        }
        paramHashMap.putAll(temp);
    }

    @Override
    protected synchronized Object parseJson(String result) {
        try {
            // The field is set before parsing. If MaterialCollectEntity.parseJson throws, null is
            // returned while the field keeps the new entity.
            mMaterialCollectEntity = new MaterialCollectEntity();
            mMaterialCollectEntity.parseJson(result);
            return mMaterialCollectEntity;
        } catch (Exception e) {
            LogUtil.e(TAG, "mCollectFileEntity parse  error ");
            return null;
        }
    }

    @Override
    protected Object readCacheFromDisk() {
        if (isReadCache) {
            // Returns the material list saved by writeCache2Disk when reading is enabled.
            return DiskCacheUtil.readCollectMaterialListCache();
        }
        return null;
    }

    @Override
    protected void writeCache2Disk(Object object) {
        // The argument is ignored, and the entity from the last parseJson is written. The write is
        // skipped if no entity was ever created.
        if (mMaterialCollectEntity != null) {
            DiskCacheUtil.writeCollectMaterilList2Cache(mMaterialCollectEntity);
        }
    }

    @Override
    protected synchronized boolean hasDataEntity() {
        return mMaterialCollectEntity != null;
    }

    @Override
    protected String getToken() {
        return "";
    }

    @Override
    protected int getStatusCode() {
        // Returns 1 when there is no entity or no status. Otherwise it returns the parsed code.
        return mMaterialCollectEntity != null && mMaterialCollectEntity.getStatus() != null ? mMaterialCollectEntity
            .getStatus().getCode() : 1;
    }

    @Override
    protected String getErrorMsg() {
        // Falls back to an empty string when the entity, status or message is null.
        return mMaterialCollectEntity != null && mMaterialCollectEntity.getStatus() != null
            && mMaterialCollectEntity.getStatus().getMsg() != null ? mMaterialCollectEntity
            .getStatus().getMsg().toString() : "";
    }

}
