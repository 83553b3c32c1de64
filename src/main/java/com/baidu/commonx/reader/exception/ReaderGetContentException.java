/*
 * Checked reader exception that always carries the message "reader get content error", since its
 * message constructor is private.
 */
package com.baidu.commonx.reader.exception;

public class ReaderGetContentException extends ReaderBaseException {
    private static final long serialVersionUID = 1L;

    public ReaderGetContentException() {
        this("reader get content error");
    }

    private ReaderGetContentException(String detailMessage) {
        super(detailMessage);
    }
}
