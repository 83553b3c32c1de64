/*
 * Loads the user's own question list from "/naapi/getmypostlist" and maps the JSON onto a
 * SendBBSEntity with Gson. buildRequestParam replaces the stored parameters, and
 * buildRequestEntity copies them into the request and clears them, so they must be set again
 * before each request. parseJson sets mSendBBSEntity, which the data, status and message hooks
 * read. No disk caching is overridden.
 */
package com.baidu.zuowen.ui.user.model.task;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.user.data.getsendbbs.SendBBSEntity;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 我的问答提问列表接口
 */
public class MyBBSSendTask extends BaseTaskBody {

    private final String TAG = MyBBSSendTask.class.getName();

    public static int TASK_TYPE = 0;

    private HashMap<String, String> paramHashMap = new HashMap<String, String>();
    private SendBBSEntity mSendBBSEntity;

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
            new HttpRequestEntity(ServerUrlConstant.SERVER_BASE_URL(), "/naapi/getmypostlist");
        // Each stored key and value is added to the request.
        Set<String> keyset = paramHashMap.keySet();
        Iterator<String> iterator = keyset.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            requestEntity.putParam(key, paramHashMap.get(key));
        }

        // Clearing makes the parameters single-use for one built request.
        paramHashMap.clear();
        return requestEntity;
    }

    @Override
    public void buildRequestParam(HashMap<String, String> temp) {
        // Clearing first means keys from an earlier call do not carry over into this request.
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
            // Gson is created through its no-argument constructor by reflection. Reflective and
            // parse exceptions share the catch and yield null.
            Gson gson = Gson.class.newInstance();
            // For a null or empty result, Gson returns null and the field becomes null. If
            // fromJson throws, the earlier entity stays in place.
            mSendBBSEntity = gson.fromJson(result, SendBBSEntity.class);
            return mSendBBSEntity;
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    @Override
    protected synchronized boolean hasDataEntity() {
        return mSendBBSEntity != null;
    }

    @Override
    protected String getToken() {
        return "";
    }

    @Override
    protected int getStatusCode() {
        // Returns 1 when the entity or its status is absent. Otherwise it returns the parsed code.
        return mSendBBSEntity != null && mSendBBSEntity.getStatus() != null ? mSendBBSEntity.getStatus().getCode() : 1;
    }

    @Override
    protected String getErrorMsg() {
        // Returns an empty string unless entity, status and message are all present.
        return mSendBBSEntity != null && mSendBBSEntity.getStatus() != null
            && mSendBBSEntity.getStatus().getMsg() != null ? mSendBBSEntity.getStatus()
            .getMsg().toString() : "";
    }

}
