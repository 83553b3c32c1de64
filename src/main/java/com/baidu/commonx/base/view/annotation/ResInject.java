/*
 * Marks a field with a resource id and a ResType, and runtime retention lets reflection read both
 * values while the program runs.
 */
package com.baidu.commonx.base.view.annotation;

import com.baidu.commonx.base.view.ResType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 资源注入注解接口
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ResInject {

    int id();

    ResType type();
}
