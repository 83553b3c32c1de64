/*
 * Base for request tasks. BaseNetRequestHandler calls its hooks for the preference key, request
 * entity, cache, parsing, token, status and error message; subclasses override them, and the
 * defaults return empty, zero or null values.
 */
package com.baidu.zuowen.base;

import com.baidu.commonx.base.HttpUtils;
import com.baidu.zuowen.net.HttpRequestEntity;

import java.util.HashMap;

public class BaseTaskBody {
    public static final int GET_HTTP_REQUEST_TYPE = 0;
    public static final int POST_HTTP_REQUEST_TYPE = 1;
    /**
     * Per-instance request type read by getRequestType; GET unless a subclass changes it.
     */
    public int TASK_REQUEST_TYPE = GET_HTTP_REQUEST_TYPE;//默认是Get 方式
    protected HashMap<String, String> urlparams = new HashMap<String, String>();
    protected HttpUtils httpUtils = new HttpUtils();
    public int taskType;

    protected String getPreferenceKey() {
        return "";
    }

    protected int getRequestType() {
        return TASK_REQUEST_TYPE;
    }

    protected HttpRequestEntity buildRequestEntity() {
        return null;
    }

    protected Object readCacheFromDisk() {
        return null;
    }

    protected void writeCache2Disk(Object object) {
    }

    protected synchronized Object parseJson(String jsonString) {
        return null;
    }

    protected synchronized boolean hasDataEntity() {
        return false;
    }

    protected String getToken() {
        return "";
    }

    protected int getStatusCode() {
        return 0;
    }

    protected String getErrorMsg() {
        return "";
    }

    /**
     * Replaces any earlier params rather than merging; a null map leaves the params empty.
     */
    public void buildRequestParam(HashMap<String, String> localParams) {
        if (null == urlparams) {
            urlparams = new HashMap<String, String>();
        } else {
            urlparams.clear();
        }
        if (localParams != null) {
            urlparams.putAll(localParams);
        }
    }

    public HashMap<String, String> getURLParams() {
        return urlparams;
    }

    /**
     * Equal when request type and param contents match; taskType is not compared, so two tasks
     * with equal params count as the same.
     */
    public boolean isSameType(BaseTaskBody task) {
        return task != null && this.TASK_REQUEST_TYPE == task.TASK_REQUEST_TYPE
                && this.urlparams.equals(task.getURLParams());
    }
}
