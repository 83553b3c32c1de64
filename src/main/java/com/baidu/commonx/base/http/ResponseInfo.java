/*
 * Holds what a successful request hands its callback: the typed result, the HTTP status code and
 * the header length, or -1 when absent.
 */
package com.baidu.commonx.base.http;

/**
 * 请求成功时交给回调的结果
 */
public class ResponseInfo<T> {
    /**
     * 响应内容：字符串请求为响应体文本，下载为目标文件
     */
    public T result;
    public int statusCode;
    /**
     * 响应头给出的长度，未给出时为-1
     */
    public long contentLength;

    public ResponseInfo(T result, int statusCode, long contentLength) {
        this.result = result;
        this.statusCode = statusCode;
        this.contentLength = contentLength;
    }
}
