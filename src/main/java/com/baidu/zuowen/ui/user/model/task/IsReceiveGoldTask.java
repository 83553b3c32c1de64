/*
 * Queries "/zuowenapi/isdevicereceivedgift" and passes the parsed ReceiveGold_Entity to the
 * overridden BaseTaskBody hooks. Parameters enter through buildRequestParam and are drained into
 * the request by buildRequestEntity. parseJson sets mReceiveGold_Entity, and the data check,
 * status code and error message all read it. No disk-cache hooks are overridden here, and the
 * preference key is empty.
 */
package com.baidu.zuowen.ui.user.model.task;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.user.data.idea.receivegold.ReceiveGold_Entity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 判断用户是否已领取金币
 */
public class IsReceiveGoldTask extends BaseTaskBody {

    private final String TAG = IsReceiveGoldTask.class.getName();

    public static int TASK_TYPE = 2;

    private HashMap<String, String> paramHashMap = new HashMap<String, String>();
    private ReceiveGold_Entity mReceiveGold_Entity;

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
        HttpRequestEntity requestEntity =
            new HttpRequestEntity(ServerUrlConstant.SERVER_BASE_URL(), "/zuowenapi/isdevicereceivedgift");
        // Each stored key is copied with its value. An empty map produces a request with only the
        // path.
        Set<String> keyset = paramHashMap.keySet();
        Iterator<String> iterator = keyset.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            requestEntity.putParam(key, paramHashMap.get(key));
        }

        // Clearing after the copy means each request uses up its parameters, so a repeat request
        // needs buildRequestParam again.
        paramHashMap.clear();
        return requestEntity;
    }

    @Override
    public void buildRequestParam(HashMap<String, String> temp) {
        // All earlier parameters are discarded and replaced with a copy of temp's entries. Later
        // changes to temp do not reach the request.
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
            // The field is set before parsing, so if ReceiveGold_Entity.parseJson throws, null is
            // returned while the field still holds the new entity.
            mReceiveGold_Entity = new ReceiveGold_Entity();
            mReceiveGold_Entity.parseJson(result);
            return mReceiveGold_Entity;
        } catch (Exception e) {
            LogUtil.e(TAG, "mReceiveGold_Entity parse  Error");
            return null;
        }
    }

    @Override
    protected synchronized boolean hasDataEntity() {
        // Synchronized on the same lock as parseJson, so it never observes the field while
        // parseJson is running.
        return mReceiveGold_Entity != null;
    }

    @Override
    protected String getToken() {
        return "";
    }

    @Override
    protected int getStatusCode() {
        // Returns 1 when the entity or its status is missing. Otherwise it returns the parsed
        // code.
        return mReceiveGold_Entity != null && mReceiveGold_Entity.getStatus() != null ? mReceiveGold_Entity
            .getStatus().getCode() : 1;
    }

    @Override
    protected String getErrorMsg() {
        // Falls back to an empty string if the entity, status or message is null.
        return mReceiveGold_Entity != null && mReceiveGold_Entity.getStatus() != null
            && mReceiveGold_Entity.getStatus().getMsg() != null ? mReceiveGold_Entity
            .getStatus().getMsg().toString() : "";
    }

}
