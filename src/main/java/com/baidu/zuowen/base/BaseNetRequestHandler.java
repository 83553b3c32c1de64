/*
 * Fetches data for one BaseModel through a BaseTaskBody, one task at a time. getData stores the
 * task and its saved token, starts a background disk-cache read when the model has no result yet,
 * and sends the HTTP request. The callback parses the reply through the task body, writes the
 * cache and notifies the model, then marks the handler idle and calls model.next. The cache reader
 * and the callback share mTaskHasDone, so cached data reaches the model only while the request is
 * still pending.
 */
package com.baidu.zuowen.base;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.commonx.base.exception.HttpException;
import com.baidu.commonx.base.http.ResponseInfo;
import com.baidu.commonx.base.http.callback.RequestCallBack;
import com.baidu.commonx.base.http.client.HttpRequest;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.common.CommonSettings;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;
import com.baidu.zuowen.net.HttpRequestEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BaseNetRequestHandler {
    /**
     * Codes passed to the model; onSuccess compares the task's status code with CODE_SUCCESS, and
     * the handler's own failures use code 1, which equals CODE_FAIL_STATUS.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAIL_STATUS = 1;// 根据服务器返回的status判断
    public static final int CODE_FAIL_NO_LOGIN = 2;
    public static final int CODE_FAIL_INVALID_PARAMS = 3;//客户端接口参数不正确
    public static final int CODE_FAIL_PERMISSION_DENIED = 4;
    public static final int CODE_FAIL_SPAM = 5;
    public static final int CODE_FAIL_DELETED = 6;

    /**
     * Starts true so isIdle reports idle before any task; volatile because the cache reader checks
     * it from a background thread.
     */
    private volatile boolean mTaskHasDone = true;
    private BaseModel mModel;
    /**
     * Token saved under the task's preference key, read when the task starts; onSuccess compares
     * it with the task's current token.
     */
    private String mToken = "";
    AppPreferenceHelper mPreferenceHelper = AppPreferenceHelper.getInstance(ZuowenApplication.instance());
    private BaseTaskBody mTaskBody;
    private NetWorkRequestCallback mNetWorkRequestCallback;

    public BaseNetRequestHandler(BaseModel model) {
        this.mNetWorkRequestCallback = new NetWorkRequestCallback();
        this.mModel = model;
    }

    /**
     * A null task reuses the previous mTaskBody, so the first call must pass a non-null task.
     */
    public void getData(BaseTaskBody task) {
        mTaskHasDone = false;
        if (null != task) {
            mTaskBody = task;
        }
        // Reading the token must come before getDataFromNet, which blanks the same preference.
        if(!TextUtils.isEmpty(mTaskBody.getPreferenceKey())){
            mToken = mPreferenceHelper.getString(mTaskBody.getPreferenceKey(),"");
        }
        // The cache read runs in parallel with the network request, not before it.
        if (!mModel.hasResult()) {
            new ReadCacheFromTask().execute();
        }
        getDataFromNet();
    }

    private void getDataFromNet() {
        // The stored token stays blank until onSuccess stores the task's new token.
        if(!TextUtils.isEmpty(mTaskBody.getPreferenceKey())){
            mPreferenceHelper.putString(mTaskBody.getPreferenceKey(),"");
        }
        HttpRequestEntity entity = mTaskBody.buildRequestEntity();
        // Params set through buildRequestParam are copied one by one into the entity's request
        // params.
        HashMap<String, String> params = mTaskBody.getURLParams();
        if (null != params) {
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                entity.putParam(entry.getKey(), entry.getValue());
            }

        }
        if (null != entity) {
            // send the request
            switch (mTaskBody.getRequestType()) {
                case BaseTaskBody.GET_HTTP_REQUEST_TYPE: {
                    // disable the http cache
                    mTaskBody.httpUtils.configHttpCacheSize(0);
                    mTaskBody.httpUtils.send(HttpRequest.HttpMethod.GET, entity.getUrl(), entity.getRequestParams(),
                            mNetWorkRequestCallback);
                }
                break;
                // Any other request type sends nothing, so no callback fires, mTaskHasDone stays
                // false and model.next is never called.
                case BaseTaskBody.POST_HTTP_REQUEST_TYPE: {
                    mTaskBody.httpUtils.configHttpCacheSize(0);
                    mTaskBody.httpUtils.send(HttpRequest.HttpMethod.POST, entity.getUrl(),
                            entity.getRequestParams(), mNetWorkRequestCallback);
                }
                break;
            }
        }
    }

    private final class NetWorkRequestCallback extends RequestCallBack<String> {

        public NetWorkRequestCallback() {
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            try {
                if (null != responseInfo && null != responseInfo.result
                        && responseInfo.result.length() > 0) {
                    String jsonString = responseInfo.result;
                    Object parsed = null;
                    // Read before parseJson, so it reflects whether the task held data before this
                    // response was parsed.
                    boolean hasReadCache = mTaskBody.hasDataEntity();
                    parsed = mTaskBody.parseJson(jsonString);
                    String errMsg = mTaskBody.getErrorMsg();
                    // Success needs both status 0 and a non-null parse result; otherwise the model
                    // gets the task's status code and its error message, or an empty string.
                    if (mTaskBody.getStatusCode() == CODE_SUCCESS && null != parsed) {
                        mTaskBody.getStatusCode();
                        //token为空、与当前task的token不同或者没有读取过缓存时，写缓存并通知成功
                        if (TextUtils.isEmpty(mToken) || mToken != mTaskBody.getToken() || !hasReadCache) {
                            mTaskBody.writeCache2Disk(parsed);
                            mModel.notifySuccess(mTaskBody.getStatusCode(), parsed);
                            // Saved after notifying, so the next getData reads this token.
                            mPreferenceHelper.putString(mTaskBody.getPreferenceKey(),mTaskBody.getToken());
                        }
                    } else {
                        //网络连接正常，但是obj为null或者status不为0，通知失败
                        if (mModel != null) {
                            mModel.notifyFail(mTaskBody.taskType, mTaskBody.getStatusCode(), errMsg != null ? errMsg : "");
                        }
                    }
                } else {
                    //网络连接正常，但是数据异常，为空，通知失败
                    if (mModel != null) {
                        mModel.notifyFail(mTaskBody.taskType, 1, "数据返回异常");
                    }
                }
            } catch (Exception e) {
                if (mModel != null) {
                    mModel.notifyFail(mTaskBody.taskType, 1, "数据解析错误");
                }
            }
            // Marked done before next, so the model sees this handler as idle when it picks the
            // next task.
            mTaskHasDone = true;
            //Model基类处于空闲状态，要处理下一个任务
            if (mModel != null) {
                mModel.next(mTaskBody);
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // In debug builds with a non-empty message, the message is appended after a colon.
            String tips = "网络连接失败";
            if (CommonSettings.DEBUG && !TextUtils.isEmpty(msg)) {
                tips = "网络连接失败:" + msg;
            }

            mModel.notifyFail(mTaskBody.taskType, mTaskBody.getStatusCode(),tips + "");
            mTaskHasDone = true;
            if (mModel != null) {
                mModel.next(mTaskBody);
            }
        }
    }

    public boolean isIdle() {
        return mTaskHasDone;
    }

    private class ReadCacheFromTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on the AsyncTask background thread, so notifySuccess is also called off the
            // main thread here.
            Object cached = mTaskBody.readCacheFromDisk();
            // Skipped once the network callback has set mTaskHasDone, so a cache read finishing
            // after the network result is dropped.
            if (!mTaskHasDone) {
                if (cached != null) {
                    if (null != mModel) {
                        mModel.notifySuccess(BaseNetRequestHandler.CODE_SUCCESS, cached);
                    }
                } else {
                    //删除"当前页面"的preference信息
                    mPreferenceHelper.putString(mTaskBody.getPreferenceKey(),"");
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
