/*
 * Opens the TCP socket for a WebSocket connection on its own thread, then creates the connection's
 * reader and writer and sends the client opening handshake. Host, port, timeouts, path, query,
 * subprotocols and headers are read from the shared connection object, and the opened channel is
 * stored back into it. Caught connect-stage failures are reported through connection.onClose with
 * code 2, and handshake-stage exceptions with code 5.
 */
package com.baidu.kspush.autobahn;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.AlreadyConnectedException;
import java.nio.channels.SocketChannel;

final class ConnectorThread extends Thread
    {
        /**
         * Shared connection state: this thread reads its settings and stores the opened channel
         * into it.
         */
        private WebSocketConnection connection;             /* reference to master class */

        ConnectorThread(WebSocketConnection connection) {
            super();
            this.connection = connection;
        }

        public final void run() {

            Thread.currentThread().setName("WebSocketConnector");

            // The connect timeout bounds how long an unreachable host can block this thread; the
            // receive timeout then bounds each blocking read on the socket.
            try {

                /// TCP/IP 核心连接逻辑

                /// 打开通道
                connection.mTransportChannel = SocketChannel.open();

                /// 连接
                connection.mTransportChannel.socket().connect(
                        new InetSocketAddress(connection.mHost, connection.mPort),
                        connection.mOptions.getSocketConnectTimeout());

                // socket 读取超时时间
                connection.mTransportChannel.socket().setSoTimeout(connection.mOptions.getSocketReceiveTimeout());
                // 设置 socket 选项
                connection.mTransportChannel.socket().setTcpNoDelay(connection.mOptions.getTcpNoDelay());

            } catch (IOException e) {

                // 通知主类关闭连接
                connection.onClose(2, e.getMessage());
                // Each catch returns at once, so the handshake code below never runs on a channel
                // that failed to connect.
                return;

            } catch (AlreadyConnectedException e) {

                // 通知主类关闭连接
                connection.onClose(2, e.getMessage());
                return;

            } catch (AssertionError e) {

                // 通知主类关闭连接
                connection.onClose(2, e.getMessage());
                return;

            }

            // 连接应该已经建立
            if (connection.mTransportChannel.isConnected()) {
                // Only a connected channel gets a reader, writer and handshake; otherwise the else
                // branch reports code 2.
                try {
                    /// 向 websocket 发送 opening handshake
                    // WebSocket Reader
                    connection.createReader();
                    // WebSocket Writer
                    connection.createWriter();
                    // 发送 client opening handshake
                    WebSocketMessage.ClientHandshake clientHandshake = new WebSocketMessage.ClientHandshake(connection.mHost+":"+connection.mPort);
                    // The host value is host and port joined by a colon, e.g. host "h" and port 80
                    // give "h:80".
                    clientHandshake.mPath = connection.mPath;
                    clientHandshake.mQuery = connection.mQuery;
                    clientHandshake.mSubprotocols = connection.mSubprotocols;
                    clientHandshake.mHeaderList = connection.mHeaderList;
                    // The handshake goes out through mWriter, which is why createWriter runs
                    // first. Connected is marked only after forward returns without throwing.
                    connection.mWriter.forward(clientHandshake);
                    // 标记连接已建立
                    connection.setConnected(true);
                } catch (Exception e) {
                    // Any exception while creating the reader or writer or sending the handshake
                    // is reported as code 5, and setConnected is not reached.
                    connection.onClose(5, e.getMessage());
                }
            } else {
                connection.onClose(2, "Could not connect to WebSocket server");
            }
        }
    }
