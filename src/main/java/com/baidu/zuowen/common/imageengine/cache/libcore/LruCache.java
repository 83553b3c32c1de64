/*
 * Extends the platform LruCache so that Bitmap values weigh their pixel bytes and other values
 * weigh 1, letting maxSize act as a byte budget for bitmaps.
 */
package com.baidu.zuowen.common.imageengine.cache.libcore;

import android.graphics.Bitmap;

/**
 * 最近最少使用缓存；位图按字节计大小，其他值按个数计。另可按地址清除。
 */
public class LruCache<K, V> extends android.util.LruCache<K, V> {

    public LruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(K key, V value) {
        if (value instanceof Bitmap) {
            // Example: 100 rows of 400 bytes count as 40000.
            return ((Bitmap) value).getRowBytes() * ((Bitmap) value).getHeight();
        }
        return 1;
    }

    /** 去掉键以该地址结尾的所有项 */
    public void removeSameUrlCache(String url) {
        // The loop runs over a snapshot copy, so removing entries inside it is allowed.
        for (K key : snapshot().keySet()) {
            if (String.valueOf(key).endsWith(url)) {
                remove(key);
            }
        }
    }
}
