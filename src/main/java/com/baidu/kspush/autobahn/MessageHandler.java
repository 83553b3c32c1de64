/*
 * Runs on the given Looper's thread and turns each message posted to it into a call on the
 * connection's user handler or into a connection-level action. Text, raw text and binary payloads,
 * plus a successful opening handshake, go to mWsHandler when it is set and are only logged
 * otherwise. Close, lost connection, protocol violation, internal error and server error end the
 * connection with a numeric code. Anything else goes to processAppMessage. A NullPointerException
 * thrown anywhere during dispatch is swallowed.
 */
package com.baidu.kspush.autobahn;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.baidu.kspush.common.CommonLog;

final class MessageHandler extends Handler {
    /**
     * The user handler, the writer, and the close and fail methods used by the branches below all
     * come from this object.
     */
    private WebSocketConnection connection;               /* reference to master class */

    MessageHandler(WebSocketConnection connection, Looper looper) {
        super(looper);
        this.connection=connection;
    }


    /**
     * Notify the master (WebSockets connection) about inc. WS message.
     */
    public final void handleMessage(Message msg)
    {
        // msg.obj is tested by type in a fixed order, and the first match wins.
        try {

            if (msg.obj instanceof WebSocketMessage.TextMessage) {

                WebSocketMessage.TextMessage textMessage = (WebSocketMessage.TextMessage) msg.obj;

                // mWsHandler is read again for each message, so a cleared handler drops later
                // payloads with a debug log instead of throwing.
                if (connection.mWsHandler != null) {
                    connection.mWsHandler.onTextMessage(textMessage.mPayload);
                } else {
                    if (!CommonLog.isReleased) {
                        Log.d(connection.TAG, "could not call onTextMessage() .. handler already NULL");
                    }
                }

            } else if (msg.obj instanceof WebSocketMessage.RawTextMessage) {

                WebSocketMessage.RawTextMessage rawTextMessage = (WebSocketMessage.RawTextMessage) msg.obj;

                if (connection.mWsHandler != null) {
                    connection.mWsHandler.onRawTextMessage(rawTextMessage.mPayload);
                } else {
                    if (!CommonLog.isReleased) {
                        Log.d(connection.TAG, "could not call onRawTextMessage() .. handler already NULL");
                    }
                }

            } else if (msg.obj instanceof WebSocketMessage.BinaryMessage) {

                WebSocketMessage.BinaryMessage binaryMessage = (WebSocketMessage.BinaryMessage) msg.obj;

                if (connection.mWsHandler != null) {
                    connection.mWsHandler.onBinaryMessage(binaryMessage.mPayload);
                } else {
                    if (!CommonLog.isReleased) {
                        Log.d(connection.TAG, "could not call onBinaryMessage() .. handler already NULL");
                    }
                }

            } else if (msg.obj instanceof WebSocketMessage.Close) {

                WebSocketMessage.Close close = (WebSocketMessage.Close) msg.obj;

                if (!CommonLog.isReleased) {
                    Log.d(connection.TAG, "WebSockets Close received (" + close.mCode + " - " + close.mReason + ")");
                }

                // 1000 为正常关闭，其余按连接丢失处理
                int localCode = 3;
                if (close.mCode == 1000) {
                    localCode = 1;
                }

                // 关闭连接，并回复 close
                connection.onClose(localCode, close.mReason);
                // After the close is reported, a normal-closure Close (1000) is sent back through
                // the writer, whatever code the peer used.
                connection.mWriter.forward(new WebSocketMessage.Close(1000));

            } else if (msg.obj instanceof WebSocketMessage.ServerHandshake) {

                WebSocketMessage.ServerHandshake serverHandshake = (WebSocketMessage.ServerHandshake) msg.obj;

                if (!CommonLog.isReleased) {
                    Log.d(connection.TAG, "opening handshake received");
                }

                // A failed handshake only produces the log line above; no onOpen call and no close
                // happen in this branch.
                if (serverHandshake.mSuccess) {
                    if (connection.mWsHandler != null) {
                        connection.mWsHandler.onOpen();
                    } else {
                        if (!CommonLog.isReleased) {
                            Log.d(connection.TAG, "could not call onOpen() .. handler already NULL");
                        }
                    }
                }

            } else if (msg.obj instanceof WebSocketMessage.ConnectionLost) {

                @SuppressWarnings("unused")
                WebSocketMessage.ConnectionLost connnectionLost = (WebSocketMessage.ConnectionLost) msg.obj;
                // failConnection codes in these branches: 3 for connection lost, 4 for protocol
                // violation, 5 for internal error, 6 for server error.
                connection.failConnection(3, "WebSockets connection lost");

            } else if (msg.obj instanceof WebSocketMessage.ProtocolViolation) {

                @SuppressWarnings("unused")
                WebSocketMessage.ProtocolViolation protocolViolation = (WebSocketMessage.ProtocolViolation) msg.obj;
                connection.failConnection(4, "WebSockets protocol violation");

            } else if (msg.obj instanceof WebSocketMessage.Error) {

                WebSocketMessage.Error error = (WebSocketMessage.Error) msg.obj;
                connection.failConnection(5, "WebSockets internal error (" + error.mException.toString() + ")");

            } else if (msg.obj instanceof WebSocketMessage.ServerError) {

                WebSocketMessage.ServerError error = (WebSocketMessage.ServerError) msg.obj;
                // The server's status code and message are carried into the reason text, e.g. 404
                // and "Not Found" give "Server error 404 (Not Found)".
                connection.failConnection(6, "Server error " + error.mStatusCode + " (" + error.mStatusMessage + ")");

            } else {

                // Objects of any other type, including a null msg.obj, fail every instanceof test
                // and end up here.
                connection.processAppMessage(msg.obj);

            }
        } catch (NullPointerException ignore) {
            // 保护 app 层不受内部抛出空指针的影响
            // 此处仅捕捉空指针
        }
    }
}
