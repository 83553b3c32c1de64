/*
 * A runtime-retained field annotation whose key() lists one or more JSON key names for reflection
 * to read.
 */
package com.baidu.zuowen.push;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonKey {

    public abstract String[] key();

}
