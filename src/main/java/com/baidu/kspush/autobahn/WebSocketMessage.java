/*
 * Plain holder classes passed between the connection's threads. The writer sends ClientHandshake,
 * RawTextMessage, Ping, Pong and Close, while the reader produces the handshake results and the
 * received frames. None has behaviour: the receiver learns what happened from the object's type.
 */
package com.baidu.kspush.autobahn;

import java.util.List;

/**
 * 连接线程、读写线程与 {@link MessageHandler} 之间传递的消息。
 */
public class WebSocketMessage {

    /** 客户端握手请求，由写线程发出 */
    static class ClientHandshake {
        String mHost;
        String mPath;
        String mQuery;
        String[] mSubprotocols;
        /**
         * Raw list handed to the writer, which casts each element to NameValuePair.
         */
        List mHeaderList;

        ClientHandshake(String host) {
            mHost = host;
        }
    }

    /** 服务端握手应答 */
    static class ServerHandshake {
        boolean mSuccess;

        ServerHandshake(boolean success) {
            mSuccess = success;
        }
    }

    /** 服务端拒绝握手（非 101 应答） */
    static class ServerError {
        int mStatusCode;
        String mStatusMessage;

        ServerError(int statusCode, String statusMessage) {
            mStatusCode = statusCode;
            mStatusMessage = statusMessage;
        }
    }

    /**
     * Posted by the reader on an IOException and by the writer when a write fails.
     */
    static class ConnectionLost {
    }

    /**
     * Posted by the reader when a WebSocketException ends reading, such as a bad frame header, an
     * unknown opcode or invalid UTF-8.
     */
    static class ProtocolViolation {
    }

    /**
     * Wraps a RuntimeException that escapes the reader loop, for example a non-numeric status code
     * in the handshake reply.
     */
    static class Error {
        Exception mException;

        Error(Exception exception) {
            mException = exception;
        }
    }

    static class TextMessage {
        String mPayload;

        TextMessage(String payload) {
            mPayload = payload;
        }
    }

    /** 文本帧的原始字节；发送时可指定帧的 opcode（默认 1 文本帧） */
    static class RawTextMessage {
        int mOpcode;
        byte[] mPayload;

        RawTextMessage(byte[] payload) {
            this(1, payload);
        }

        RawTextMessage(int opcode, byte[] payload) {
            mOpcode = opcode;
            mPayload = payload;
        }
    }

    static class BinaryMessage {
        byte[] mPayload;

        BinaryMessage(byte[] payload) {
            mPayload = payload;
        }
    }

    /** 关闭帧，mCode 为 WebSocket 关闭码（1000 正常关闭） */
    static class Close {
        /**
         * Sent as two big-endian bytes; when a received close frame has no body, the reader fills
         * in 1005.
         */
        int mCode;
        String mReason;

        Close(int code) {
            this(code, null);
        }

        Close(int code, String reason) {
            mCode = code;
            mReason = reason;
        }
    }

    /**
     * Public, and accepted by WebSocketConnection.sendPongMessage, whose pong reuses this payload.
     */
    public static class Ping {
        byte[] mPayload;

        Ping(byte[] payload) {
            mPayload = payload;
        }
    }

    public static class Pong {
        byte[] mPayload;

        Pong(byte[] payload) {
            mPayload = payload;
        }
    }
}
