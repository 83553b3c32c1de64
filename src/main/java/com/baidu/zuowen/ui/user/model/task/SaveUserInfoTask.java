/*
 * Sends the user's profile fields to the savemyinfo path and reads the reply into a
 * SaveMyInfoEntity, which getUserInfo also hands to callers. Parameters flow from
 * buildRequestParam into the request built by buildRequestEntity and are discarded once copied.
 * The parsed entity drives hasDataEntity, getStatusCode and getErrorMsg. Unlike the other tasks
 * here, it returns a non-empty preference key.
 */
package com.baidu.zuowen.ui.user.model.task;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.user.data.userinfo.updateinfo.SaveMyInfoEntity;
import com.baidu.zuowen.utils.MyLogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class SaveUserInfoTask extends BaseTaskBody {

    private static final String TAG = "SaveUserInfoTask";
    public static int TASK_TYPE = 0;
    private HashMap<String, String> paramHashMap = new HashMap<String, String>();
    private SaveMyInfoEntity saveMyInfoEntity;

    /**
     * Returns the entity from the most recent parseJson. It is null until a reply has been parsed,
     * and may be only partly filled if that parse threw.
     */
    public SaveMyInfoEntity getUserInfo() {
        return saveMyInfoEntity;
    }

    @Override
    protected String getPreferenceKey() {
        return "token_cache_userbaseInfo";
    }

    @Override
    protected int getRequestType() {
        return 0;
    }

    @Override
    protected HttpRequestEntity buildRequestEntity() {
        HttpRequestEntity enity = new HttpRequestEntity(ServerUrlConstant.SERVER_BASE_URL(), "/zuowenapi/savemyinfo");
        Set<String> keyset = paramHashMap.keySet();
        Iterator<String> iterator = keyset.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            enity.putParam(key, paramHashMap.get(key));
        }
        // Cleared after copying so the same values are not resent by a later build.
        paramHashMap.clear();
        return enity;
    }

    @Override
    public void buildRequestParam(HashMap<String, String> map) {
        if (paramHashMap == null) {
            paramHashMap = new HashMap<String, String>();
        } else {
            // Old keys are removed so that only the keys in map reach the next request.
            paramHashMap.clear();
        }
        paramHashMap.putAll(map);
    }

    @Override
    protected synchronized Object parseJson(String result) {
        try {
            saveMyInfoEntity = new SaveMyInfoEntity();
            saveMyInfoEntity.parseJson(result);

        } catch (Exception e) {
            // Only a fixed message is logged, and the exception itself is not passed on. The null
            // return tells the caller the parse did not complete.
            MyLogUtil.e(TAG, "saveMyInfoEntity parse error");
            return null;
        }
        return saveMyInfoEntity;
    }

    @Override
    protected synchronized boolean hasDataEntity() {
        return saveMyInfoEntity != null;
    }

    @Override
    protected String getToken() {
        return "";
    }

    @Override
    protected int getStatusCode() {
        // Returns 1 when no entity or no status was parsed; otherwise it returns the code from the
        // reply.
        return saveMyInfoEntity != null && saveMyInfoEntity.getStatus() != null
                ? saveMyInfoEntity.getStatus().getCode() : 1;
    }

    @Override
    protected String getErrorMsg() {
        return saveMyInfoEntity != null && saveMyInfoEntity.getStatus() != null
                && saveMyInfoEntity.getStatus().getMsg() != null
                ? saveMyInfoEntity.getStatus().getMsg().toString() : "";
    }

}
