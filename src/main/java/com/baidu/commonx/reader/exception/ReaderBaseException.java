/*
 * Checked exception at the root of the reader's exception types; it carries only a detail message.
 */
package com.baidu.commonx.reader.exception;

public class ReaderBaseException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     * 
     * @param detailMessage
     *            message content
     */
    public ReaderBaseException(String detailMessage) {
        super(detailMessage);
    }
}
