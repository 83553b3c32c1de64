/*
 * Keeps one process-wide instance with an LRU memory cache and a disk cache directory from
 * BitmapGlobalConfig. display checks the memory cache synchronously; on a miss it starts a
 * BitmapLoadTask. The task reads the disk file, or downloads into it, in the background, then
 * fills the memory cache and calls the callback. runningTasks links each container to its latest
 * task, so a new display cancels the previous one and a finished stale task does not unregister a
 * newer one.
 */
package com.baidu.commonx.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baidu.commonx.base.bitmap.BitmapDisplayConfig;
import com.baidu.commonx.base.bitmap.BitmapGlobalConfig;
import com.baidu.commonx.base.bitmap.callback.BitmapLoadCallBack;
import com.baidu.commonx.base.bitmap.callback.BitmapLoadFrom;
import com.baidu.commonx.base.task.PriorityAsyncTask;
import com.baidu.commonx.util.IOUtils;
import com.baidu.commonx.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 图片加载（单例）：依次从内存缓存、磁盘缓存、下载器取图片，显示到 View 上或交给回调。
 * 容器为null时只下载，结果仍交给回调。display 须在主线程调用。
 */
public class BitmapUtils {

    /**
     * init replaces the instance outright, dropping the previous memory cache and running-task
     * map.
     */
    private static BitmapUtils sInstance;

    private final BitmapGlobalConfig globalConfig;
    private final LruCache<String, Bitmap> memoryCache;
    /**
     * 每个 View 上正在进行的加载；同一 View 再次 display 时取消旧的
     */
    private final Map<View, BitmapLoadTask<?>> runningTasks = new WeakHashMap<View, BitmapLoadTask<?>>();

    private BitmapUtils(BitmapGlobalConfig globalConfig) {
        this.globalConfig = globalConfig;
        // The budget is in bytes, e.g. a 256 MB maximum heap gives 32 MB. sizeOf weighs each entry
        // by row bytes times height, which is its pixel memory.
        this.memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    public static synchronized void init(Context context, BitmapGlobalConfig config) {
        sInstance = new BitmapUtils(config);
    }

    /**
     * 未 init 时使用应用缓存目录下的 image 目录
     */
    public static synchronized BitmapUtils instance(Context context) {
        if (sInstance == null) {
            // Before init, the disk cache is the image directory under the app cache directory.
            sInstance = new BitmapUtils(BitmapGlobalConfig.getInstance(context,
                    context.getCacheDir().getPath() + File.separator + "image"));
        }
        return sInstance;
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, null, null);
    }

    public <T extends View> void display(T container, String uri, BitmapDisplayConfig config) {
        display(container, uri, config, null);
    }

