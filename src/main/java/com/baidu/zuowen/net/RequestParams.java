/*
 * Collects query parameters in insertion order and joins them into a UTF-8, URL-encoded string.
 */
package com.baidu.zuowen.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * H5 页面地址的参数：同名参数后放的替换先放的，toString 给出 "k1=v1&k2=v2"（UTF-8 编码）。
 */
public class RequestParams {

    /**
     * Insertion order is kept, and putting an existing key replaces the value but keeps its first
     * position: a=1, b=2, a=3 gives "a=3&b=2".
     */
    private final Map<String, String> mParams = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        mParams.put(key, value);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // A null value becomes an empty string, giving "key="; URLEncoder turns a space
                // into "+".
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() != null ? entry.getValue() : "", "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
