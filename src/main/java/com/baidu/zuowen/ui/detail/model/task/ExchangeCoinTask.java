/*
 * Sends stored parameters to the /zuowenapi/readsolution path and parses the reply into an
 * ExchangEntity held in mExchangEntity. buildRequestParam must come before buildRequestEntity,
 * which copies the parameters into the request and then empties the map. readCacheFromDisk returns
 * null, so no stored copy is offered from this task. Status code, error message, hasDataEntity and
 * getCollect_Entity, which despite its name returns the ExchangEntity, all read mExchangEntity.
 */
package com.baidu.zuowen.ui.detail.model.task;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.detail.data.exchange.ExchangEntity;

import java.util.HashMap;
import java.util.Set;

public class ExchangeCoinTask extends BaseTaskBody {

    private static final String TAG = "ExchangeCoinTask";
    public static int TASK_TYPE;
    private ExchangEntity mExchangEntity;
    private HashMap<String, String> paramHashMap = new HashMap<String, String>();

    public ExchangEntity getCollect_Entity() {
        return mExchangEntity;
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
        HttpRequestEntity requestEntity = new HttpRequestEntity(ServerUrlConstant.SERVER_BASE_URL(), "/zuowenapi/readsolution");
        Set<String> keyset = paramHashMap.keySet();
        for (String key : keyset) {
            requestEntity.putParam(key, paramHashMap.get(key));
        }
        // Without this clear, a second build without buildRequestParam would resend the old
        // parameters.
        paramHashMap.clear();
        return requestEntity;
    }

    @Override
    public void buildRequestParam(HashMap<String, String> temp) {
        if (paramHashMap == null) {
            paramHashMap = new HashMap<String, String>();
        } else {
            // An existing map is emptied, not replaced, before the new pairs go in.
            paramHashMap.clear();
        }
        paramHashMap.putAll(temp);
    }

    @Override
    protected Object readCacheFromDisk() {
        return null;
    }

    @Override
    protected void writeCache2Disk(Object object) {
        if (mExchangEntity != null) {
        }
    }

    @Override
    protected synchronized Object parseJson(String result) {
        ExchangEntity collectEntity = null;
        try {
            // Every call creates a fresh entity in the field before parsing, so a failed parse
            // leaves that fresh entity behind while returning null.
            mExchangEntity = new ExchangEntity();
            mExchangEntity.parseJson(result);
            collectEntity = mExchangEntity;
        } catch (Exception e) {
            LogUtil.e(TAG, "mExchangEntity parse error");
        }
        return collectEntity;
    }

    @Override
    protected synchronized boolean hasDataEntity() {
        return mExchangEntity != null;
    }

    @Override
    protected String getToken() {
        return "";
    }

    @Override
    protected int getStatusCode() {
        // Without an entity or status the result is 1.
        return mExchangEntity != null && mExchangEntity.getStatus() != null ? mExchangEntity.getStatus().getCode() : 1;
    }

    @Override
    protected String getErrorMsg() {
        // The status message is turned to text with toString; any missing link gives an empty
        // string.
        return mExchangEntity != null && mExchangEntity.getStatus() != null && mExchangEntity.getStatus().getMsg() != null ? (mExchangEntity.getStatus().getMsg().toString()) : "";
    }
}
