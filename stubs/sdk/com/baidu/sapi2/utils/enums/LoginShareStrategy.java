// Stand-in for the outside sign-in SDK (com.baidu.sapi2): how a sign-in is shared between apps.
package com.baidu.sapi2.utils.enums;

public enum LoginShareStrategy {
    CHOICE
}
