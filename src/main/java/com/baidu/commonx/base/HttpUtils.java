/*
 * Wraps HTTP calls for callers. The send overloads build an HttpRequest and pass it to
 * sendRequest, which creates an HttpHandler, starts it and returns it so the caller can check its
 * state or cancel it. download does the same with a GET request and a target path, so the handler
 * writes the body to that file. sendSyncRequest instead runs on the calling thread and returns the
 * body stream. It turns a status of 300 or more, or any IOException, into an HttpException.
 */
package com.baidu.commonx.base;

import com.baidu.commonx.base.exception.HttpException;
import com.baidu.commonx.base.http.HttpHandler;
import com.baidu.commonx.base.http.RequestParams;
import com.baidu.commonx.base.http.ResponseStream;
import com.baidu.commonx.base.http.callback.RequestCallBack;
import com.baidu.commonx.base.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * HTTP 客户端：异步请求与下载的回调在主线程执行；sendRequest、sendSyncRequest、download 可由子类覆盖以加入公共参数
 */
public class HttpUtils {

    /**
     * 响应不做缓存，保留此设置以兼容调用方
     */
    public HttpUtils configHttpCacheSize(int httpCacheSize) {
        // The size is ignored; returning this lets chained configuration calls keep working.
        return this;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        // Passes null params, so the call goes through the four-argument send and then
        // sendRequest.
        return send(method, url, null, callBack);
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
            RequestCallBack<T> callBack) {
        return sendRequest(new HttpRequest(method, url), params, callBack);
    }

    public <T> HttpHandler<T> sendRequest(HttpRequest request, RequestParams params, RequestCallBack<T> callBack) {
        // A null target selects HttpHandler's text mode, so the result is the response body
        // decoded as UTF-8.
        HttpHandler<T> handler = new HttpHandler<T>(request, params, null, callBack);
        handler.execute();
        return handler;
    }

    /**
     * 在当前线程发出请求，返回响应体；状态码不小于300或连接出错时抛出 HttpException
     */
    public ResponseStream sendSyncRequest(HttpRequest request, RequestParams params) throws HttpException {
        try {
            HttpURLConnection conn = request.execute(params);
            int code = conn.getResponseCode();
            if (code >= 300) {
                // For example, a 404 gives the message "404 " followed by the server's reason
                // phrase.
                String message = code + " " + conn.getResponseMessage();
                // The connection is disconnected before throwing because the caller never receives
                // it on this path.
                conn.disconnect();
                throw new HttpException(message);
            }
            // On success the connection stays open, and the caller reads the body through the
            // returned stream.
            return new ResponseStream(conn.getInputStream());
        } catch (IOException e) {
            throw new HttpException(e.toString());
        }
    }

    /**
     * 以 GET 方式把 url 的内容下载到 target 文件
     */
    public HttpHandler<File> download(String url, String target, RequestParams params, RequestCallBack<File> callback) {
        // The path becomes the handler's target, so its result is a File rather than text.
        HttpHandler<File> handler = new HttpHandler<File>(new HttpRequest(HttpRequest.HttpMethod.GET, url), params,
                target, callback);
        handler.execute();
        return handler;
    }
}
