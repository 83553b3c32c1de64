package com.baidu.commonx.base.bitmap;

/**
 * cache的回调接口
 */
public interface BitmapCacheListener {
    /**
     * 内存Cache初始化完成
     */
    public void onInitMemoryCacheFinished();

    /**
     * 硬盘Cache初始化完成
     */
    public void onInitDiskFinished();

    /**
     * 清空内存Cache完成
     */
    public void onClearMemoryCacheFinished();

    /**
     * 清空硬盘Cache完成
     */
    public void onClearDiskCacheFinished();

    /**
     * 清除内存Cache和硬盘Cache完成
     */
    public void onClearCacheFinished();

    /**
     * 刷新磁盘cache完毕
     */
    public void onFlushCacheFinished();

    /**
     * 关闭磁盘cache完毕
     */
    public void onCloseCacheFinished();

    /**
     * 清楚单个内存cache完毕
     * @param key
     */
    public void onClearMemoryCacheFinished(String key);

    /**
     * 清楚单个硬盘cache完毕
     * @param key
     */
    public void onClearDiskCacheFinished(String key);

    /**
     * 清楚单个内存和硬盘Cache完毕
     * @param key
     */
    public void onClearCacheFinished(String key);
}
