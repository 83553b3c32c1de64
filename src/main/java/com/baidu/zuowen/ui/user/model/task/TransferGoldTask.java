/*
 * Builds a gold transfer request to the transfergold path from the parameters passed to
 * buildRequestParam, which are copied into the request and then cleared. The reply body is not
 * kept. parseJson returns null and hasDataEntity is false, while getStatusCode and getErrorMsg
 * return 0 and the empty string, whatever the server sends.
 */
package com.baidu.zuowen.ui.user.model.task;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.net.HttpRequestEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class TransferGoldTask extends BaseTaskBody {

    private final String TAG = TransferGoldTask.class.getName();
    private HashMap<String, String> paramHashMap = new HashMap<String, String>();

    @Override
    protected HttpRequestEntity buildRequestEntity() {

        HttpRequestEntity enity = new HttpRequestEntity(
                ServerUrlConstant.SERVER_BASE_URL(), "/zuowenapi/transfergold");

        Set<String> keyset = paramHashMap.keySet();

        Iterator<String> iterator = keyset.iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            enity.putParam(key, paramHashMap.get(key));
        }
        // Clearing makes each parameter set usable for one build only.
        paramHashMap.clear();

        return enity;
    }

    @Override
    protected int getRequestType() {
        return 0;
    }

    @Override
    public void buildRequestParam(HashMap<String, String> map) {
        if (paramHashMap == null) {
            paramHashMap = new HashMap<String, String>();
        } else {
            // Any earlier parameters are dropped, so only the keys in map are sent.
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
        return null;
    }

    @Override
    protected synchronized boolean hasDataEntity() {
        return false;
    }

    @Override
    protected String getToken() {
        return "";
    }

    @Override
    protected int getStatusCode() {
        // A fixed 0, since no reply is kept to read a code from.
        return 0;
    }

    @Override
    protected String getErrorMsg() {
        return "";
    }

}
