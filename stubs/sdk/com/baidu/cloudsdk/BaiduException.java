// Stand-in for the outside social share SDK (com.baidu.cloudsdk): why a share failed.
package com.baidu.cloudsdk;

public class BaiduException extends Exception {
    public BaiduException(String message) {
        super(message);
    }
}
