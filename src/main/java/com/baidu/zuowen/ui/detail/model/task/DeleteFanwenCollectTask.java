/*
 * Sends stored parameters to the /zuowenapi/unfav path and parses the reply into an
 * UnCollect_Entity kept in mUnCollect_Entity. Parameters flow from buildRequestParam into a
 * private map, then into the request in buildRequestEntity, which empties the map. No getter
 * exposes the parsed entity; it is reached only through hasDataEntity, getStatusCode and
 * getErrorMsg.
 */
package com.baidu.zuowen.ui.detail.model.task;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.detail.data.deletecollect.UnCollect_Entity;

import java.util.HashMap;
import java.util.Set;

public class DeleteFanwenCollectTask extends BaseTaskBody {

    public static int TASK_TYPE;

    /**
     * Set per instance to the fully qualified class name returned by getName.
     */
    private final String TAG = DeleteFanwenCollectTask.class.getName();
    private UnCollect_Entity mUnCollect_Entity;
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
        HttpRequestEntity requestEntity = new HttpRequestEntity(ServerUrlConstant.SERVER_BASE_URL(), "/zuowenapi/unfav");
        Set<String> keyset = paramHashMap.keySet();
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
        // Replaces rather than merges: keys from an earlier call that are absent from temp are
        // gone.
        paramHashMap.putAll(temp);
    }

    @Override
    protected synchronized Object parseJson(String result) {
        UnCollect_Entity collectEntity = null;
        try {
            // Set before parsing, so a failing parse still leaves a non-null field while null is
            // returned.
            mUnCollect_Entity = new UnCollect_Entity();
            mUnCollect_Entity.parseJson(result);
            collectEntity = mUnCollect_Entity;
        } catch (Exception e) {
            LogUtil.e(TAG, " DeleteFanwenCollectTask mUnCollect_Entity parse error");
        }
        return collectEntity;
    }

    @Override
    protected synchronized boolean hasDataEntity() {
        return mUnCollect_Entity != null;
    }

    @Override
    protected String getToken() {
        return "";
    }

    @Override
    protected int getStatusCode() {
        // A missing entity or status gives 1 instead of a server code.
        return mUnCollect_Entity != null && mUnCollect_Entity.getStatus() != null ? mUnCollect_Entity.getStatus().getCode() : 1;
    }

    @Override
    protected String getErrorMsg() {
        return mUnCollect_Entity != null && mUnCollect_Entity.getStatus() != null && mUnCollect_Entity.getStatus().getMsg() != null ? (mUnCollect_Entity.getStatus().getMsg().toString()) : "";
    }
}
