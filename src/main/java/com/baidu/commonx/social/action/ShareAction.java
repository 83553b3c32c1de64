/*
 * Describes one share request: the constructor takes the target ShareActionType and the
 * IShareResponse callback. The media type stays none here until a subclass constructor sets it,
 * and ShareExecutor switches on that value.
 */
package com.baidu.commonx.social.action;

import com.baidu.commonx.social.IShareResponse;
import com.baidu.commonx.social.type.ShareActionType;
import com.baidu.commonx.social.type.ShareMediaType;

public class ShareAction {

    public ShareActionType pmActionType = ShareActionType.none;

    protected ShareMediaType pmMediaType = ShareMediaType.none;

    public IShareResponse pmShareResponse;

    public ShareAction(ShareActionType actionType, IShareResponse response) {
        pmActionType = actionType;
        pmShareResponse = response;
    }

    public ShareMediaType getMediaType() {
        return pmMediaType;
    }
}
