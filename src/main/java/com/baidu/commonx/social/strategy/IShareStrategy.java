/*
 * Per-target share handlers, chosen by ShareExecutor from the action's media type.
 */
package com.baidu.commonx.social.strategy;

import com.baidu.commonx.social.action.ShareAction;

public interface IShareStrategy {

    public void shareUrl(ShareAction action);

    public void shareImage(ShareAction action);
}
