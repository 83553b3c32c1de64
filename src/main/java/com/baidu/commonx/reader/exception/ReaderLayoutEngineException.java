/*
 * Checked reader exception that always carries the message "reader layout engine error", since its
 * message constructor is private.
 */
package com.baidu.commonx.reader.exception;

public class ReaderLayoutEngineException extends ReaderBaseException {
    
    private static final long serialVersionUID = 1L;

    public ReaderLayoutEngineException() {
        this("reader layout engine error");
    }

    private ReaderLayoutEngineException(String detailMessage) {
        super(detailMessage);
    }
}
