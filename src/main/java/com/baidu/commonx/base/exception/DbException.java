/*
 * Checked exception for database failures that carries only a message.
 */
package com.baidu.commonx.base.exception;

/**
 * 数据库操作失败
 */
public class DbException extends BaseException {
    private static final long serialVersionUID = 1L;

    public DbException(String detailMessage) {
        super(detailMessage);
    }
}
