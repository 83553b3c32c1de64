/*
 * Top cache level that keeps bitmaps in an LruCache keyed by URL. On a miss it falls back to the
 * lower cache through BaseImageCache, and it writes each new bitmap to both levels.
 */
package com.baidu.zuowen.common.imageengine.cache;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.baidu.zuowen.common.imageengine.cache.libcore.LruCache;

/**
 * 内存中存放的bitmap列表<br>
 * 缓存大小：缓存的大小1024 * 1024 * 10（10M）  <br>
 *
 */
public class ImageMemoryCache extends BaseImageCache {

    LruCache<String, Bitmap> /*根据URL,找到缓存位图*/cache;

    public ImageMemoryCache() {
         cache = new LruCache<String, Bitmap>(10 * 1024 * 1024);
    }

    @Override
    public Bitmap getBitmap(String url) {
        // memory cache (first-level)
        Bitmap bitmap = cache.get(url);
        if (bitmap == null) {
            //if you have lower-level cache
            bitmap = super.getBitmap(url);
        }
        return bitmap;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        // The lower level is written first. The superclass skips it for an empty URL or a null
        // bitmap, but the memory put below still runs.
        super.putBitmap(url, bitmap);
        cache.put(url, bitmap);
    }

    @Override
    String getFragmentTag() {
        return getClass().getSimpleName();
    }
    @Override
    public void removeCache(String url){
        if(!TextUtils.isEmpty(url)){
            cache.remove(url);
        }
        // Removal continues down the chain whether or not the URL was held in memory.
        super.removeCache(url);
    }
    @Override
    public void removeSameUrlCache(String url){
        if(!TextUtils.isEmpty(url)){
            cache.removeSameUrlCache(url);
        }
        // Lower levels receive a plain removeCache for the exact URL, not the same-URL variant
        // used on the memory cache.
        super.removeCache(url);
    }
}
