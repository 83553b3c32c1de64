// Stand-in for the outside sign-in SDK (com.baidu.sapi2): what a QR code sign-in does.
package com.baidu.sapi2.utils.enums;

public enum QrLoginAction {
    LOGIN("login");

    private final String name;

    QrLoginAction(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
