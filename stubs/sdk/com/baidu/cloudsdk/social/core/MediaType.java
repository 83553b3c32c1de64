// Stand-in for the outside social share SDK (com.baidu.cloudsdk): where a share goes; toString() is its key.
package com.baidu.cloudsdk.social.core;

public enum MediaType {
    WEIXIN_FRIEND, WEIXIN_TIMELINE, SINAWEIBO, QQFRIEND, QZONE, QQWEIBO, SMS, EMAIL
}
