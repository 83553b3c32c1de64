// Stand-in for the outside sign-in SDK (com.baidu.sapi2): how a social account is bound.
package com.baidu.sapi2.utils.enums;

public enum BindType {
    IMPLICIT
}
