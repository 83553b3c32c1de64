/*
 * Interface that tells the loader how to put a fetched bitmap or drawable on a view of type T, and
 * how to read back the drawable the view currently shows.
 */
package com.baidu.commonx.base.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * com.baidu.commonx.base.bitmap.callback
 * <p/>
 * 如果取到bitmap,如何set到对应的view上
 */
public interface BitmapSetter<T extends View> {
    void setBitmap(T targetView, Bitmap bitmap);

    void setDrawable(T targetView, Drawable drawable);
    Drawable getDrawable(T targetView);
}
