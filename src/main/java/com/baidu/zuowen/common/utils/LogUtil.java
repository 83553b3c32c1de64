/*
 * Wraps android.util.Log so that each level (d, w, e, i, v) writes only when LOGGABLE is true;
 * otherwise the call does nothing. Each level has an overload with an explicit tag and one that
 * falls back to DEFAULT_TAG. The error level adds a variant that forwards a Throwable so its stack
 * trace is logged.
 */
package com.baidu.zuowen.common.utils;

import android.util.Log;

import com.baidu.zuowen.common.CommonSettings;

/**
 * This is a logger wrapper that calls through to the
 * logging capabilities of the SDK. Logging is only done
 * when CommonSettings.DEBUG is enabled.
 */
public final class LogUtil {
    /**
     * Tag used by the overloads that take no tag argument.
     */
    static final String DEFAULT_TAG = "yuedu";

    /**
     * Fixed from CommonSettings.DEBUG when this class initializes; every method tests this one
     * value.
     */
    public static final boolean LOGGABLE = CommonSettings.DEBUG;

    public static void d(String tag, String msg) {
        if (LOGGABLE) {
            Log.d(tag, msg);
        }
    }

    public static void d(String msg) {
        if (LOGGABLE) {
            Log.d(DEFAULT_TAG, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (LOGGABLE) {
            Log.w(tag, msg);
        }
    }

    public static void w(String msg) {
        if (LOGGABLE) {
            Log.w(DEFAULT_TAG, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (LOGGABLE) {
            Log.e(tag, msg, tr);
        }
    }
    
    public static void e(String tag, String msg) {
        if (LOGGABLE) {
            Log.e(tag, msg);
        }
    }

    public static void e(String msg) {
        if (LOGGABLE) {
            Log.e(DEFAULT_TAG, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LOGGABLE) {
            Log.i(tag, msg);
        }
    }
    
    public static void i(String msg) {
        if (LOGGABLE) {
            Log.i(DEFAULT_TAG, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (LOGGABLE) {
            Log.v(tag, msg);
        }
    }
    
    public static void v(String msg) {
        if (LOGGABLE) {
            Log.v(DEFAULT_TAG, msg);
        }
    }
}
