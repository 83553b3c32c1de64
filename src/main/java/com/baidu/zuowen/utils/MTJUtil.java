/*
 * Routes statistics calls through the SDK's StatService so callers can report click events,
 * activity, fragment and named-page lifecycles, and read the device CUID from one class. Event
 * methods use ZuowenApplication.instance() as the context and drop events whose id or label is
 * empty. Page start and end calls swallow any exception. The CUID is fetched lazily and cached in
 * a static field for later calls.
 */
package com.baidu.zuowen.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.baidu.android.common.util.CommonParam;
import com.baidu.mobstat.StatService;
import com.baidu.zuowen.ZuowenApplication;

/**
 * 统计事件的工具类
 */
public class MTJUtil {
    
    /**
     * Cache for getCuid. It stays empty until a call obtains a non-empty value, and any code can
     * overwrite it because it is public.
     */
    public static String mCuid = "";

    /**
     * 点击事件，event id同时作为label
     * 注意：
     *         event id为空时不统计
     * @param event_id
     */
    public static void MTJClick ( String event_id) {
        if (!TextUtils.isEmpty(event_id)) {
            // The event id is reused as the label and reported with a count of 1.
            StatService.onEvent(ZuowenApplication.instance(), event_id, event_id,1);
        }
    }

    /**
     * 带有具体统计项目的点击事件
     * 注意：
     *         event id和label为空时不统计
     * @param event_id
     * @param event_label
     */
    public static void MTJEvent ( String event_id, String event_label) {
        if (!TextUtils.isEmpty(event_id) && !TextUtils.isEmpty(event_label)) {
            // Unlike MTJClick, this needs a non-empty label as well as an id.
            StatService.onEvent(ZuowenApplication.instance(),event_id, event_label, 1);
        }
    }
    
    public static String getCuid () {
        // The value is fetched again while the cache is empty, so an empty result from CommonParam
        // is retried on the next call.
        if(TextUtils.isEmpty(mCuid)){
           mCuid = CommonParam.getCUID(ZuowenApplication.instance());
        }
        return mCuid;
    }
    
    /**
     * 统计activity的resume事件
     * @param context
     */
    public static void MTJActivityResume ( Activity context) {
        StatService.onResume(context);
    }
    
    /**
     * 统计activity的pause事件
     * @param context
     */
    public static void MTJActivityPause ( Activity context) {
        StatService.onPause(context);
    }
    
    /**
     * 统计fragment的resume事件
     * @param fragment
     */
    public static void MTJFragmentResume ( Fragment fragment) {
        // Takes the support-library Fragment type, not the framework one.
        StatService.onResume(fragment);
    }
    
    public static void MTJFragmentPause ( Fragment fragment) {
        StatService.onPause(fragment);
    }
    
    /**
     * 按页面名称统计页面开始，异常被忽略
     * @param context
     * @param page_name
     */
    public static void MTJFragmentPageStart (Context context , String page_name) {
        // Any exception from the SDK is caught and discarded, so a tracking failure never reaches
        // the caller.
        try {
            StatService.onPageStart(context, page_name);
        }
        catch (Exception e) {
        }
    }
    /**
     * 按页面名称统计页面结束，异常被忽略
     * @param context
     * @param page_name
     */
    public static void MTJFragmentPageEnd (Context context , String page_name) {
        try {
            StatService.onPageEnd(context, page_name);
        }
        catch (Exception e) {
        }
    }
}
