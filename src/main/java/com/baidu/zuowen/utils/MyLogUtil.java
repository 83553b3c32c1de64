/*
 * Forwards to android.util.Log at the matching level only when LOGGABLE is true, so every call is
 * silent in non-debug builds. The one-argument forms log under DEFAULT_TAG.
 */
package com.baidu.zuowen.utils;

import android.util.Log;

import com.baidu.zuowen.common.CommonSettings;

/**
 * 日志的工具类
 *
 */
public final class MyLogUtil {
    /**
     * Fixed from CommonSettings.DEBUG when the class initializes; each method checks it before
     * writing anything.
     */
    public static final boolean LOGGABLE = CommonSettings.DEBUG;

    static final String DEFAULT_TAG = "zuowen";

    public static void d(String tag , String msg){
        if (LOGGABLE) {
            Log.d(tag, msg);
        }
    }
    
    public static void d(String msg){
        if (LOGGABLE) {
            Log.d(DEFAULT_TAG, msg);
        }
    }
    
    public static void w(String tag , String msg){
        if (LOGGABLE) {
            Log.w(tag, msg);
        }
    }
    public static void w(String msg){
        if (LOGGABLE) {
            Log.w(DEFAULT_TAG, msg);
        }
    }
    
    /**
     * Passing the throwable makes Log append its stack trace to the message.
     */
    public static void e(String tag , String msg,Throwable tr){
        if (LOGGABLE) {
            Log.e(tag, msg,tr);
        }
    }
    
    public static void e(String tag , String msg){
        if (LOGGABLE) {
            Log.e(tag, msg);
        }
    }
    
    public static void e(String msg){
        if (LOGGABLE) {
            Log.e(DEFAULT_TAG, msg);
        }
    }
    
    public static void i(String tag , String msg){
        if (LOGGABLE) {
            Log.i(tag, msg);
        }
    }
    
    public static void i(String msg){
        if (LOGGABLE) {
            Log.i(DEFAULT_TAG, msg);
        }
    }
    public static void v(String tag , String msg){
        if (LOGGABLE) {
            Log.v(tag, msg);
        }
    }
    public static void v(String msg){
        if (LOGGABLE) {
            Log.v(DEFAULT_TAG, msg);
        }
    }

}
