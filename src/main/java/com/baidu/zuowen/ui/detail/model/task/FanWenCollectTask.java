/*
 * Sends parameters to the /zuowenapi/fav path and turns the reply into a Collect_Entity. The
 * parameter map is filled by buildRequestParam and drained by buildRequestEntity, so that order is
 * required for a request to carry parameters. readCacheFromDisk always returns null. parseJson
 * leaves its result in mCollect_Entity, which getCollect_Entity, hasDataEntity, getStatusCode and
 * getErrorMsg read.
 */
package com.baidu.zuowen.ui.detail.model.task;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.detail.data.collect.Collect_Entity;

import java.util.HashMap;
import java.util.Set;

public class FanWenCollectTask extends BaseTaskBody {

    public static int TASK_TYPE;

    private static final String TAG = "FanWenCollectTask";
    private Collect_Entity mCollect_Entity;
    /**
     * Pending request parameters; filled by buildRequestParam, copied and emptied by
     * buildRequestEntity.
     */
    private HashMap<String, String> paramHashMap = new HashMap<String, String>();

    public Collect_Entity getCollect_Entity() {
        return mCollect_Entity;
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
        HttpRequestEntity requestEntity = new HttpRequestEntity(ServerUrlConstant.SERVER_BASE_URL(), "/zuowenapi/fav");
        Set<String> keyset = paramHashMap.keySet();
        // Each stored key is copied with its value; an empty map gives a request with no
        // parameters.
        for (String key : keyset) {
            requestEntity.putParam(key, paramHashMap.get(key));
        }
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
        // putAll throws on a null temp, leaving the map already cleared.
        paramHashMap.putAll(temp);
    }

    @Override
    protected Object readCacheFromDisk() {
        return null;
    }

    @Override
    protected void writeCache2Disk(Object object) {
        if (mCollect_Entity != null) {
        }
    }

    @Override
    protected synchronized Object parseJson(String result) {
        Collect_Entity collectEntity = null;
        try {
            // Assigned before parseJson, so after an exception the field still holds this entity
            // and the method returns null.
            mCollect_Entity = new Collect_Entity();
            mCollect_Entity.parseJson(result);
            collectEntity = mCollect_Entity;
        } catch (Exception e) {
            LogUtil.e(TAG, " FanWenCollectTask mCollect_Entity parse error");
        }
        return collectEntity;
    }

    @Override
    protected synchronized boolean hasDataEntity() {
        return mCollect_Entity != null;
    }

    @Override
    protected String getToken() {
        return "";
    }

    @Override
    protected int getStatusCode() {
        // Returns 1 when there is no entity or no status.
        return mCollect_Entity != null && mCollect_Entity.getStatus() != null ? mCollect_Entity.getStatus().getCode() : 1;
    }

    @Override
    protected String getErrorMsg() {
        return mCollect_Entity != null && mCollect_Entity.getStatus() != null && mCollect_Entity.getStatus().getMsg() != null ? (mCollect_Entity.getStatus().getMsg().toString()) : "";
    }
}
