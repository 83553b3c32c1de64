/*
 * Sends a diary-list request to the getdiaries endpoint and turns the JSON reply into a
 * DiaryEntity. buildRequestParam copies the caller's map, and buildRequestEntity moves those pairs
 * onto the request and then empties the map, so parameters must be set before each request.
 * parseJson keeps the parsed entity, and hasDataEntity, getStatusCode and getErrorMsg read from
 * it.
 */
package com.baidu.zuowen.ui.fullmark;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.fullmark.data.diary.DiaryEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class DiaryListTask extends BaseTaskBody {
    public static int TASK_TYPE;
    private final String TAG = DiaryListTask.class.getName();
    private DiaryEntity mDiaryEntity;
    private HashMap<String, String> paramHashMap;

    {
        paramHashMap = new HashMap<String, String>();
    }

    @Override
    protected int getRequestType() {
        return 0;
    }

    @Override
    protected HttpRequestEntity buildRequestEntity() {

        HttpRequestEntity requestEntity = new HttpRequestEntity(
                ServerUrlConstant.SERVER_BASE_URL(), "/zuowenapi/getdiaries");
        Set<String> keyset = paramHashMap.keySet();
        Iterator<String> iterator = keyset.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            requestEntity.putParam(key, paramHashMap.get(key));
        }
        // Emptying the map here means a second request without a new buildRequestParam call
        // carries no parameters.
        paramHashMap.clear();
        return requestEntity;
    }

    @Override
    public void buildRequestParam(HashMap<String, String> temp) {
        if (paramHashMap == null) {
            paramHashMap = new HashMap<String, String>();
        } else {
            // The previous parameters are replaced, not merged with the new ones.
            paramHashMap.clear();
        }
        paramHashMap.putAll(temp);
    }

    @Override
    protected synchronized Object parseJson(String result) {
        try {
            mDiaryEntity = new DiaryEntity();
            mDiaryEntity.parseJson(result);
            return mDiaryEntity;
        } catch (Exception e) {
            // A parse error is logged and null is returned to the caller.
            LogUtil.e(TAG, "mFullMarkEssayEntity parse error");
            return null;
        }
    }

    @Override
    protected synchronized boolean hasDataEntity() {
        return mDiaryEntity != null;
    }

    @Override
    protected String getToken() {
        return "";
    }

    @Override
    protected int getStatusCode() {
        // Returns 1 when nothing has been parsed or the reply had no status; otherwise returns the
        // server's code.
        return (mDiaryEntity == null || mDiaryEntity.getStatus() == null) ? 1
                : mDiaryEntity.getStatus().getCode();
    }

    @Override
    protected String getErrorMsg() {
        // Returns empty text unless a status message was parsed.
        return (mDiaryEntity == null || mDiaryEntity.getStatus() == null
                || mDiaryEntity.getStatus().getMsg() == null) ? ""
                : mDiaryEntity.getStatus().getMsg().toString();
    }

    @Override
    protected String getPreferenceKey() {
        return "";
    }

}
