package com.baidu.commonx.reader.exception;

public class ReaderLayoutEngineException extends ReaderBaseException {
    
    private static final long serialVersionUID = 1L;

    public ReaderLayoutEngineException() {
        // The message text names the get-content case even though the class is for the layout
        // engine.
        this("reader get content error");
    }

    private ReaderLayoutEngineException(String detailMessage) {
        super(detailMessage);
    }
}
