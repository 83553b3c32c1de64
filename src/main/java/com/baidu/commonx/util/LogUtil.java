/*
 * Wraps android.util.Log with static verbose, debug, info, warning and error helpers, each of
 * which writes only when LOGGABLE is true; the overloads without a tag log under DEFAULT_TAG.
 */
package com.baidu.commonx.util;

import android.util.Log;

/**
 * 日志工具，打开DEBUG时只需修改LOGGABLE
 */
public class LogUtil {

    /**
     * A compile-time constant, so while it is false every helper body is dead code that the
     * compiler may drop; set it to true to let all helpers reach Log.
     */
    public static final boolean LOGGABLE = false;

    static final String DEFAULT_TAG = "common-x";

    private LogUtil() {

    }

    public static void d(String tag, String text) {
        if (LOGGABLE) {
            Log.d(tag, text);
        }
    }

    public static void d(String text) {
        if (LOGGABLE) {
            Log.d(DEFAULT_TAG, text);
        }
    }

    public static void w(String tag, String text) {
        if (LOGGABLE) {
            Log.w(tag, text);
        }
    }

    public static void w(String text) {
        if (LOGGABLE) {
            Log.w(DEFAULT_TAG, text);
        }
    }

    public static void w(Throwable tr) {
        if (LOGGABLE) {
            Log.w(DEFAULT_TAG, tr);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (LOGGABLE) {
            Log.e(tag, msg, tr);
        }
    }

    public static void e(String tag, String s) {
        if (LOGGABLE) {
            Log.e(tag, s);
        }
    }

    public static void e(String tag, Throwable tr) {
        if (LOGGABLE) {
            // An empty message is passed so the throwable's stack trace is still written under the
            // given tag.
            Log.e(tag, "", tr);
        }
    }

    public static void e(String s) {
        if (LOGGABLE) {
            Log.e(DEFAULT_TAG, s);
        }
    }

    public static void i(String tag, String text) {
        if (LOGGABLE) {
            Log.i(tag, text);
        }
    }

    public static void i(String text) {
        if (LOGGABLE) {
            Log.i(DEFAULT_TAG, text);
        }
    }

    public static void v(String tag, String text) {
        if (LOGGABLE) {
            Log.v(tag, text);
        }
    }

    public static void v(String text) {
        if (LOGGABLE) {
            Log.v(DEFAULT_TAG, text);
        }
    }
}
