/*
 * Hooks that a bitmap loader calls around a single load. onPreLoad and onLoadStarted are empty by
 * default and optional to override. Subclasses must handle completion, which passes the bitmap and
 * its BitmapLoadFrom value, and failure.
 */
package com.baidu.commonx.base.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.baidu.commonx.base.bitmap.BitmapDisplayConfig;

/**
 * 图片加载回调，全部在主线程执行。container 可以为null（只下载不显示）。
 */
public abstract class BitmapLoadCallBack<T extends View> {

    /**
     * 开始查找图片之前
     */
    public void onPreLoad(T container, String uri, BitmapDisplayConfig config) {
    }

    /**
     * 开始从内存、磁盘或网络取图片
     */
    public void onLoadStarted(T container, String uri, BitmapDisplayConfig config) {
    }

    /**
     * container may be null when the image is only downloaded, so implementations must check it
     * before displaying the bitmap.
     */
    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
            BitmapLoadFrom from);

    /**
     * @param drawable 设置中的加载失败图片，可能为null
     */
    public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
