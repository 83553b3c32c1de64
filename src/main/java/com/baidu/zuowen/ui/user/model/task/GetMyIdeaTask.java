/*
 * Fetches the user's solution list from the getmysolutionlist endpoint and parses the JSON reply
 * into a MySolutionEntity. buildRequestParam stores a copy of the caller's parameters.
 * buildRequestEntity adds them to the HTTP request and empties the stored map. parseJson keeps the
 * parsed entity, and hasDataEntity and the status getters read that entity. Parameters must be
 * loaded before the entity is built, or the request goes out without them.
 */
package com.baidu.zuowen.ui.user.model.task;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.user.data.idea.getidea.MySolutionEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class GetMyIdeaTask extends BaseTaskBody{
    /**
     * Static and non-final, so it is one value for all instances.
     */
    public static int TASK_TYPE = 0;
    private MySolutionEntity mMySolutionEntity;
    private final String TAG = GetMyIdeaTask.class.getName();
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
        // Each stored pair becomes a request parameter; the loop adds nothing if buildRequestParam
        // was never called.
        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(ServerUrlConstant.SERVER_BASE_URL(), "/zuowenapi/getmysolutionlist");
        Set<String> keySet = paramHashMap.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            httpRequestEntity.putParam(key, paramHashMap.get(key));
        }
        // Consumes the parameters, so a repeated build without new parameters gives an empty
        // parameter list.
        paramHashMap.clear();
        return httpRequestEntity;
    }

    @Override
    public void buildRequestParam(HashMap<String, String> temp) {
        // Cleared and refilled instead of replaced, which keeps the same map object; a null temp
        // makes putAll throw NullPointerException.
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
            // The field is set before parsing, so if parseJson throws, hasDataEntity still reports
            // true while this method returns null.
            mMySolutionEntity = new MySolutionEntity();
            mMySolutionEntity.parseJson(result);
            return mMySolutionEntity;
        } catch (Exception e) {
            // Only a fixed message is logged; the exception itself is dropped.
            LogUtil.e(TAG, "mMySolutionEntity  parse error");
        }
        return null;
    }

    @Override
    protected synchronized boolean hasDataEntity() {
        return mMySolutionEntity != null;
    }

    @Override
    protected String getToken() {
        return "";
    }

    @Override
    protected int getStatusCode() {
        // Gives 1 when there is no parsed entity or no status. For example, right after
        // construction this returns 1 and getErrorMsg returns an empty string.
        return (mMySolutionEntity != null && mMySolutionEntity.getStatus() != null) ? mMySolutionEntity.getStatus().getCode()
                : 1;
    }

    @Override
    protected String getErrorMsg() {
        return (mMySolutionEntity != null && mMySolutionEntity.getStatus() != null && mMySolutionEntity.getStatus().getMsg() != null) ? mMySolutionEntity.getStatus().getMsg().toString() : "";
    }
}
