package com.baidu.commonx.base.app;

/**
 * 通用的异步回调
 */
public interface ICallback {
    /**
     * 成功回调
     *
     * @param errorCode OK 的错误码
     * @param data      成功拿到的内容
     */
    void onSuccess(int errorCode, Object data);

    /**
     * 错误回调
     *
     * @param errorCode 失败的错误码
     * @param data      失败的信息
     */
    void onFail(int errorCode, Object data);

    /**
     * Status codes passed as errorCode: 0 on success, -1 as the generic failure.
     */
    int STATUS_CODE_SUCCESS = 0;
    int STATUS_CODE_DEFAULT_ERROR = -1;
}
