/*
 * Builds the request for the full-mark list: a GET to /zuowenapi/getfullmarks that carries the
 * parameters stored by buildRequestParam. It parses the JSON reply into a FullMarkEssayEntity and
 * reports that entity's status code and message. buildRequestParam has to come before
 * buildRequestEntity, which uses up and clears the stored parameters.
 */
package com.baidu.zuowen.createdata;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.fullmark.data.fullmark.FullMarkEssayEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class CreateDataTask extends BaseTaskBody {

    public static int TASK_TYPE = 0;
    private FullMarkEssayEntity mFullMarkEssayEntity;
    private final String TAG = CreateDataTask.class.getName();
    /**
     * Parameters for the next request; buildRequestParam replaces them, and they are emptied once
     * copied into a request.
     */
    private HashMap<String, String> paramHashMap = new HashMap<String, String>();


    @Override
    protected String getPreferenceKey() {
        return "";
    }

    @Override
    protected int getRequestType() {
        return GET_HTTP_REQUEST_TYPE;
    }

    @Override
    protected HttpRequestEntity buildRequestEntity() {
        HttpRequestEntity requestEntity = new HttpRequestEntity(
                ServerUrlConstant.SERVER_BASE_URL(),
                "/zuowenapi/getfullmarks");
        Set<String> keyset = paramHashMap.keySet();
        Iterator<String> iterator = keyset.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            requestEntity.putParam(key, paramHashMap.get(key));
        }
        // After this clear, a second build without a new buildRequestParam call sends no
        // parameters.
        paramHashMap.clear();
        return requestEntity;
    }

    @Override
    public void buildRequestParam(HashMap<String, String> temp) {
        // Replaces rather than merges: keys from an earlier call are dropped before the new map is
        // copied in.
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
            mFullMarkEssayEntity = new FullMarkEssayEntity();
            mFullMarkEssayEntity.parseJson(result);

            return mFullMarkEssayEntity;
        } catch (Exception e) {
            LogUtil.e(TAG, "mFullMarkEssayEntity parse error ");
            return null;
        }
    }

    @Override
    protected synchronized boolean hasDataEntity() {
        return mFullMarkEssayEntity != null;
    }


    @Override
    protected String getToken() {
        return "";
    }

    @Override
    protected int getStatusCode() {
        // Falls back to code 1 when nothing was parsed or the reply has no status.
        return mFullMarkEssayEntity != null
                && mFullMarkEssayEntity.getStatus() != null ? mFullMarkEssayEntity
                .getStatus().getCode() : 1;
    }

    @Override
    protected String getErrorMsg() {
        // Gives an empty string when there is no entity, no status or no message.
        return mFullMarkEssayEntity != null
                && mFullMarkEssayEntity.getStatus() != null
                && mFullMarkEssayEntity.getStatus().getMsg() != null ? mFullMarkEssayEntity
                .getStatus().getMsg().toString() : "";
    }


}