    public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
        display(container, uri, null, callBack);
    }

    public <T extends View> void display(T container, String uri, BitmapDisplayConfig config,
            BitmapLoadCallBack<T> callBack) {
        if (config == null) {
            config = new BitmapDisplayConfig();
        }
        if (callBack == null) {
            callBack = new DefaultCallBack<T>();
        }
        if (container != null) {
            // The earlier task for this view is unregistered and asked to stop before anything
            // else runs.
            BitmapLoadTask<?> oldTask = runningTasks.remove(container);
            if (oldTask != null) {
                oldTask.cancel();
            }
        }
        // onPreLoad is called even for an empty URI and for memory hits.
        callBack.onPreLoad(container, uri, config);
        // A null or empty URI fails at once with the configured failure drawable, and no task is
        // started.
        if (TextUtils.isEmpty(uri)) {
            callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
            return;
        }
        Bitmap bitmap = memoryCache.get(uri);
        // On a memory hit, started and completed are called synchronously with MEMORY_CACHE, and
        // no task is created.
        if (bitmap != null) {
            callBack.onLoadStarted(container, uri, config);
            callBack.onLoadCompleted(container, uri, bitmap, config, BitmapLoadFrom.MEMORY_CACHE);
            return;
        }
        BitmapLoadTask<T> task = new BitmapLoadTask<T>(container, uri, config, callBack);
        // Download-only calls with a null container are not tracked, so a later display cannot
        // cancel them.
        if (container != null) {
            runningTasks.put(container, task);
        }
        task.execute();
    }

    public void clearMemoryCache(String uri) {
        if (uri != null) {
            memoryCache.remove(uri);
        }
    }

    public void clearDiskCache(String uri) {
        if (uri != null) {
            IOUtils.delFile(getDiskCacheFile(uri));
        }
    }

    /**
     * The file name is the MD5 of the UTF-8 URI as 32 hex digits, zero-padded by %032x. The
     * hashCode fallback is used only if digesting throws.
     */
    private File getDiskCacheFile(String uri) {
        String name;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"));
            name = String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            name = String.valueOf(uri.hashCode());
        }
        return new File(globalConfig.getDiskCachePath(), name);
    }

    /**
     * 一次图片加载：先读磁盘缓存，没有时用下载器写入磁盘缓存再解码
     */
    public class BitmapLoadTask<T extends View> extends PriorityAsyncTask<Object, Object, Bitmap> {
        private final T container;
        private final String uri;
        private final BitmapDisplayConfig config;
        private final BitmapLoadCallBack<T> callBack;
        /**
         * Starts as DISK_CACHE and becomes URI only after a successful download.
         */
        private BitmapLoadFrom from = BitmapLoadFrom.DISK_CACHE;

        BitmapLoadTask(T container, String uri, BitmapDisplayConfig config, BitmapLoadCallBack<T> callBack) {
            this.container = container;
            this.uri = uri;
            this.config = config;
            this.callBack = callBack;
        }

        /**
         * 下载进度；目前没有回调需要它
         */
        public void updateProgress(long total, long current) {
        }

        @Override
        protected void onPreExecute() {
            // Runs after display has already missed the memory cache.
            callBack.onLoadStarted(container, uri, config);
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            File file = getDiskCacheFile(uri);
            // An existing file that fails to decode falls through and is downloaded again over it.
            if (file.exists()) {
                Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(file.getPath());
                if (bitmap != null) {
                    return bitmap;
                }
            }
            file.getParentFile().mkdirs();
            // Downloading into a .tmp file and renaming only on success keeps partial downloads
            // out of the cache file.
            File tmpFile = new File(file.getPath() + ".tmp");
            OutputStream out = null;
            long result = -1;
            try {
                out = new FileOutputStream(tmpFile);
                // A negative result means failure. The task is passed along so the downloader can
                // call updateProgress.
                result = globalConfig.getDownloader().downloadToStream(uri, out, this);
            } catch (IOException e) {
                LogUtil.e(e.getMessage(), e);
            } finally {
                IOUtils.closeQuietly(out);
            }
            // If the download failed or the rename fails, the temp file is removed and the load is
            // reported as failed.
            if (result < 0 || !tmpFile.renameTo(file)) {
                IOUtils.delFile(tmpFile);
                return null;
            }
            from = BitmapLoadFrom.URI;
            return android.graphics.BitmapFactory.decodeFile(file.getPath());
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Removes the entry only if it still points to this task. A newer display on the same
            // view has replaced it, and that entry must stay.
            if (container != null && runningTasks.get(container) == this) {
                runningTasks.remove(container);
            }
            if (bitmap != null) {
                // The memory cache is filled on success, whether the bitmap came from disk or the
                // network.
                memoryCache.put(uri, bitmap);
                callBack.onLoadCompleted(container, uri, bitmap, config, from);
            } else {
                callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
            }
        }
    }

    /**
     * 未给回调时：ImageView 设为图片内容，其他 View 设为背景；失败时显示设置中的失败图片
     */
    private static class DefaultCallBack<T extends View> extends BitmapLoadCallBack<T> {
        @Override
        public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                BitmapLoadFrom from) {
            // With a null container, i.e. download only, there is nothing to show.
            if (container != null) {
                setDrawable(container, new BitmapDrawable(container.getResources(), bitmap));
            }
        }

        @Override
        public void onLoadFailed(T container, String uri, Drawable drawable) {
            // A null failure drawable leaves the view unchanged.
            if (container != null && drawable != null) {
                setDrawable(container, drawable);
            }
        }

        private void setDrawable(T container, Drawable drawable) {
            if (container instanceof ImageView) {
                ((ImageView) container).setImageDrawable(drawable);
            } else {
                // A view that is not an ImageView shows the image as its background instead.
                container.setBackgroundDrawable(drawable);
            }
        }
    }
}
