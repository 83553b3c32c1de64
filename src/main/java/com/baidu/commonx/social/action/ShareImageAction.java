/*
 * Image share request whose constructor sets the inherited media type to image after the base
 * constructor runs, so ShareExecutor routes it to shareImage.
 */
package com.baidu.commonx.social.action;

import com.baidu.commonx.social.IShareResponse;
import com.baidu.commonx.social.type.ShareActionType;
import com.baidu.commonx.social.type.ShareMediaType;

public final class ShareImageAction extends ShareAction {

    public ShareImageAction(ShareActionType actionType, IShareResponse response) {
        super(actionType, response);

        pmMediaType = ShareMediaType.image;
    }
}
