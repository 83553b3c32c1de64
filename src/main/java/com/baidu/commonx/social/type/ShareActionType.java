package com.baidu.commonx.social.type;

/**
 * Target of a share; none is the default held by ShareAction.
 */
public enum ShareActionType {

    none,

    weixin, // 微信好友

    weixin_timeline, // 微信朋友圈

    qq, // QQ 好友

    qzone, // QQ 空间

    sina_weibo,

    renren,

}
