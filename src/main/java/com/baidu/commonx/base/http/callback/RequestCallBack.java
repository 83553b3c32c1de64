/*
 * Declares the hooks of a network request callback: start, cancel and progress default to doing
 * nothing, while success and failure must be implemented by every subclass.
 */
package com.baidu.commonx.base.http.callback;

import com.baidu.commonx.base.exception.HttpException;
import com.baidu.commonx.base.http.ResponseInfo;

/**
 * 网络请求回调，全部在主线程执行
 */
public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    public void onCancelled() {
    }

    /**
     * @param total 总长度，未知时为-1
     * @param current 已读取的长度
     */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
