/*
 * Writer thread that takes messages from an unbounded queue in the order forward was called and
 * writes each one to the socket stream. The client handshake goes out as an HTTP upgrade request;
 * data, ping, pong and close messages go out as single masked frames. quit queues a marker object,
 * so everything forwarded before it is still written, and the stream is closed however the loop
 * ends. A write failure is posted to the handler as ConnectionLost and ends the thread.
 */
package com.baidu.kspush.autobahn;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * WebSocket 写线程：按转交的顺序发送握手请求和帧（客户端发出的帧都加掩码）。
 */
final class WebSocketWriter extends Thread {

    /**
     * Sentinel compared by identity in run; as a private instance it cannot equal any forwarded
     * message.
     */
    private static final Object QUIT = new Object();

    /**
     * The queue is unbounded, so forward never blocks the caller, and first-in first-out, so
     * frames leave in the order they were forwarded.
     */
    private final BlockingQueue<Object> mQueue = new LinkedBlockingQueue<Object>();
    private final Handler mHandler;
    private final OutputStream mOut;
    private final Random mRandom = new Random();

    WebSocketWriter(Handler handler, OutputStream out) {
        super("WebSocketWriter");
        mHandler = handler;
        mOut = out;
    }

    /** 转交一条消息，由写线程发送 */
    void forward(Object message) {
        // offer on an unbounded LinkedBlockingQueue always succeeds; messages forwarded after quit
        // are queued but never written.
        mQueue.offer(message);
    }

    /** 发完已转交的消息后关闭连接，线程结束 */
    void quit() {
        mQueue.offer(QUIT);
    }

    @Override
    public void run() {
        try {
            // take blocks until a message arrives; the loop stops at the QUIT marker, after every
            // earlier message has been written.
            for (Object message = mQueue.take(); message != QUIT; message = mQueue.take()) {
                write(message);
            }
        } catch (IOException e) {
            // Posted with what 0 like the reader's messages; the loop ends here, and the finally
            // block still closes the stream.
            mHandler.obtainMessage(0, new WebSocketMessage.ConnectionLost()).sendToTarget();
        } catch (InterruptedException e) {
            // 线程被中断，直接关闭
        } finally {
            try {
                // Closing a socket's output stream closes the socket itself, which also ends a
                // read blocked in the reader thread.
                mOut.close();
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * Types other than the five handled here fall through and write nothing.
     */
    void write(Object message) throws IOException {
        if (message instanceof WebSocketMessage.ClientHandshake) {
            writeHandshake((WebSocketMessage.ClientHandshake) message);
        } else if (message instanceof WebSocketMessage.RawTextMessage) {
            WebSocketMessage.RawTextMessage raw = (WebSocketMessage.RawTextMessage) message;
            writeFrame(raw.mOpcode, raw.mPayload);
        } else if (message instanceof WebSocketMessage.Ping) {
            writeFrame(9, ((WebSocketMessage.Ping) message).mPayload);
        } else if (message instanceof WebSocketMessage.Pong) {
            writeFrame(10, ((WebSocketMessage.Pong) message).mPayload);
        } else if (message instanceof WebSocketMessage.Close) {
            WebSocketMessage.Close close = (WebSocketMessage.Close) message;
            // A null reason gives a 2-byte payload holding only the code; for example, code 1000
            // becomes 0x03 0xE8.
            byte[] reason = close.mReason == null ? new byte[0] : close.mReason.getBytes(StandardCharsets.UTF_8);
            byte[] payload = new byte[2 + reason.length];
            payload[0] = (byte) (close.mCode >> 8);
            payload[1] = (byte) close.mCode;
            System.arraycopy(reason, 0, payload, 2, reason.length);
            writeFrame(8, payload);
        }
    }

    private void writeHandshake(WebSocketMessage.ClientHandshake handshake) throws IOException {
        // 16 random bytes, base64-encoded to 24 characters, form the Sec-WebSocket-Key.
        byte[] nonce = new byte[16];
        mRandom.nextBytes(nonce);
        StringBuilder request = new StringBuilder("GET ").append(handshake.mPath);
        if (handshake.mQuery != null) {
            request.append('?').append(handshake.mQuery);
        }
        // Each header line ends in CRLF; the extra CRLF appended before writing ends the header
        // block.
        request.append(" HTTP/1.1\r\nHost: ").append(handshake.mHost)
                .append("\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Key: ")
                .append(Base64.encodeToString(nonce, Base64.NO_WRAP))
                .append("\r\nSec-WebSocket-Version: 13\r\n");
        if (handshake.mSubprotocols != null && handshake.mSubprotocols.length > 0) {
            request.append("Sec-WebSocket-Protocol: ").append(TextUtils.join(", ", handshake.mSubprotocols)).append("\r\n");
        }
        if (handshake.mHeaderList != null) {
            for (Object header : handshake.mHeaderList) {
                // Each list element must be a NameValuePair, otherwise the cast throws
                // ClassCastException on the writer thread.
                NameValuePair pair = (NameValuePair) header;
                request.append(pair.getName()).append(": ").append(pair.getValue()).append("\r\n");
            }
        }
        mOut.write(request.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
    }

    // 单帧发送（FIN=1），长度按 7 位 / 16 位 / 64 位编码，负载用随机掩码异或
    private void writeFrame(int opcode, byte[] payload) throws IOException {
        int length = payload.length;
        ByteArrayOutputStream frame = new ByteArrayOutputStream(length + 14);
        // FIN is set in bit 7 with the opcode in the low bits, so every message goes out as one
        // unfragmented frame.
        frame.write(0x80 | opcode);
        // The mask bit 0x80 is set in every length byte, since client frames must be masked.
        // Examples: 100 bytes gives the single byte 0xE4, 300 bytes gives 0xFE then 0x01 0x2C, and
        // 70000 bytes gives 0xFF then eight length bytes.
        if (length < 126) {
            frame.write(0x80 | length);
        } else if (length < 65536) {
            frame.write(0x80 | 126);
            // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so these two calls emit
            // the high byte and then the low byte.
            frame.write(length >> 8);
            frame.write(length);
        } else {
            frame.write(0x80 | 127);
            for (int shift = 56; shift >= 0; shift -= 8) {
                frame.write((int) ((long) length >> shift));
            }
        }
        // A new random key is drawn for each frame and written after the length, before the
        // payload.
        byte[] key = new byte[4];
        mRandom.nextBytes(key);
        frame.write(key);
        for (int i = 0; i < length; i++) {
            frame.write(payload[i] ^ key[i & 3]);
        }
        // The whole frame is built in memory first and written with a single call.
        mOut.write(frame.toByteArray());
    }
}
