/*
 * Holds display options for one load; here that is only the drawable for a failed load, which
 * stays null until it is set.
 */
package com.baidu.commonx.base.bitmap;

import android.graphics.drawable.Drawable;

/**
 * 单次显示图片的设置
 */
public class BitmapDisplayConfig {

    private Drawable loadFailedDrawable;

    /**
     * 加载失败时显示的图片，也会交给 onLoadFailed 回调
     */
    public void setLoadFailedDrawable(Drawable loadFailedDrawable) {
        this.loadFailedDrawable = loadFailedDrawable;
    }

    public Drawable getLoadFailedDrawable() {
        return loadFailedDrawable;
    }
}
