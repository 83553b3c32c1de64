/*
 * Performs the token-registration request. buildRequestParam copies the parameters in.
 * buildRequestEntity turns them into a GET to /zuowenapi/regtoken on the server base URL.
 * parseJson reads the reply into a PushRequestResultEntity, whose status supplies the status code
 * and the error message.
 */
package com.baidu.zuowen.push;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.push.pushrequest.PushRequestResultEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class PushRequestTask extends BaseTaskBody{
    
    private final String TAG = PushRequestTask.class.getName();
    public static int TASK_TYPE = 0;
    private HashMap<String, String> paramHashMap = new HashMap<String, String>();
    
    public PushRequestResultEntity mPushRequestResultEntity = new PushRequestResultEntity();
    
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
        HttpRequestEntity requestEntity = new HttpRequestEntity(ServerUrlConstant.SERVER_BASE_URL(), "/zuowenapi/regtoken");
        Set<String> keyset = paramHashMap.keySet();
        Iterator<String> iterator = keyset.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            requestEntity.putParam(key, paramHashMap.get(key));
        }
        // Clearing after the copy means a second build without a new buildRequestParam call sends
        // no parameters.
        paramHashMap.clear();
        return requestEntity;
    }
    
    @Override
    public void buildRequestParam(HashMap<String, String> temp) {
        if (this.paramHashMap == null) {
            this.paramHashMap = new HashMap<String, String>();
        } else {
            this.paramHashMap.clear();
        }
        // A null map throws here, after the old parameters have already been cleared.
        this.paramHashMap.putAll(temp);
    }

    @Override
    protected synchronized Object parseJson(String result) {
        try {
            // The entity is replaced before parsing. So after a parse exception, hasDataEntity
            // still returns true while parseJson returns null.
            mPushRequestResultEntity = new PushRequestResultEntity();
            mPushRequestResultEntity.parseJson(result);
            return mPushRequestResultEntity;
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return null;
    }
    
    @Override
    protected synchronized boolean hasDataEntity() {
        return mPushRequestResultEntity != null;
    }

    @Override
    protected String getToken() {
        return "";
    }

    @Override
    protected int getStatusCode() {
        // A reply with no status reads as code 1.
        return mPushRequestResultEntity.getStatus() != null ? mPushRequestResultEntity.getStatus().getCode().intValue(): 1;
    }

    @Override
    protected String getErrorMsg() {
        // A reply with no status gives an empty error message.
        return mPushRequestResultEntity.getStatus() != null ? mPushRequestResultEntity.getStatus().getMsg() : "";
    }
}
