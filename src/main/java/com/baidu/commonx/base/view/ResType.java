package com.baidu.commonx.base.view;

/**
 * ResInject 注入的资源类型，对应 Resources 的取值方法
 */
public enum ResType {
    String, StringArray, Color, Dimension, Drawable, Integer, Boolean
}
