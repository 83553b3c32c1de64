/*
 * Base class for chained image caches. Each level can hold a lower-level cache, and the getBitmap,
 * putBitmap and removeCache methods here only forward to that level, so a subclass handles its own
 * store and then calls up to reach the next one. getInstance keeps one cache object across
 * activity recreation by storing it in a headless retained fragment, found by a tag taken from the
 * class name. If a cache was stored there earlier, getInstance returns it.
 */
package com.baidu.zuowen.common.imageengine.cache;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.android.volley.toolbox.ImageLoader;

/**
 * 图片缓存基类，可以挂接下一级缓存<br>
 * ImageMemoryCache，ImageDiskCache继承本类<br>
 */
public abstract class BaseImageCache implements ImageLoader.ImageCache {

    /**
     * Null until setLowerCache receives a non-null cache. While it is null, lookups here miss and
     * writes and removals are dropped.
     */
    private BaseImageCache mLowerLevelCache; // backup cache
    abstract String getFragmentTag();

    /**
     * 从保留的碎片中取出缓存对象
     *
     * @param fragmentManager 用于查找或创建保留碎片的FragmentManager
     * @return 保留碎片中的缓存对象
     */
    public ImageLoader.ImageCache getInstance(FragmentManager fragmentManager) {
        RetainFragment retainFragment = findOrCreateRetainFragment(fragmentManager);
        // The cast result is null on the first call for a fragment, and this cache is stored then.
        ImageLoader.ImageCache imageCache = (ImageLoader.ImageCache) retainFragment.getObject();
        // On the first call for this tag the fragment holds nothing, so this instance is stored.
        // Later calls return the stored object, even when it is a different instance from this
        // one.
        if (imageCache == null) {
            imageCache = this;
            retainFragment.setObject(imageCache);
        }
        // TAG is assigned only after the first lookup. Before that, findOrCreateRetainFragment
        // falls back to the simple class name, which ImageMemoryCache also returns here.
        TAG = getFragmentTag();
        return imageCache;
    }

    @Override
    public Bitmap getBitmap(String url) {
        if (mLowerLevelCache != null && !TextUtils.isEmpty(url)) {
           return mLowerLevelCache.getBitmap(url);
        }
        return null;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        if (mLowerLevelCache != null && !TextUtils.isEmpty(url) && bitmap != null) {
            mLowerLevelCache.putBitmap(url, bitmap);
        }
    }

    public void setLowerCache(BaseImageCache lowerCache) {
        // A null argument is ignored, so this method cannot clear an existing link.
        if (lowerCache != null) {
            this.mLowerLevelCache = lowerCache;
        }
    }

    @Override
    public void removeCache(String url) {
        if (!TextUtils.isEmpty(url) && mLowerLevelCache != null) {
            mLowerLevelCache.removeCache(url);
        }
    }

    private String TAG;

    /**
     * 查找或创建缓存片段
     *
     * @param fm FragmentManager
     * @return 缓存片段
     */
    private RetainFragment findOrCreateRetainFragment(FragmentManager fm) {
        //ImageDiskCache 和 ImageMemoryCache分别进行了单独缓存
        if(TextUtils.isEmpty(TAG)){
            // Each subclass has a different simple name, so ImageMemoryCache and ImageDiskCache
            // each get their own retained fragment.
            TAG = getClass().getSimpleName();
        }
        RetainFragment retainFragment = (RetainFragment) fm.findFragmentByTag(TAG);
        if (retainFragment == null) {
            retainFragment = new RetainFragment();
            // commitAllowingStateLoss allows this to run after the activity state is saved. The
            // commit runs asynchronously, so a second lookup before it executes will not yet find
            // this fragment.
            fm.beginTransaction().add(retainFragment, TAG).commitAllowingStateLoss();
        }
        return retainFragment;
    }

    /**
     * 一个在页面发生旋转时保留的碎片，用来保存缓存对象。<br>
     */
    public static class RetainFragment extends Fragment {
        private Object mObject;

        /**
         * 空构造函数，为了 {@link FragmentManager} 实例
         */
        public RetainFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // 保持方向变化
            setRetainInstance(true);
        }

        /**
         * 在这个碎片中保存一个对象，以便在配置更改之间进行检索
         *
         * @param object 要存储的对象
         */
        public void setObject(Object object) {
            mObject = object;
        }

        /**
         * 获取对象
         */
        public Object getObject() {
            return mObject;
        }

    }
}
