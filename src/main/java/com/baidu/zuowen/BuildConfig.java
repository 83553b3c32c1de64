package com.baidu.zuowen;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
