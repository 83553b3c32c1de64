// Stand-in for the outside sign-in SDK (com.baidu.sapi2): a setting's state.
package com.baidu.sapi2.utils.enums;

public enum Switch {
    OFF
}
