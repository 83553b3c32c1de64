/*
 * Loads the user's reply list from "/naapi/getmyreplylist" and maps the JSON response onto a
 * RelyBBSEntity with Gson. buildRequestParam stores the caller's parameters, and
 * buildRequestEntity copies them into the request and then empties the map. parseJson sets
 * mRelyBBSEntity, and hasDataEntity, getStatusCode and getErrorMsg read that field. No disk-cache
 * hooks are overridden.
 */
package com.baidu.zuowen.ui.user.model.task;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.user.data.getreplybbs.RelyBBSEntity;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 问答接口
 */
public class MyBBSRelyTask extends BaseTaskBody {

    private final String TAG = MyBBSRelyTask.class.getName();

    public static int TASK_TYPE = 1;

    private HashMap<String, String> paramHashMap = new HashMap<String, String>();
    private RelyBBSEntity mRelyBBSEntity;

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
            new HttpRequestEntity(ServerUrlConstant.SERVER_BASE_URL(), "/naapi/getmyreplylist");
        // Copies every stored parameter into the request.
        Set<String> keyset = paramHashMap.keySet();
        Iterator<String> iterator = keyset.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            requestEntity.putParam(key, paramHashMap.get(key));
        }

        // Emptying the map here means the next request sends no parameters unless
        // buildRequestParam is called again.
        paramHashMap.clear();
        return requestEntity;
    }

    @Override
    public void buildRequestParam(HashMap<String, String> temp) {
        // Replaces rather than merges: the earlier contents are cleared before temp's entries are
        // added.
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
            // Gson is built by reflection through its no-argument constructor. A reflective
            // failure lands in the same catch as a parse error and returns null.
            Gson gson = Gson.class.newInstance();
            // Gson returns null for a null or empty result, which sets the field to null and makes
            // hasDataEntity false. If fromJson throws, the field keeps the earlier response.
            mRelyBBSEntity = gson.fromJson(result, RelyBBSEntity.class);
            return mRelyBBSEntity;
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    @Override
    protected synchronized boolean hasDataEntity() {
        return mRelyBBSEntity != null;
    }

    @Override
    protected String getToken() {
        return "";
    }

    @Override
    protected int getStatusCode() {
        // Returns 1 when there is no entity or no status. Otherwise it returns the code Gson
        // mapped from the response.
        return mRelyBBSEntity != null && mRelyBBSEntity.getStatus() != null ? mRelyBBSEntity.getStatus().getCode()
            : 1;
    }

    @Override
    protected String getErrorMsg() {
        // Any null along entity, status or message gives an empty string.
        return mRelyBBSEntity != null && mRelyBBSEntity.getStatus() != null
            && mRelyBBSEntity.getStatus().getMsg() != null ? mRelyBBSEntity.getStatus()
            .getMsg().toString() : "";
    }

}
