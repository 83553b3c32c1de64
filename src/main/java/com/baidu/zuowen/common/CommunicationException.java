/*
 * Unchecked exception for communication failures: as a RuntimeException it need not be declared or
 * caught, and it may carry a message.
 */
package com.baidu.zuowen.common;

/********************************************************
 * 通信异常统一处理类
 ********************************************************/
public class CommunicationException extends RuntimeException {

    private static final long serialVersionUID = -5205214329431905205L;

    public CommunicationException() {
        super();
    }

    public CommunicationException(String detailMessage) {
        super(detailMessage);
    }

}
