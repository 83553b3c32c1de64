package com.baidu.commonx.base.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 来解决应用程序中存储的SharedPreference的key的参数注入注解
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PreferenceInject {

    /**
     * 存储SharedPreference的key
     */
    String value();
}
