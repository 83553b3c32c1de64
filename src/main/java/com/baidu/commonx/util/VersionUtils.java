/*
 * Compares the running SDK level with a Build.VERSION_CODES constant.
 */
package com.baidu.commonx.util;

import android.os.Build;

/**
 * 系统版本判断
 */
public class VersionUtils {

    /**
     * 是否 Android 3.0 (API 11) 及以上
     */
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
