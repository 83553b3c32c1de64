/*
 * Content kinds a ShareAction carries; ShareExecutor dispatches url and image, and none matches
 * nothing.
 */
package com.baidu.commonx.social.type;

public enum ShareMediaType {

    none,

    url,

    image
}
