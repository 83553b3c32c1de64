/*
 * WeChat implementation of IShareStrategy whose constructor ignores its Context and whose share
 * methods have empty bodies.
 */
package com.baidu.commonx.social.strategy;

import android.content.Context;

import com.baidu.commonx.social.action.ShareAction;

public class ShareWeixinStrategy implements IShareStrategy {

    public ShareWeixinStrategy(Context context) {
    }

    @Override
    public void shareImage(ShareAction action) {

    }

    @Override
    public void shareUrl(ShareAction action) {

    }
}
