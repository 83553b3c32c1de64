/*
 * Sends the parameters given to buildRequestParam to the /zuowenapi/fav path and parses the reply
 * into a Collect_Entity. Calls must come in order: buildRequestParam stores the pairs, then
 * buildRequestEntity copies them into the request and empties the store, and parseJson later
 * handles the reply text. The parsed entity stays in mCollect_Entity, the one piece of state that
 * hasDataEntity, getStatusCode, getErrorMsg and getCollect_Entity all read.
 */
package com.baidu.zuowen.ui.detail.model.task;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.detail.data.collect.Collect_Entity;

import java.util.HashMap;
import java.util.Set;

public class AddGoodIdeaTask extends BaseTaskBody {

    private static final String TAG = "AddGoodIdeaTask";

    private Collect_Entity mCollect_Entity;
    private HashMap<String, String> paramHashMap = new HashMap<String, String>();

    public Collect_Entity getCollect_Entity(){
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
        for (String key : keyset){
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
        // putAll copies the entries, so later edits to temp do not change the pending request; a
        // null temp makes putAll throw.
        paramHashMap.putAll(temp);
    }

    @Override
    protected synchronized Object parseJson(String result) {
        Collect_Entity collectEntity = null;
        try {
            // Assigned before parsing, so a parse that throws leaves this new entity in the field
            // while the method returns null.
            mCollect_Entity = new Collect_Entity();
            mCollect_Entity.parseJson(result);
            collectEntity = mCollect_Entity;
        } catch (Exception e) {
            LogUtil.e(TAG, "AddGoodIdeaTask mCollect_Entity parse error");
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
        // Yields 1 when nothing was parsed yet or the reply carried no status.
        return mCollect_Entity != null && mCollect_Entity.getStatus() != null ? mCollect_Entity.getStatus().getCode() : 1;
    }

    @Override
    protected String getErrorMsg() {
        return mCollect_Entity != null && mCollect_Entity.getStatus() != null && mCollect_Entity.getStatus().getMsg() != null ? (mCollect_Entity.getStatus().getMsg().toString()) : "";
    }
}
