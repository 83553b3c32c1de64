/*
 * Loads remote images into Volley NetworkImageView widgets through one shared ImageLoader whose
 * cache checks memory first and then disk. getInstance lazily creates the single engine. Its
 * constructor builds a request queue on the application context, starts it, chains the memory
 * cache above the disk cache, and wraps both in the loader. The loadImage overloads differ in
 * placeholder handling and in whether caching is allowed. removeSameUrlCache evicts entries for a
 * URL through that same loader.
 */
package com.baidu.zuowen.common.imageengine;

import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.common.imageengine.cache.BaseImageCache;
import com.baidu.zuowen.common.imageengine.cache.ImageDiskCache;
import com.baidu.zuowen.common.imageengine.cache.ImageMemoryCache;

public class NetImageEngine {
    private static NetImageEngine instance;
    private RequestQueue mRequestQueue;
    
    private ImageLoader mLoader;
    private BaseImageCache mImageCache;
    
    
    private NetImageEngine () {
        mRequestQueue = Volley.newRequestQueue(ZuowenApplication.instance());
        mRequestQueue.start();
        //内存缓存 + 磁盘缓存
        mImageCache = new NetImageCacheBuilder()
        .setTopLevelCache(ImageMemoryCache.class)
        .setLowerCache(ImageDiskCache.class)
        .createImageCache();
        // Every loadImage call goes through this one loader, so all views share the same queue and
        // chained cache.
        mLoader = new ImageLoader(mRequestQueue, mImageCache);
    }
    
    public static NetImageEngine getInstance(){
        if(instance == null){
            // The engine is created on the first call, and later calls return that same instance.
            instance = new NetImageEngine();
        }
        return instance;
    }
    /**
     * 不推荐使用该方法
     * @param iv
     * @param url
     */
    public void loadImage(NetworkImageView iv, String url){
        // A null or empty URL is ignored, so the view's current image is left as it was.
        if(!TextUtils.isEmpty(url)){
            iv.setImageUrl(url, mLoader,true);
        }
    }
    
    /**
     * 根据服务器返回的url的不同加载图片
     * @param defaultImgId 设置默认图ID
     * @param iv 显示图片的控件
     * @param url 图片的请求地址
     */
    public void loadImage(int defaultImgId, NetworkImageView iv, String url){
        //需要判空操作
        if(iv != null){
            // A null URL is replaced with an empty string, so setImageUrl is still called with a
            // non-null value after the placeholders are set.
            String imageUrl = url == null?"":url;
            iv.setDefaultImageResId(defaultImgId);
            // The same resource serves as the placeholder while loading and as the fallback when
            // loading fails.
            iv.setErrorImageResId(defaultImgId);
            iv.setImageUrl(imageUrl, mLoader, true);
        }
    }
    
    /**
     * 根据服务器返回的url的不同加载图片
     * @param isCache true 允许缓存 ；false 不允许缓存。
     * @param defaultImgId 设置默认图ID
     * @param iv 显示图片的控件
     * @param url 图片的请求地址
     */
    public void loadImage(boolean isCache, int defaultImgId, NetworkImageView iv, String url){
        //需要判空操作
        if(iv != null){
            String imageUrl = url == null?"":url;
            iv.setDefaultImageResId(defaultImgId);
            iv.setErrorImageResId(defaultImgId);
            iv.setImageUrl(imageUrl, mLoader, isCache);
        }
    }
    
    /**
     * <h1>清除相关缓存信息</h1>
     * @param url
     */
    public void removeSameUrlCache(String url){
        // An empty URL leaves every cache level untouched.
        if(!TextUtils.isEmpty(url) && mLoader != null){
            mLoader.removeSameUrlCache(url);
        }
    }

}
