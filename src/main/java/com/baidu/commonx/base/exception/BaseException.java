/*
 * Checked base exception that carries only a message, so callers can catch any commonx failure as
 * one type.
 */
package com.baidu.commonx.base.exception;

/**
 * commonx 各模块异常的基类
 */
public class BaseException extends Exception {
    private static final long serialVersionUID = 1L;

    public BaseException(String detailMessage) {
        super(detailMessage);
    }
}
