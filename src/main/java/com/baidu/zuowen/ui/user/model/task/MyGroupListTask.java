/*
 * Builds the request for the groups the user has joined and reads the reply. Parameters copied in
 * by buildRequestParam go into an HttpRequestEntity for the getmyjoinedgrouplist path, which
 * buildRequestEntity builds, and are then dropped. The reply is parsed into a MYGROUPEntity. That
 * entity is the state shared by parseJson, hasDataEntity and the status getters, so those getters
 * only reflect the most recent parse.
 */
package com.baidu.zuowen.ui.user.model.task;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.user.data.mygroup.MYGROUPEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class MyGroupListTask extends BaseTaskBody {

    public static int TASK_TYPE = 0;
    private final String TAG = MyGroupListTask.class.getName();
    private MYGROUPEntity mMYGROUPEntity;
    /**
     * Carries parameters from buildRequestParam to buildRequestEntity. It is emptied after each
     * build, so a second build without a new buildRequestParam call sends no parameters.
     */
    private HashMap<String, String> paramHashMap = new HashMap<String, String>();

    @Override
    protected HttpRequestEntity buildRequestEntity() {

        HttpRequestEntity enity = new HttpRequestEntity(
                ServerUrlConstant.SERVER_BASE_URL(),
                "/naapi/getmyjoinedgrouplist");

        Set<String> keyset = paramHashMap.keySet();

        Iterator<String> iterator = keyset.iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            enity.putParam(key, paramHashMap.get(key));
        }
        paramHashMap.clear();
        return enity;
    }
    @Override
    public void buildRequestParam(HashMap<String, String> map) {
        if (paramHashMap == null) {
            paramHashMap = new HashMap<String, String>();
        } else {
            // Clearing first keeps keys from an earlier call out of this request, so only the keys
            // in map are sent.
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

            // A fresh entity is assigned before parsing. If its parseJson throws, the field still
            // holds this partly filled object, so hasDataEntity reports true even though null is
            // returned.
            mMYGROUPEntity = new MYGROUPEntity();
            mMYGROUPEntity.parseJson(result);

        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
            return null;
        }
        return mMYGROUPEntity;
    }

    @Override
    protected synchronized boolean hasDataEntity() {
        return mMYGROUPEntity != null;
    }

    @Override
    protected String getToken() {

        return "";
    }

    @Override
    protected int getStatusCode() {

        // Falls back to 1 when nothing has been parsed yet or the parsed entity has no status.
        return (mMYGROUPEntity != null && mMYGROUPEntity.getStatus() != null) ? mMYGROUPEntity
                .getStatus().getCode() : 1;
    }

    @Override
    protected String getErrorMsg() {
        return (mMYGROUPEntity != null && mMYGROUPEntity.getStatus() != null
                && mMYGROUPEntity.getStatus().getMsg() != null) ? mMYGROUPEntity
                .getStatus().getMsg().toString() : "";
    }

    @Override
    protected int getRequestType() {
        return 0;
    }
}
