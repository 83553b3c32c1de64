package com.baidu.commonx.hybrid.bridge;

/**
 * 桥接方法中回调参数的类型标记：参数为此类型时方法标识符中记为 "_F"
 */
public interface WKHCallback {
}
