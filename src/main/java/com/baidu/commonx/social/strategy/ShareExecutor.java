/*
 * Routes one ShareAction to an IShareStrategy: the strategy is fixed at construction, setAction
 * supplies the action, and execute dispatches on the media type.
 */
package com.baidu.commonx.social.strategy;

import com.baidu.commonx.social.action.ShareAction;
import com.baidu.commonx.social.action.ShareImageAction;
import com.baidu.commonx.social.action.ShareUrlAction;

public class ShareExecutor {

    private IShareStrategy mIss;
    private ShareAction mAction;

    public ShareExecutor(IShareStrategy iss) {
        mIss = iss;
    }

    public void setAction(ShareAction action) {
        mAction = action;
    }

    public void execute() {

        // Returns silently until both are non-null, so setAction must come before execute.
        if (mIss == null || mAction == null) {
            return;
        }

        // Media type and concrete class must agree; none or a mismatch calls nothing.
        switch (mAction.getMediaType()) {
        case url:
            if (mAction instanceof ShareUrlAction) {
                mIss.shareUrl(mAction);
            }
            break;

        case image:
            if (mAction instanceof ShareImageAction) {
                mIss.shareImage(mAction);
            }
            break;

        default:
            break;
        }
    }

}
