// Stand-in for the outside sign-in SDK (com.baidu.sapi2): how users register.
package com.baidu.sapi2.utils.enums;

public enum RegistMode {
    FAST
}
