/*
 * Fetches the user's collected essays from "/zuowenapi/getmyfavlist", parses them into a
 * ModelEssayEntity, and stores them through DiskCacheUtil's composition-list cache.
 * buildRequestParam replaces the stored parameters, and buildRequestEntity copies them into the
 * request and clears them. parseJson sets mCollectFileEntity, and writeCache2Disk, hasDataEntity
 * and the status getters read it. setReadCache(false) makes readCacheFromDisk return null.
 */
package com.baidu.zuowen.ui.user.model.task;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.user.data.collect.modelessay.ModelEssayEntity;
import com.baidu.zuowen.utils.DiskCacheUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 我的收藏，文章接口
 */
public class MyCollectEssayTask extends BaseTaskBody {

    private final String TAG = MyCollectSubjectTask.class.getName();

    public static int TASK_TYPE = 1;

    private HashMap<String, String> paramHashMap = new HashMap<String, String>();
    private ModelEssayEntity mCollectFileEntity;
    /**
     * When false, readCacheFromDisk skips the composition-list cache and returns null. It starts
     * as true.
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
        // The material and subject collect tasks use this same path, so the request is told apart
        // only by the parameters the caller supplies.
        HttpRequestEntity requestEntity =
            new HttpRequestEntity(ServerUrlConstant.SERVER_BASE_URL(), "/zuowenapi/getmyfavlist");
        Set<String> keyset = paramHashMap.keySet();
        Iterator<String> iterator = keyset.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            requestEntity.putParam(key, paramHashMap.get(key));
        }

        // The map is drained after copying, so building a second request without new parameters
        // sends none.
        paramHashMap.clear();
        return requestEntity;
    }

    @Override
    public void buildRequestParam(HashMap<String, String> temp) {
        // Earlier parameters are discarded, and only temp's entries remain.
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
            // The field is assigned before parsing. If ModelEssayEntity.parseJson throws, null is
            // returned, but the new entity stays in the field and hasDataEntity is true.
            mCollectFileEntity = new ModelEssayEntity();
            mCollectFileEntity.parseJson(result);
            return mCollectFileEntity;
        } catch (Exception e) {
            LogUtil.e(TAG, "mCollectFileEntity parse  error ");
            return null;
        }
    }

    @Override
    protected Object readCacheFromDisk() {
        // Reads the essay list saved by writeCache2Disk, unless reading has been switched off.
        if (isReadCache) {
            return DiskCacheUtil.readCollectCompositionListCache();
        }
        return null;
    }

    @Override
    protected void writeCache2Disk(Object object) {
        // The argument is ignored. The last entity created by parseJson is written, and nothing is
        // written if none exists.
        if (mCollectFileEntity != null) {
            DiskCacheUtil.writeCollectCompositionListData2Cache(mCollectFileEntity);
        }
    }

    @Override
    protected synchronized boolean hasDataEntity() {
        return mCollectFileEntity != null;
    }

    @Override
    protected String getToken() {
        return "";
    }

    @Override
    protected int getStatusCode() {
        // Returns 1 when the entity or its status is missing. Otherwise it returns the parsed
        // code.
        return mCollectFileEntity != null && mCollectFileEntity.getStatus() != null ? mCollectFileEntity.getStatus()
            .getCode() : 1;
    }

    @Override
    protected String getErrorMsg() {
        // Any null in the entity, status or message chain yields an empty string.
        return mCollectFileEntity != null && mCollectFileEntity.getStatus() != null
            && mCollectFileEntity.getStatus().getMsg() != null ? mCollectFileEntity
            .getStatus().getMsg().toString() : "";
    }

}
