/*
 * Requests the /zuowenapi/getgoldstat path with stored parameters and parses the reply into a
 * CoinNumEntity kept in mCoinNumEntity. buildRequestParam replaces the stored parameters and
 * buildRequestEntity moves them into the request, emptying the map, so the two must be called in
 * that order for every request. getPreferenceKey and getToken both return the same literal key,
 * and readCacheFromDisk returns null. getDeleteNoticeEntity returns the CoinNumEntity.
 */
package com.baidu.zuowen.ui.detail.model.task;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.detail.data.getcoin.CoinNumEntity;

import java.util.HashMap;
import java.util.Set;

public class GetCoinNumTask extends BaseTaskBody {

    public static int TASK_TYPE;

    private static final String TAG = "GetCoinNumTask";
    private CoinNumEntity mCoinNumEntity;
    private HashMap<String, String> paramHashMap = new HashMap<String, String>();

    public CoinNumEntity getDeleteNoticeEntity() {
        return mCoinNumEntity;
    }

    @Override
    protected String getPreferenceKey() {
        return "token_cache_sysmsg";
    }

    @Override
    protected int getRequestType() {
        return 0;
    }

    @Override
    protected HttpRequestEntity buildRequestEntity() {
        // The request target comes from the SERVER_BASE_URL value plus this path.
        HttpRequestEntity requestEntity = new HttpRequestEntity(ServerUrlConstant.SERVER_BASE_URL(), "/zuowenapi/getgoldstat");
        Set<String> keyset = paramHashMap.keySet();
        for (String key : keyset) {
            requestEntity.putParam(key, paramHashMap.get(key));
        }
        // The parameters are sent once; this clear means the next request needs new ones.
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
        paramHashMap.putAll(temp);
    }

    @Override
    protected Object readCacheFromDisk() {
        return null;
    }

    @Override
    protected void writeCache2Disk(Object object) {

    }

    @Override
    protected synchronized Object parseJson(String result) {
        CoinNumEntity coinnumEntity = null;
        try {
            // A fresh entity is put in the field before parsing, so a parse error leaves it there
            // while null is returned.
            mCoinNumEntity = new CoinNumEntity();
            mCoinNumEntity.parseJson(result);
            coinnumEntity = mCoinNumEntity;
        } catch (Exception e) {
            LogUtil.e(TAG, "mCoinNumEntity parse error ");
        }
        return coinnumEntity;
    }

    @Override
    protected synchronized boolean hasDataEntity() {
        return mCoinNumEntity != null;
    }

    @Override
    protected String getToken() {
        return "token_cache_sysmsg";
    }

    @Override
    protected int getStatusCode() {
        // Gives 1 if no entity was parsed or it has no status.
        return mCoinNumEntity != null && mCoinNumEntity.getStatus() != null ? mCoinNumEntity.getStatus().getCode() : 1;
    }

    @Override
    protected String getErrorMsg() {
        return mCoinNumEntity != null && mCoinNumEntity.getStatus() != null && mCoinNumEntity.getStatus().getMsg() != null ? (mCoinNumEntity.getStatus().getMsg().toString()) : "";
    }
}
