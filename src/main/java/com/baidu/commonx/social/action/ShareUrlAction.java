/*
 * URL share request that carries a title, content text, link, thumbnail bitmap and local thumbnail
 * path for a strategy to read. Each setter returns this, so the fields can be chained after
 * construction, e.g. new ShareUrlAction(type, resp).setPmTitle(t).setPmUrl(u). Every field starts
 * null, and no setter checks its argument.
 */
package com.baidu.commonx.social.action;

import android.graphics.Bitmap;

import com.baidu.commonx.social.IShareResponse;
import com.baidu.commonx.social.type.ShareActionType;
import com.baidu.commonx.social.type.ShareMediaType;

public final class ShareUrlAction extends ShareAction {

    private String pmTitle;
    private String pmContent;
    private String pmUrl;

    private Bitmap pmThumb;
    private String pmLocalThumbUrl;

    public ShareUrlAction(ShareActionType actionType, IShareResponse response) {
        super(actionType, response);

        // The base class leaves the media type as none, which ShareExecutor ignores, so this
        // assignment is what makes the url case reachable.
        pmMediaType = ShareMediaType.url;
    }

    public String getPmTitle() {
        return pmTitle;
    }

    public ShareUrlAction setPmTitle(String title) {
        pmTitle = title;
        return this;
    }

    public String getPmContent() {
        return pmContent;
    }

    public ShareUrlAction setPmContent(String content) {
        pmContent = content;
        return this;
    }

    public Bitmap getPmThumb() {
        return pmThumb;
    }

    public ShareUrlAction setPmThumb(Bitmap thumb) {
        pmThumb = thumb;
        return this;
    }

    public String getPmUrl() {
        return pmUrl;
    }

    public ShareUrlAction setPmUrl(String url) {
        pmUrl = url;
        return this;
    }

    public String getPmLocalThumbUrl() {
        return pmLocalThumbUrl;
    }

    public ShareUrlAction setPmLocalThumbUrl(String localThumbUrl) {
        pmLocalThumbUrl = localThumbUrl;
        return this;
    }
}
