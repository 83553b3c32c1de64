/*
 * Base for bitmap downloaders: subclasses implement downloadToStream and may override the default
 * expiry and timeouts. The context is not passed to the constructor; it is supplied afterwards
 * through setContext.
 */
package com.baidu.commonx.base.bitmap.download;

import android.content.Context;

import com.baidu.commonx.base.BitmapUtils;

import java.io.OutputStream;

/**
 * 图片下载器：把 uri 的内容写入输出流
 */
public abstract class Downloader {

    private Context context;

    /**
     * @return 成功时为内容的过期时间（毫秒），失败或取消时为-1
     */
    public abstract long downloadToStream(String uri, OutputStream outputStream, BitmapUtils.BitmapLoadTask<?> task);

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 服务器未给出过期时间时的缓存时长：30天
     */
    public long getDefaultExpiry() {
        // 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms. The long literal keeps the product from
        // overflowing int, whose maximum is about 2.1 billion.
        return 30L * 24 * 60 * 60 * 1000;
    }

    public int getDefaultConnectTimeout() {
        // Timeouts are in milliseconds: 15,000 here and for reads.
        return 15 * 1000;
    }

    public int getDefaultReadTimeout() {
        return 15 * 1000;
    }
}
