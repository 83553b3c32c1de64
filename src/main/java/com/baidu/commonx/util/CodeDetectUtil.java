/*
 * Holds a false DEVELOPER_MODE flag and a strictMode method with an empty body.
 */
package com.baidu.commonx.util;

import android.annotation.SuppressLint;

public class CodeDetectUtil {
    private static final boolean DEVELOPER_MODE = false;

    @SuppressLint("NewApi")
	public static void strictMode() {
    }

}
