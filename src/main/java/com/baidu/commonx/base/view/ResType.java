package com.baidu.commonx.base.view;

/**
 * ResInject 注入的资源类型
 */
public enum ResType {
}
