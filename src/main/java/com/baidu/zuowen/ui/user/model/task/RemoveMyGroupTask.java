/*
 * Builds the request that takes the user out of a group, using the quitgroup path, and reads the
 * reply into a DELETE_Entity. Parameters passed to buildRequestParam are copied into the request
 * by buildRequestEntity and then dropped. The parsed entity is shared by parseJson, hasDataEntity,
 * getStatusCode and getErrorMsg. Before any parse these return false, 1 and the empty string.
 */
package com.baidu.zuowen.ui.user.model.task;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.user.data.delete.DELETE_Entity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class RemoveMyGroupTask extends BaseTaskBody {

    public static int TASK_TYPE = 0;
    private final String TAG = RemoveMyGroupTask.class.getName();
    private DELETE_Entity mDELETE_Entity;
    private HashMap<String, String> paramHashMap = new HashMap<String, String>();

    @Override
    protected HttpRequestEntity buildRequestEntity() {

        HttpRequestEntity enity = new HttpRequestEntity(
                ServerUrlConstant.SERVER_BASE_URL(), "/naapi/quitgroup");

        Set<String> keyset = paramHashMap.keySet();

        Iterator<String> iterator = keyset.iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            enity.putParam(key, paramHashMap.get(key));
        }
        // Emptied here so the parameters serve one request only; another build needs another
        // buildRequestParam call.
        paramHashMap.clear();
        return enity;
    }

    @Override
    public void buildRequestParam(HashMap<String, String> map) {
        if (paramHashMap == null) {
            paramHashMap = new HashMap<String, String>();
        } else {
            // Clearing first means a second call replaces the earlier parameters instead of
            // merging with them.
            paramHashMap.clear();
        }
        paramHashMap.putAll(map);
    }

    @Override
    protected String getPreferenceKey() {
        return "";
    }

    @Override
    protected synchronized Object parseJson(String result) {
        try {

            // Replaced before parsing, so a throw leaves hasDataEntity true for a partly parsed
            // entity while this method returns null.
            mDELETE_Entity = new DELETE_Entity();
            mDELETE_Entity.parseJson(result);

        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
            return null;
        }
        return mDELETE_Entity;
    }

    @Override
    protected synchronized boolean hasDataEntity() {
        return mDELETE_Entity != null;
    }

    @Override
    protected String getToken() {

        return "";
    }

    @Override
    protected int getStatusCode() {

        return (mDELETE_Entity != null && mDELETE_Entity.getStatus() != null) ? mDELETE_Entity
                .getStatus().getCode() : 1;
    }

    @Override
    protected String getErrorMsg() {
        // Each link of the chain is null-checked, and any missing link gives the empty string. The
        // message is turned into text with toString.
        return (mDELETE_Entity != null && mDELETE_Entity.getStatus() != null
                && mDELETE_Entity.getStatus().getMsg() != null) ? mDELETE_Entity
                .getStatus().getMsg().toString() : "";
    }

    @Override
    protected int getRequestType() {
        return 0;
    }
}
