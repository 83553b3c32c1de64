/*
 * Fetches one composition from the /zuowenapi/getcompositiondetail path and parses it into a
 * CompositionEntity, with a disk cache keyed by the requested id. buildRequestParam stores the
 * parameters and saves the "id" value in mCompositionId; buildRequestEntity then copies the
 * parameters into the request and empties the map. readCacheFromDisk looks up the cache with
 * mCompositionId, and writeCache2Disk stores mCompositionEntity once parseJson has set it. The
 * same entity feeds hasDataEntity, getStatusCode, getErrorMsg and getDeleteNoticeEntity.
 */
package com.baidu.zuowen.ui.detail.model.task;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.detail.data.load.CompositionEntity;
import com.baidu.zuowen.utils.DiskCacheUtil;

import java.util.HashMap;
import java.util.Set;

public class GetFanWenTask extends BaseTaskBody {

    public static int TASK_TYPE;

    private static final String TAG = "GetFanWenTask";
    private CompositionEntity mCompositionEntity;
    private HashMap<String, String> paramHashMap = new HashMap<String, String>();
    // The requested id, kept for the cache read after the map is emptied.
    private String mCompositionId;

    public CompositionEntity getDeleteNoticeEntity() {
        return mCompositionEntity;
    }

    @Override
    protected String getPreferenceKey() {
        return "token_cache_sysmsg";
    }

    @Override
    protected int getRequestType() {
        return 0;
    }

    @Override
    protected HttpRequestEntity buildRequestEntity() {
        HttpRequestEntity requestEntity = new HttpRequestEntity(ServerUrlConstant.SERVER_BASE_URL(), "/zuowenapi/getcompositiondetail");
        Set<String> keyset = paramHashMap.keySet();
        for (String key : keyset) {
            requestEntity.putParam(key, paramHashMap.get(key));
        }
        // Empties the map; a later build without buildRequestParam sends no parameters.
        paramHashMap.clear();
        return requestEntity;
    }

    @Override
    public void buildRequestParam(HashMap<String, String> temp) {
        if (paramHashMap == null) {
            paramHashMap = new HashMap<String, String>();
        } else {
            paramHashMap.clear();
        }
        paramHashMap.putAll(temp);
        // Null when temp has no "id" key; the cache read then gets a null id.
        mCompositionId = temp.get("id");
    }

    @Override
    protected Object readCacheFromDisk() {
        // Returns the stored detail of the requested composition.
        return DiskCacheUtil.readCompositionDetailDataCache(mCompositionId);
    }

    @Override
    protected void writeCache2Disk(Object object) {
        // The argument is not used; only the entity from the last parseJson is written, and
        // nothing is written before one exists.
        if (mCompositionEntity != null) {
            DiskCacheUtil.writeCompositionDetailData2Cache(mCompositionEntity);
        }
    }

    @Override
    protected synchronized Object parseJson(String result) {
        CompositionEntity compositionEntity = null;
        try {
            // The entity is stored before parsing, so a parse error still leaves it in the field,
            // and writeCache2Disk would write it if called.
            mCompositionEntity = new CompositionEntity();
            mCompositionEntity.parseJson(result);
            compositionEntity = mCompositionEntity;
        } catch (Exception e) {
            LogUtil.e(TAG, "mCompositionEntity parse error ");
        }
        return compositionEntity;
    }

    @Override
    protected synchronized boolean hasDataEntity() {
        return mCompositionEntity != null;
    }

    @Override
    protected String getToken() {
        return "token_cache_sysmsg";
    }

    @Override
    protected int getStatusCode() {
        // Returns 1 when nothing was parsed or the status is missing.
        return mCompositionEntity != null && mCompositionEntity.getStatus() != null ? mCompositionEntity.getStatus().getCode() : 1;
    }

    @Override
    protected String getErrorMsg() {
        return mCompositionEntity != null && mCompositionEntity.getStatus() != null && mCompositionEntity.getStatus().getMsg() != null ? (mCompositionEntity.getStatus().getMsg().toString()) : "";
    }
}
