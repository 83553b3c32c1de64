/*
 * Collects a request's headers, query parameters, text body fields and file or stream body fields
 * in insertion order; the request builder reads them through the getters. The text lists allow
 * duplicate names. File and stream fields are keyed by name, so adding the same name again
 * replaces the earlier entry. format turns any name-value list into a URL-encoded string, and
 * toString applies it to the query parameters.
 */
package com.baidu.commonx.base.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求参数：请求头、查询串参数和请求体参数。请求体中有文件或流时按 multipart/form-data 发送。
 */
public class RequestParams {

    private final List<NameValuePair> headers = new ArrayList<NameValuePair>();
    private final List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();
    private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
    /**
     * 文件（File）或流（InputStream）类型的请求体参数
     */
    private final Map<String, Object> fileParams = new LinkedHashMap<String, Object>();
    /**
     * Holds lengths for stream fields only, keyed like fileParams; File fields have no entry here.
     */
    private final Map<String, Long> streamLengths = new LinkedHashMap<String, Long>();

    public void addHeader(String name, String value) {
        headers.add(new BasicNameValuePair(name, value));
    }

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, File file) {
        fileParams.put(name, file);
    }

    /**
     * @param length 流中要发送的字节数，小于0时发送到流结束
     */
    public void addBodyParameter(String name, InputStream stream, long length) {
        fileParams.put(name, stream);
        // The length is stored separately from the stream, and getStreamLength reads it back by
        // the same name.
        streamLengths.put(name, length);
    }

    public List<NameValuePair> getHeaders() {
        return headers;
    }

    public List<NameValuePair> getQueryStringParams() {
        return queryStringParams;
    }

    public List<NameValuePair> getBodyParams() {
        return bodyParams;
    }

    public Map<String, Object> getFileParams() {
        return fileParams;
    }

    public long getStreamLength(String name) {
        Long length = streamLengths.get(name);
        // Names with no recorded length, including File fields, give -1, the same value that means
        // send until the end of the stream.
        return length == null ? -1 : length;
    }

    /**
     * 把参数编码为 "k1=v1&k2=v2" 形式（UTF-8 URL编码）
     */
    public static String format(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (NameValuePair pair : params) {
                // A separator goes before every pair except the first, so an empty list formats as
                // an empty string.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
                // A null value still emits the name with an empty value, so [a=1, b=null] gives
                // "a=1&b=". Encoding turns q="a b&c" into "q=a+b%26c".
                if (pair.getValue() != null) {
                    sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // The Java platform always supports UTF-8, so this branch exists only to satisfy the
            // checked exception.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /**
     * 查询串参数编码后的 "k1=v1&k2=v2"，可直接拼在 url 的 "?" 之后
     */
    @Override
    public String toString() {
        return format(queryStringParams);
    }
}
