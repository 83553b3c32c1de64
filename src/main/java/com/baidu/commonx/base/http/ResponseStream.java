/*
 * Wraps a response body stream; every read, skip and close passes straight through to the wrapped
 * stream.
 */
package com.baidu.commonx.base.http;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * 同步请求成功时的响应体，读完后由调用方关闭
 */
public class ResponseStream extends FilterInputStream {

    public ResponseStream(InputStream in) {
        super(in);
    }
}
