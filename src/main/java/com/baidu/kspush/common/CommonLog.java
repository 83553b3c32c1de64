/*
 * Thin wrapper over android.util.Log bound to one tag. The debug methods check the static
 * isReleased flag on every call, so changing it takes effect at once for all instances, while e
 * and w always log.
 */
package com.baidu.kspush.common;

import android.util.Log;

/**
 * kspush 的日志：调试日志（d、t）只在非发布模式（isReleased 为 false）时输出，错误和警告总是输出。
 */
public class CommonLog {

    /** 发布模式；KsPushServiceManager.setDebugEnable(true) 时为 false */
    public static boolean isReleased = true;

    private final String tag;

    private CommonLog(String tag) {
        this.tag = tag;
    }

    /**
     * Creates a new instance on every call; nothing is cached per tag.
     */
    public static CommonLog getLog(String tag) {
        return new CommonLog(tag);
    }

    public void d(String msg) {
        if (!isReleased) {
            Log.d(tag, msg);
        }
    }

    /**
     * The message is formatted only when debugging is on, so with isReleased true the
     * String.format call is skipped.
     */
    public void d(String format, Object... args) {
        if (!isReleased) {
            Log.d(tag, String.format(format, args));
        }
    }

    /** 按主题输出的调试日志 */
    public void t(String topic, String msg) {
        if (!isReleased) {
            Log.d(tag, "[" + topic + "] " + msg);
        }
    }

    public void e(String msg) {
        Log.e(tag, msg);
    }

    public void e(Throwable tr, String msg) {
        Log.e(tag, msg, tr);
    }

    public void e(Throwable tr, String format, Object... args) {
        Log.e(tag, String.format(format, args), tr);
    }

    public void w(Throwable tr, String msg) {
        Log.w(tag, msg, tr);
    }
}
