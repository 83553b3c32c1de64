/*
 * Requests the /zuowenapi/unfav path with parameters supplied through buildRequestParam and reads
 * the reply into a Collect_Entity. The parameters sit in paramHashMap only until
 * buildRequestEntity copies them into the HttpRequestEntity and clears the map. parseJson stores
 * its result in mCollect_Entity, and the status, error text and getCollect_Entity all report from
 * that one field, falling back to 1 or an empty string when it or its status is missing.
 */
package com.baidu.zuowen.ui.detail.model.task;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.detail.data.collect.Collect_Entity;

import java.util.HashMap;
import java.util.Set;

public class DeleteSubjectCollectTask extends BaseTaskBody {

    private static final String TAG = "DeleteSubjectCollectTask";

    private Collect_Entity mCollect_Entity;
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
        // The request is built from the base URL returned by SERVER_BASE_URL and this path.
        HttpRequestEntity requestEntity = new HttpRequestEntity(ServerUrlConstant.SERVER_BASE_URL(), "/zuowenapi/unfav");
        Set<String> keyset = paramHashMap.keySet();
        for (String key : keyset) {
            requestEntity.putParam(key, paramHashMap.get(key));
        }
        // Clearing makes the stored parameters single use.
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
    }

    @Override
    protected synchronized Object parseJson(String result) {
        Collect_Entity collectEntity = null;
        try {
            // A new entity replaces any earlier one on every call, even if parsing then fails.
            mCollect_Entity = new Collect_Entity();
            mCollect_Entity.parseJson(result);
            collectEntity = mCollect_Entity;
        } catch (Exception e) {
            LogUtil.e(TAG, "DeleteSubjectCollectTask mCollect_Entity parse error");
        }
        return collectEntity;
    }

    @Override
    protected synchronized boolean hasDataEntity() {
        // True once parseJson has created an entity, even if filling it then threw.
        return mCollect_Entity != null;
    }

    @Override
    protected String getToken() {
        return "";
    }

    @Override
    protected int getStatusCode() {
        return mCollect_Entity != null && mCollect_Entity.getStatus() != null ? mCollect_Entity.getStatus().getCode() : 1;
    }

    @Override
    protected String getErrorMsg() {
        return mCollect_Entity != null && mCollect_Entity.getStatus() != null && mCollect_Entity.getStatus().getMsg() != null ? (mCollect_Entity.getStatus().getMsg().toString()) : "";
    }
}
