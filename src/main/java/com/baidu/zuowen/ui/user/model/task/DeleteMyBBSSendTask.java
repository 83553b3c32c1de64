/*
 * Sends a delete-my-posts request with the model's parameters and parses the JSON reply into a
 * DELETE_Entity. The steps run in order. buildRequestParam stores a copy of the caller's map.
 * buildRequestEntity adds every stored entry to an HttpRequestEntity for the endpoint and then
 * clears the map. parseJson keeps the result in mDELETE_Entity, and the status and error getters
 * read it.
 */
package com.baidu.zuowen.ui.user.model.task;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.user.data.collect.delete.DELETE_Entity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class DeleteMyBBSSendTask extends BaseTaskBody {
    /**
     * A mutable static, so assigning it affects every instance of this class.
     */
    public static int TASK_TYPE = 3;
    private DELETE_Entity mDELETE_Entity;
    private final String TAG = DeleteMyBBSSendTask.class.getName();
    /**
     * Created with the object, so the null branch in buildRequestParam only runs if this field has
     * been set to null.
     */
    private HashMap<String, String> paramHashMap = new HashMap<String, String>();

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
        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(ServerUrlConstant.SERVER_BASE_URL(), "/naapi/deletemyposts");
        Set<String> keySet = paramHashMap.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            httpRequestEntity.putParam(key, paramHashMap.get(key));
        }
        // The stored parameters are consumed here: building the entity twice in a row gives a
        // parameter-free request the second time.
        paramHashMap.clear();
        return httpRequestEntity;
    }

    @Override
    public void buildRequestParam(HashMap<String, String> temp) {
        // The old entries are cleared first so that keys from an earlier request are not sent
        // along with the new ones.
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
            // Assigned before parsing, so a failed parse still leaves a non-null entity behind for
            // hasDataEntity and the getters to see.
            mDELETE_Entity = new DELETE_Entity();
            mDELETE_Entity.parseJson(result);
            return mDELETE_Entity;
        } catch (Exception e) {
            // The full exception is passed to the log, and the method then returns null.
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return null;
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
        // With no entity or no status, the code is 1; getErrorMsg likewise falls back to an empty
        // string when the message is missing.
        return (mDELETE_Entity != null && mDELETE_Entity.getStatus() != null) ? mDELETE_Entity.getStatus().getCode()
                : 1;
    }

    @Override
    protected String getErrorMsg() {
        return (mDELETE_Entity != null && mDELETE_Entity.getStatus() != null && mDELETE_Entity.getStatus().getMsg() != null) ? mDELETE_Entity.getStatus().getMsg().toString() : "";
    }
}
