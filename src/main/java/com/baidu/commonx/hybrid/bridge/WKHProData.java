/*
 * Plain mutable holder for two strings, a class name and a JavaScript code string, written and
 * read through paired accessors; both stay null until set.
 */
package com.baidu.commonx.hybrid.bridge;

/**
 * 此类作为终端中js，css注入点的描述
 * 
 */
public final class WKHProData {

    private String injectClass;
    private String injectJSCode;

    public void setInjectJSClass(String injectJSClass) {
        this.injectClass = injectJSClass;
    }

    public void setInjectJSCode(String injectJSCode) {
        this.injectJSCode = injectJSCode;
    }

    public String getInjectJSClass() {
        return injectClass;
    }

    public String getInjectJSCode() {
        return injectJSCode;
    }

}
