// Stand-in for the outside sign-in SDK (com.baidu.sapi2): a quick sign-in way.
package com.baidu.sapi2.utils.enums;

public enum FastLoginFeature {
    TX_QQ_WEBVIEW
}
