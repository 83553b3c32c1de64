/*
 * Checked exception with only a message, for bad URIs and malformed frames.
 */
package com.baidu.kspush.autobahn;

/**
 * WebSocket 连接参数错误或收到不合协议的帧。
 */
public class WebSocketException extends Exception {

    public WebSocketException(String message) {
        super(message);
    }
}
