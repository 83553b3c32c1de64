/*
 * Null-tolerant helpers that close streams, check and delete files, and check external storage and
 * free space.
 */
package com.baidu.commonx.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.Closeable;
import java.io.File;

/**
 * 流与文件的常用操作
 */
public class IOUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
                // 关闭失败时忽略
            }
        }
    }

    public static boolean isFileExist(File file) {
        return file != null && file.exists();
    }

    /**
     * 删除文件，文件不存在时也返回true
     */
    public static boolean delFile(File file) {
        // Null and missing files count as deleted; otherwise delete's own result is returned.
        return !isFileExist(file) || file.delete();
    }

    public static boolean isSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * path 所在分区的可用空间是否大于 size 字节，路径无效时返回false
     */
    public static boolean hasEnoughSpace(String path, long size) {
        try {
            // Strictly greater, so exactly size free bytes returns false; StatFs rejects an
            // invalid path with IllegalArgumentException, which is reported as false.
            return new StatFs(path).getAvailableBytes() > size;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
