package com.baidu.commonx.base.bitmap.callback;

/**
 * com.baidu.commonx.base.bitmap.callback
 * <p/>
 * 加载框架标记从什么地方加载了bitmap
 */
public enum BitmapLoadFrom {
    // 内存
    MEMORY_CACHE,
    // 磁盘
    DISK_CACHE,
    // 从外部url
    URI
}
