/*
 * Fetches the current user's own info from "/zuowenapi/getmyinfo" and passes it to the
 * BaseTaskBody hooks it overrides. Callers hand parameters to buildRequestParam, and
 * buildRequestEntity copies them into the request and then clears them, so each request needs
 * fresh parameters. parseJson stores the parsed MyUserInfoEntity in mUserInfo, and hasDataEntity,
 * getStatusCode, getErrorMsg and writeCache2Disk all read that field. Calling setReadCache(false)
 * turns off reading the disk cache.
 */
package com.baidu.zuowen.ui.user.model.task;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.user.data.userinfo.getinfo.MyUserInfoEntity;
import com.baidu.zuowen.utils.DiskCacheUtil;
import com.baidu.zuowen.utils.MyLogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class GetUserInfoTask extends BaseTaskBody {
    private static final String TAG = "GetUserInfoTask";

    public static int TASK_TYPE = 1;

    private HashMap<String, String> paramHashMap = new HashMap<String, String>();
    private MyUserInfoEntity mUserInfo;
    /**
     * When false, readCacheFromDisk returns null instead of the cached user info. It starts as
     * true.
     */
    private boolean isReadCache = true;

    public boolean isReadCache() {
        return isReadCache;
    }

    public void setReadCache(boolean isReadCache) {
        this.isReadCache = isReadCache;
    }

    @Override
    protected String getPreferenceKey() {
        return "token_cache_userotherInfo";
    }

    @Override
    protected int getRequestType() {
        return 0;
    }

    @Override
    protected HttpRequestEntity buildRequestEntity() {
        HttpRequestEntity requestEntity = new HttpRequestEntity(ServerUrlConstant.SERVER_BASE_URL(),
                    "/zuowenapi/getmyinfo");
        // Every stored pair becomes a request parameter. With no earlier buildRequestParam call,
        // the request carries none.
        Set<String> keyset = paramHashMap.keySet();
        Iterator<String> iterator = keyset.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            requestEntity.putParam(key, paramHashMap.get(key));
        }

        // Clearing drains the parameters, so a second buildRequestEntity with no new
        // buildRequestParam call sends the path with no parameters.
        paramHashMap.clear();
        return requestEntity;
    }

    @Override
    public void buildRequestParam(HashMap<String, String> temp) {
        // This replaces the stored parameters rather than merging: calling with {a=1} and then
        // with {b=2} leaves only b=2. A null temp makes putAll throw NullPointerException.
        if (paramHashMap == null) {
            paramHashMap = new HashMap<String, String>();
        } else {
            paramHashMap.clear();
        }
        paramHashMap.putAll(temp);
    }

    @Override
    protected Object readCacheFromDisk() {
        if (isReadCache) {
            return DiskCacheUtil.readUserBaseInfoCache();
        }
        return null;
    }

    @Override
    protected void writeCache2Disk(Object object) {
        // The argument is ignored. The method writes whatever mUserInfo holds from the last
        // parseJson, and writes nothing if no entity has been created yet.
        if (mUserInfo != null) {
            DiskCacheUtil.writeUserBaseData2Cache(mUserInfo);
        }
    }

    @Override
    protected synchronized Object parseJson(String result) {
        try {
            // The field is assigned before the entity parses. If MyUserInfoEntity.parseJson
            // throws, this method returns null, but mUserInfo keeps the new entity and
            // hasDataEntity reports true.
            mUserInfo = new MyUserInfoEntity();
            mUserInfo.parseJson(result);
            return mUserInfo;
        } catch (Exception e) {
            MyLogUtil.e(TAG, "mUserInfo  parse error");
            return null;
        }
    }

    @Override
    protected synchronized boolean hasDataEntity() {
        return mUserInfo != null;
    }

    @Override
    protected String getToken() {
        return "";
    }

    @Override
    protected int getStatusCode() {
        // Returns 1 when there is no entity or no status object. Otherwise the server's code is
        // passed through unchanged.
        return mUserInfo != null && mUserInfo.getStatus() != null ? mUserInfo.getStatus().getCode() : 1;
    }

    @Override
    protected String getErrorMsg() {
        // getMsg() is turned into text with toString(). Any null link in the chain yields an empty
        // message.
        return mUserInfo != null && mUserInfo.getStatus() != null && mUserInfo.getStatus().getMsg() != null
             ? mUserInfo.getStatus().getMsg().toString() : "";
    }
}
