/*
 * Per-connection settings; only the two text-handling flags have setters, while the connect
 * timeout, receive timeout and TCP no-delay flag keep their fixed defaults.
 */
package com.baidu.kspush.autobahn;

/**
 * WebSocket 连接选项。
 */
public class WebSocketOptions {

    private boolean mValidateIncomingUtf8 = true;
    private boolean mReceiveTextMessagesRaw = false;
    private int mSocketConnectTimeout = 6000;
    // 0 表示读取一直阻塞：连接是否存活由上层的 ping 检测
    private int mSocketReceiveTimeout = 0;
    private boolean mTcpNoDelay = true;

    /** 是否校验收到的文本帧为合法 UTF-8，不合法时按协议错误关闭 */
    public void setValidateIncomingUtf8(boolean validate) {
        // Validation also applies in raw mode, where the reader decodes the bytes only to check
        // them.
        mValidateIncomingUtf8 = validate;
    }

    public boolean getValidateIncomingUtf8() {
        return mValidateIncomingUtf8;
    }

    /** 文本帧是否以原始字节交给 onRawTextMessage（否则解码后交给 onTextMessage） */
    public void setReceiveTextMessagesRaw(boolean raw) {
        mReceiveTextMessagesRaw = raw;
    }

    public boolean getReceiveTextMessagesRaw() {
        return mReceiveTextMessagesRaw;
    }

    public int getSocketConnectTimeout() {
        return mSocketConnectTimeout;
    }

    public int getSocketReceiveTimeout() {
        return mSocketReceiveTimeout;
    }

    public boolean getTcpNoDelay() {
        return mTcpNoDelay;
    }
}
