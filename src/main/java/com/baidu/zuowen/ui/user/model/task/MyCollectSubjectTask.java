/*
 * Fetches the user's collected topics from "/zuowenapi/getmyfavlist" and parses them into a
 * SubjectEntity. buildRequestParam replaces the stored parameters, and buildRequestEntity copies
 * them into the request and then clears the map. parseJson sets mSubjectEntity, and hasDataEntity,
 * getStatusCode and getErrorMsg read it. Both disk-cache hooks are overridden to do nothing, so no
 * topic list is stored or restored here.
 */
package com.baidu.zuowen.ui.user.model.task;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.user.data.collect.subject.SubjectEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 我的收藏，题目接口
 */
public class MyCollectSubjectTask extends BaseTaskBody {

    private final String TAG = MyCollectSubjectTask.class.getName();

    public static int TASK_TYPE = 0;

    private HashMap<String, String> paramHashMap = new HashMap<String, String>();
    private SubjectEntity mSubjectEntity;
    private boolean isReadCache = true;

    public boolean isReadCache() {
        return isReadCache;
    }

    public void setReadCache(boolean isReadCache) {
        this.isReadCache = isReadCache;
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
        // The essay and material collect tasks share this path, so the request differs only by the
        // caller's parameters.
        HttpRequestEntity requestEntity =
            new HttpRequestEntity(ServerUrlConstant.SERVER_BASE_URL(), "/zuowenapi/getmyfavlist");
        Set<String> keyset = paramHashMap.keySet();
        Iterator<String> iterator = keyset.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            requestEntity.putParam(key, paramHashMap.get(key));
        }

        // The map is emptied after copying, so a second request without new parameters goes out
        // with none.
        paramHashMap.clear();
        return requestEntity;
    }

    @Override
    public void buildRequestParam(HashMap<String, String> temp) {
        // Clearing first keeps keys from an earlier call out of the next request.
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
            // The field is assigned before parsing. If SubjectEntity.parseJson throws, null is
            // returned, but hasDataEntity still reports true.
            mSubjectEntity = new SubjectEntity();
            mSubjectEntity.parseJson(result);

            return mSubjectEntity;
        } catch (Exception e) {
            LogUtil.e(TAG, "mSubjectEntity parse error");
            return null;
        }
    }

    @Override
    protected Object readCacheFromDisk() {
        // Nothing is cached for this list, so this always returns null.
        return null;
    }

    /**
     * The write hook is empty, so parsed topic lists are never written to disk.
     */
    @Override
    protected void writeCache2Disk(Object object) {
    }

    @Override
    protected synchronized boolean hasDataEntity() {
        return mSubjectEntity != null;
    }

    @Override
    protected String getToken() {
        return "";
    }

    @Override
    protected int getStatusCode() {
        // Returns 1 when the entity or its status is absent. Otherwise it returns the parsed code.
        return mSubjectEntity != null && mSubjectEntity.getStatus() != null ? mSubjectEntity.getStatus().getCode() : 1;
    }

    @Override
    protected String getErrorMsg() {
        // Returns an empty string unless entity, status and message are all non-null.
        return mSubjectEntity != null && mSubjectEntity.getStatus() != null
            && mSubjectEntity.getStatus().getMsg() != null ? mSubjectEntity.getStatus()
            .getMsg().toString() : "";
    }

}
