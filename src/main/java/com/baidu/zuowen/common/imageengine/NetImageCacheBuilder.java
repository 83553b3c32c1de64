/*
 * Builds a two-level image cache from class objects. createImageCache instantiates the top class,
 * then, if a lower class was set, instantiates it and attaches it below the top one. Both classes
 * need an accessible no-argument constructor; a reflection failure or an unset top class is thrown
 * as IllegalStateException.
 */
package com.baidu.zuowen.common.imageengine;

import com.baidu.zuowen.common.imageengine.cache.BaseImageCache;

/**
 * 组装两级图片缓存：建出上一级和下一级缓存（无参构造），把下一级挂在上一级后面。
 */
public class NetImageCacheBuilder {

    private Class<? extends BaseImageCache> mTopLevelCache;
    private Class<? extends BaseImageCache> mLowerCache;

    public NetImageCacheBuilder setTopLevelCache(Class<? extends BaseImageCache> topLevelCache) {
        mTopLevelCache = topLevelCache;
        return this;
    }

    public NetImageCacheBuilder setLowerCache(Class<? extends BaseImageCache> lowerCache) {
        mLowerCache = lowerCache;
        return this;
    }

    public BaseImageCache createImageCache() {
        try {
            BaseImageCache top = mTopLevelCache.newInstance();
            if (mLowerCache != null) {
                top.setLowerCache(mLowerCache.newInstance());
            }
            return top;
        } catch (Exception e) {
            throw new IllegalStateException("cannot create image cache", e);
        }
    }
}
