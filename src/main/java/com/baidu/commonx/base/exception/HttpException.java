/*
 * Checked exception for network failures; HttpUtils and HttpHandler build it from a status line or
 * from a caught exception's text.
 */
package com.baidu.commonx.base.exception;

/**
 * 网络请求失败：连接或读写出错，或服务器返回了错误状态码
 */
public class HttpException extends BaseException {
    private static final long serialVersionUID = 1L;

    public HttpException(String detailMessage) {
        super(detailMessage);
    }
}
