package com.baidu.kspush.autobahn;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.channels.SocketChannel;
import java.util.List;

/**
 * WebSocket 客户端连接（ws://）。<br/>
 * {@link ConnectorThread} 建立 TCP 连接并发出握手；读线程把收到的帧交给 {@link MessageHandler}，
 * 由它在创建连接的线程上回调 {@link WebSocket.ConnectionHandler}；写线程按顺序发送。
 * 断开后不自动重连，由调用方调用 {@link #reconnect()}。
 */
public class WebSocketConnection {

    static final String TAG = "WebSocketConnection";

    SocketChannel mTransportChannel;
    String mHost;
    int mPort;
    String mPath;
    String mQuery;
    String[] mSubprotocols;
    List mHeaderList;
    WebSocketOptions mOptions;
    WebSocketWriter mWriter;
    WebSocket.ConnectionHandler mWsHandler;

    private WebSocketReader mReader;
    private Handler mHandler;
    private List mGivenHeaders;
    private ConnectorThread mConnector;
    /**
     * volatile so a value written by one thread through setConnected or onClose is seen by
     * isConnected on another.
     */
    private volatile boolean mConnected;
    /**
     * Set to true for each new attempt in startConnector; onClose tests and clears it while
     * holding the object lock.
     */
    private boolean mOpen; // 本次连接还没有通知过关闭

    public WebSocketConnection() {
    }

    /**
     * 连接 ws://host[:port][/path][?query]。headers 为 null 时每次连接用 {@link #generalHeader()} 生成握手头。
     */
    public void connect(String wsUri, String[] wsSubprotocols, WebSocket.ConnectionHandler wsHandler,
            WebSocketOptions options, List headers) throws WebSocketException {
        if (isConnected()) {
            throw new WebSocketException("already connected");
        }
        URI uri;
        try {
            uri = new URI(wsUri);
        } catch (URISyntaxException e) {
            throw new WebSocketException("invalid WebSockets URI: " + wsUri);
        } catch (NullPointerException e) {
            throw new WebSocketException("no WebSockets URI");
        }
        // Only the plain ws scheme is accepted; a wss URI, or one with no host such as ws:/path,
        // is rejected.
        if (!"ws".equals(uri.getScheme()) || uri.getHost() == null) {
            throw new WebSocketException("unsupported WebSockets URI: " + wsUri);
        }
        mHost = uri.getHost();
        mPort = uri.getPort() != -1 ? uri.getPort() : 80;
        mPath = TextUtils.isEmpty(uri.getRawPath()) ? "/" : uri.getRawPath();
        mQuery = uri.getRawQuery();
        mSubprotocols = wsSubprotocols;
        mWsHandler = wsHandler;
        // A null options argument falls back to the defaults: UTF-8 validation on, decoded text
        // delivery, and blocking reads.
        mOptions = options != null ? options : new WebSocketOptions();
        mGivenHeaders = headers;
        // Callbacks run on the looper of the thread that calls connect; a worker thread without a
        // looper gets the main looper instead.
        mHandler = new MessageHandler(this, Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        startConnector();
    }

    /**
     * 用上次 connect 的参数重新连接；已连接或正在连接时返回 false。
     */
    public boolean reconnect() {
        // && binds tighter than ||, so the call is refused when already connected, when connect
        // never stored a host, or when the previous ConnectorThread is still alive.
        if (isConnected() || mHost == null || mConnector != null && mConnector.isAlive()) {
            return false;
        }
        startConnector();
        return true;
    }

    /**
     * synchronized so it cannot interleave with the locked part of onClose, which reads mOpen,
     * mReader and mWriter.
     */
    private synchronized void startConnector() {
        // 每次连接重新生成握手头（时间戳和签名）
        mHeaderList = mGivenHeaders != null ? mGivenHeaders : generalHeader();
        // With the old reader and writer cleared, a close that arrives before the new threads
        // exist closes the channel directly instead of queueing on a stale writer.
        mReader = null;
        mWriter = null;
        mOpen = true;
        mConnector = new ConnectorThread(this);
        mConnector.start();
    }

    /**
     * 发出关闭帧并关闭连接，随后回调 onClose(1, ...)。
     */
    public void disconnect() {
        // The close frame with status 1000 is queued before onClose queues the writer's quit
        // marker, so the frame is sent before the stream closes.
        if (mWriter != null && isConnected()) {
            mWriter.forward(new WebSocketMessage.Close(1000));
        }
        // Runs even when not connected, so an attempt still in progress is torn down; if this
        // attempt was already closed, onClose returns without a callback.
        onClose(1, "disconnect");
    }

    public boolean isConnected() {
        return mConnected;
    }

    void setConnected(boolean connected) {
        mConnected = connected;
    }

    /**
     * The reader and the writer share mHandler, so frames, errors and lost-connection notices all
     * arrive on one looper in posting order.
     */
    void createReader() throws IOException {
        mReader = new WebSocketReader(mHandler, mTransportChannel.socket().getInputStream(), mOptions);
        mReader.start();
    }

    void createWriter() throws IOException {
        mWriter = new WebSocketWriter(mHandler, mTransportChannel.socket().getOutputStream());
        mWriter.start();
    }

    /**
     * 连接层的关闭：停止读写线程、关闭连接，每次连接只回调一次 onClose。
     */
    void onClose(int code, String reason) {
        synchronized (this) {
            // Cleared before the mOpen check, so isConnected turns false even on a repeated close.
            mConnected = false;
            // Later closes of the same attempt stop here; for example, disconnect followed by
            // failConnection yields only one onClose callback.
            if (!mOpen) {
                return;
            }
            mOpen = false;
            if (mReader != null) {
                mReader.quit();
            }
            if (mWriter != null) {
                // Closing is left to the writer thread, which closes its stream only after
                // draining its queue, so a queued close frame is not cut off.
                mWriter.quit(); // 写线程发完已转交的帧后关闭连接
            } else if (mTransportChannel != null) {
                // With no writer yet (still connecting or handshaking), nothing else would close
                // the channel, so it is closed here.
                try {
                    mTransportChannel.close();
                } catch (IOException ignore) {
                }
            }
        }
        // The user callback runs outside the lock, on whichever thread called onClose.
        if (mWsHandler != null) {
            mWsHandler.onClose(code, reason);
        }
    }

    void failConnection(int code, String reason) {
        onClose(code, reason);
    }

    public void sendRawTextMessage(byte[] payload) {
        // Usable only after createWriter has run for the current attempt; startConnector resets
        // mWriter to null.
        mWriter.forward(new WebSocketMessage.RawTextMessage(payload));
    }

    /** 以指定 opcode 发送一帧（如 12：拉取离线消息） */
    public void sendRawTextMessage(int opcode, byte[] payload) {
        // The opcode is ORed into the low four bits of the frame's first byte, so it must lie in 0
        // to 15.
        mWriter.forward(new WebSocketMessage.RawTextMessage(opcode, payload));
    }

    public void sendPingMessage() {
        mWriter.forward(new WebSocketMessage.Ping(new byte[0]));
    }

    public void sendPongMessage(WebSocketMessage.Ping ping) {
        // The pong echoes the ping's payload bytes.
        mWriter.forward(new WebSocketMessage.Pong(ping.mPayload));
    }

    /** 握手时附加的请求头（NameValuePair 列表），子类按需生成 */
    public List generalHeader() {
        return null;
    }

    /** MessageHandler 不处理的消息（Ping、Pong）交给子类 */
    protected void processAppMessage(Object message) {
    }
}
