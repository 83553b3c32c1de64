/*
 * QQ implementation of IShareStrategy that keeps the Activity passed in and exposes a static app
 * key field; its shareUrl and shareImage bodies are empty.
 */
package com.baidu.commonx.social.strategy;

import android.app.Activity;

import com.baidu.commonx.social.action.ShareAction;

public class ShareQQStrategy implements IShareStrategy {
    public static String APP_KEY ;    // 在QQ开发者注册的appid

    private Activity mActivity;

    public ShareQQStrategy(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void shareUrl(ShareAction action) {

    }

    @Override
    public void shareImage(ShareAction action) {

    }
}
