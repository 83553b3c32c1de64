package com.baidu.kspush.autobahn;

/**
 * WebSocket 连接的回调接口。<br/>
 * 关闭码：1 正常关闭，2 无法连接，3 连接丢失，4 协议错误，5 内部错误，6 服务端错误。
 */
public interface WebSocket {

    /**
     * Callbacks run on the looper of the thread that called connect, or on the main looper if that
     * thread has none.
     */
    interface ConnectionHandler {

        /** 握手成功，连接已建立 */
        void onOpen();

        /** 连接关闭，code 为上面的关闭码 */
        void onClose(int code, String reason);

        /** 收到文本消息 */
        void onTextMessage(String payload);

        /** 收到文本帧的原始字节（WebSocketOptions.setReceiveTextMessagesRaw(true) 时） */
        void onRawTextMessage(byte[] payload);

        /** 收到二进制消息 */
        void onBinaryMessage(byte[] payload);
    }
}
