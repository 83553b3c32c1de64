/*
 * Builds a request to the /zuowenapi/unfav path from parameters stored earlier and parses the
 * answer into a Collect_Entity. buildRequestParam replaces the stored parameters, and
 * buildRequestEntity moves them into the request and clears them, so each request needs its own
 * buildRequestParam call first. parseJson keeps the result in mCollect_Entity, from which the
 * status code, error text and getter are served.
 */
package com.baidu.zuowen.ui.detail.model.task;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.detail.data.collect.Collect_Entity;

import java.util.HashMap;
import java.util.Set;

public class CancelGoodIdeaTask extends BaseTaskBody {

    private static final String TAG = "CancelGoodIdeaTask";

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
        HttpRequestEntity requestEntity = new HttpRequestEntity(ServerUrlConstant.SERVER_BASE_URL(), "/zuowenapi/unfav");
        Set<String> keyset = paramHashMap.keySet();
        for (String key : keyset) {
            requestEntity.putParam(key, paramHashMap.get(key));
        }
        // After this the store is empty; building again without new parameters gives a request
        // with no parameters.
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
            // The field takes the new entity before parsing starts, so after an exception it holds
            // a possibly partly filled entity and hasDataEntity reports true, though null is
            // returned.
            mCollect_Entity = new Collect_Entity();
            mCollect_Entity.parseJson(result);
            collectEntity = mCollect_Entity;
        } catch (Exception e) {
            LogUtil.e(TAG, " CancelGoodIdeaTask mCollect_Entity parse error");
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
        return mCollect_Entity != null && mCollect_Entity.getStatus() != null ? mCollect_Entity.getStatus().getCode() : 1;
    }

    @Override
    protected String getErrorMsg() {
        // Returns an empty string unless an entity, its status and a message are all present; the
        // message is converted with toString.
        return mCollect_Entity != null && mCollect_Entity.getStatus() != null && mCollect_Entity.getStatus().getMsg() != null ? (mCollect_Entity.getStatus().getMsg().toString()) : "";
    }
}
