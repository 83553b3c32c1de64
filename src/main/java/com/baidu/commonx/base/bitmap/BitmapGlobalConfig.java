/*
 * Shared settings for bitmap loading: a disk cache path and one DefaultDownloader bound to the
 * application context, both fixed when the object is built.
 */
package com.baidu.commonx.base.bitmap;

import android.content.Context;

import com.baidu.commonx.base.bitmap.download.DefaultDownloader;
import com.baidu.commonx.base.bitmap.download.Downloader;

/**
 * 图片加载的全局设置：磁盘缓存目录和下载器
 */
public class BitmapGlobalConfig {

    private final String diskCachePath;
    private final Downloader downloader;

    private BitmapGlobalConfig(Context context, String diskCachePath) {
        this.diskCachePath = diskCachePath;
        this.downloader = new DefaultDownloader();
        this.downloader.setContext(context);
    }

    public static BitmapGlobalConfig getInstance(Context context, String diskCachePath) {
        // Each call builds a new instance rather than reusing one. The application context is
        // passed so that the downloader does not hold on to an activity.
        return new BitmapGlobalConfig(context.getApplicationContext(), diskCachePath);
    }

    public String getDiskCachePath() {
        return diskCachePath;
    }

    public Downloader getDownloader() {
        return downloader;
    }
}
