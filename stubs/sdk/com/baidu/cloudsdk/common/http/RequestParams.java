// Stand-in for the outside social share SDK (com.baidu.cloudsdk): the parameters of a request; the app builds them in an unused method only, so none are kept.
package com.baidu.cloudsdk.common.http;

public class RequestParams {

    public void put(String key, String value) {
    }
}
