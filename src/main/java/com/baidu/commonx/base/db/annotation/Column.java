/*
 * Retained at runtime so reflection can read the column name when mapping fields to table columns.
 */
package com.baidu.commonx.base.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段对应的列名；未加注解的字段以字段名为列名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    String column();
}
