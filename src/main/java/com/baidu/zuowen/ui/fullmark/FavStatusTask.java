/*
 * Sends a favourite-status request to the getfavstatus endpoint and turns the JSON reply into a
 * FavStatusEntity. Parameters given through buildRequestParam replace any earlier ones.
 * buildRequestEntity copies them onto the request and then empties the map, so each request needs
 * its own buildRequestParam call first. parseJson stores the entity, which hasDataEntity,
 * getStatusCode and getErrorMsg then read.
 */
package com.baidu.zuowen.ui.fullmark;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.fullmark.data.favstatus.FavStatusEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class FavStatusTask extends BaseTaskBody {
    public static int TASK_TYPE;
    private final String TAG = FavStatusTask.class.getName();
    private FavStatusEntity mFavStatusEntity;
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
                ServerUrlConstant.SERVER_BASE_URL(), "/zuowenapi/getfavstatus");
        Set<String> keyset = paramHashMap.keySet();
        Iterator<String> iterator = keyset.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            requestEntity.putParam(key, paramHashMap.get(key));
        }
        // After this clear, a second request without new parameters goes out with none.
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
        // The caller's pairs are copied, so later changes to that map do not reach this request.
        paramHashMap.putAll(temp);
    }

    @Override
    protected synchronized Object parseJson(String result) {
        try {
            mFavStatusEntity = new FavStatusEntity();
            mFavStatusEntity.parseJson(result);
            return mFavStatusEntity;
        } catch (Exception e) {
            // Parse errors are logged and give a null result.
            LogUtil.e(TAG, "mFavStatusEntity parse error");
            return null;
        }
    }

    @Override
    protected synchronized boolean hasDataEntity() {
        return mFavStatusEntity != null;
    }

    @Override
    protected String getToken() {
        return "";
    }

    @Override
    protected int getStatusCode() {
        // Returns 1 when no entity or no status exists; otherwise returns the server's code.
        return (mFavStatusEntity == null || mFavStatusEntity.getStatus() == null) ? 1
                : mFavStatusEntity.getStatus().getCode();
    }

    @Override
    protected String getErrorMsg() {
        // Returns empty text unless a status message was parsed.
        return (mFavStatusEntity == null || mFavStatusEntity.getStatus() == null
                || mFavStatusEntity.getStatus().getMsg() == null) ? ""
                : mFavStatusEntity.getStatus().getMsg().toString();
    }

    @Override
    protected String getPreferenceKey() {
        return "";
    }

}
