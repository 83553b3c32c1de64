// Stand-in for the outside social share SDK (com.baidu.cloudsdk): the parameters of a request.
package com.baidu.cloudsdk.common.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public RequestParams() {
    }

    public void put(String key, String value) {
        params.put(key, value);
    }
}
