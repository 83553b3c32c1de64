/*
 * Interface for a step that builds the bitmap to use from a raw one, plus cloneNew returning
 * another factory.
 */
package com.baidu.commonx.base.bitmap.factory;

import android.graphics.Bitmap;

/**
 * com.baidu.commonx.base.bitmap.factory
 * <p/>
 * 创建bitmap的接口
 */
public interface BitmapFactory {
    // 工作方法
    public Bitmap createBitmap(Bitmap rawBitmap);

    public BitmapFactory cloneNew();
}
