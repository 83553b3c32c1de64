/*
 * Compares the running SDK level with JELLY_BEAN_MR2; true on that level and above.
 */
package com.baidu.commonx.reader.utils;

import android.os.Build;

/**
 * 系统版本判断
 */
public class VersionUtils {

    public static boolean hasJellyBeanMR2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
