/*
 * Reader thread that first consumes the HTTP reply to the handshake, then loops decoding frames
 * from the socket and posting each resulting message to the handler. Fragmented text or binary
 * messages are buffered in mFragments until the final frame and delivered whole. Reading ends
 * after a rejected handshake, after a received close frame, or when an exception is thrown. An
 * exception becomes a ProtocolViolation, ConnectionLost or Error message unless quit was called
 * first.
 */
package com.baidu.kspush.autobahn;

import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;

/**
 * WebSocket 读线程：先读服务端握手应答，再把收到的帧转成 {@link WebSocketMessage} 交给 {@link MessageHandler}。<br/>
 * Ping/Pong 也交给 MessageHandler，不在这里自动回复。
 */
final class WebSocketReader extends Thread {

    private final Handler mHandler;
    private final DataInputStream mIn;
    private final WebSocketOptions mOptions;
    /**
     * volatile because quit is called from another thread while run is blocked reading.
     */
    private volatile boolean mQuit;
    private ByteArrayOutputStream mFragments; // 分片消息已收到的部分
    /**
     * Opcode of the first frame of the message being assembled; it is applied when the final
     * continuation frame arrives.
     */
    private int mFragmentOpcode;

    WebSocketReader(Handler handler, InputStream in, WebSocketOptions options) {
        super("WebSocketReader");
        mHandler = handler;
        mIn = new DataInputStream(new BufferedInputStream(in));
        mOptions = options;
    }

    /** 停止读取：之后连接关闭引起的读错误不再上报 */
    void quit() {
        mQuit = true;
    }

    private void post(Object message) {
        // what is 0 for every message; the receiver tells messages apart by the object's type.
        mHandler.obtainMessage(0, message).sendToTarget();
    }

    @Override
    public void run() {
        try {
            // The handshake result is posted even when it is a ServerError, so the rejection
            // reaches the handler before the thread ends.
            Object message = readHandshake();
            post(message);
            // 握手被拒或收到关闭帧后不再读取
            while (!(message instanceof WebSocketMessage.ServerError || message instanceof WebSocketMessage.Close)) {
                message = readMessage();
                if (message != null) {
                    post(message);
                }
            }
        } catch (WebSocketException e) {
            // After quit the socket is being closed on purpose, so the resulting read failure is
            // not reported as a separate error.
            if (!mQuit) {
                post(new WebSocketMessage.ProtocolViolation());
            }
        } catch (IOException e) {
            if (!mQuit) {
                post(new WebSocketMessage.ConnectionLost());
            }
        } catch (RuntimeException e) {
            if (!mQuit) {
                post(new WebSocketMessage.Error(e));
            }
        }
    }

    /**
     * Reads the status line, then skips every header line up to the blank line, so the stream is
     * left at the first frame.
     */
    Object readHandshake() throws IOException, WebSocketException {
        String status = readLine();
        while (readLine().length() > 0) {
            // 跳过应答头
        }
        // Example: "HTTP/1.1 101 Switching Protocols" splits into three parts and yields
        // ServerHandshake, while "HTTP/1.1 403 Forbidden" yields ServerError(403, "Forbidden").
        String[] parts = status.split(" ", 3);
        if (parts.length < 2 || !parts[0].startsWith("HTTP/")) {
            throw new WebSocketException("bad handshake response: " + status);
        }
        // A non-numeric code throws NumberFormatException, which run reports as an Error message.
        int code = Integer.parseInt(parts[1]);
        if (code == 101) {
            return new WebSocketMessage.ServerHandshake(true);
        }
        return new WebSocketMessage.ServerError(code, parts.length > 2 ? parts[2] : "");
    }

    private String readLine() throws IOException {
        StringBuilder line = new StringBuilder();
        // Reads one byte at a time and maps each byte to one char; CR bytes are dropped, so both
        // CRLF and a bare LF end a line.
        for (int b = mIn.read(); b != '\n'; b = mIn.read()) {
            if (b == -1) {
                // End of stream in the middle of a line becomes an EOFException, which run reports
                // as ConnectionLost.
                throw new EOFException();
            }
            if (b != '\r') {
                line.append((char) b);
            }
        }
        return line.toString();
    }

    /**
     * 读一帧并转成消息；分片消息未收完时返回 null。
     */
    Object readMessage() throws IOException, WebSocketException {
        FrameHeader frame = readFrame();
        int opcode = frame.mOpcode;
        byte[] payload = frame.payload;
        // A frame belongs to a fragmented message when it is a continuation (opcode 0) or a text
        // or binary frame with FIN clear. Example: a text frame with FIN=0 carrying "He" returns
        // null, and a continuation frame with FIN=1 carrying "llo" then yields one TextMessage
        // "Hello".
        if (opcode == 0 || (opcode == 1 || opcode == 2) && !frame.fin) {
            if (opcode != 0) {
                // A new first fragment starts a fresh buffer, dropping any unfinished one.
                mFragments = new ByteArrayOutputStream();
                mFragmentOpcode = opcode;
            } else if (mFragments == null) {
                throw new WebSocketException("continuation frame without a message");
            }
            mFragments.write(payload);
            if (!frame.fin) {
                return null;
            }
            // The finished message takes the opcode of its first fragment, because continuation
            // frames carry 0.
            opcode = mFragmentOpcode;
            payload = mFragments.toByteArray();
            mFragments = null;
        }
        switch (opcode) {
            case 1:
                // In raw mode the bytes are passed on unchanged; utf8 is called only so it can
                // throw on invalid input.
                if (mOptions.getReceiveTextMessagesRaw()) {
                    if (mOptions.getValidateIncomingUtf8()) {
                        utf8(payload);
                    }
                    return new WebSocketMessage.RawTextMessage(payload);
                }
                return new WebSocketMessage.TextMessage(utf8(payload));
            case 2:
                return new WebSocketMessage.BinaryMessage(payload);
            case 8:
                // The status code is the first two payload bytes read big-endian, so 0x03 0xE8
                // gives 1000. An empty body gives 1005, and any bytes after the code are the UTF-8
                // reason.
                int code = payload.length >= 2 ? (payload[0] & 0xff) << 8 | payload[1] & 0xff : 1005;
                String reason = payload.length > 2
                        ? new String(payload, 2, payload.length - 2, StandardCharsets.UTF_8) : null;
                return new WebSocketMessage.Close(code, reason);
            case 9:
                return new WebSocketMessage.Ping(payload);
            case 10:
                return new WebSocketMessage.Pong(payload);
            default:
                // Any other opcode, including the reserved 3-7 and 11-15, ends reading as a
                // protocol violation.
                throw new WebSocketException("unknown opcode " + opcode);
        }
    }

    private FrameHeader readFrame() throws IOException, WebSocketException {
        FrameHeader frame = new FrameHeader();
        int b0 = mIn.readUnsignedByte();
        int b1 = mIn.readUnsignedByte();
        // In the first byte, bit 7 is FIN, bits 4-6 are the reserved bits and bits 0-3 the opcode.
        // In the second byte, bit 7 is the mask flag and bits 0-6 hold the length or a marker.
        frame.fin = (b0 & 0x80) != 0;
        frame.rsv = (b0 >> 4) & 7;
        frame.mOpcode = b0 & 0x0f;
        frame.mask = b1 >> 7;
        long length = b1 & 0x7f;
        // 126 means a 16-bit length follows and 127 a 64-bit one; for example, a 300-byte payload
        // arrives as 126 followed by 0x01 0x2C.
        if (length == 126) {
            length = mIn.readUnsignedShort();
        } else if (length == 127) {
            length = mIn.readLong();
        }
        // Rejects frames with reserved bits set, and 64-bit lengths that are negative or above
        // Integer.MAX_VALUE, which could not fit in one byte array.
        if (frame.rsv != 0 || length < 0 || length > Integer.MAX_VALUE) {
            throw new WebSocketException("bad frame header");
        }
        byte[] key = new byte[4];
        // In a masked frame the 4-byte key follows the length and comes before the payload.
        if (frame.mask != 0) {
            mIn.readFully(key);
        }
        frame.payloadLength = (int) length;
        frame.payload = new byte[frame.payloadLength];
        mIn.readFully(frame.payload);
        if (frame.mask != 0) {
            for (int i = 0; i < frame.payloadLength; i++) {
                // i & 3 cycles through the four key bytes, the same as i % 4 for non-negative i.
                frame.payload[i] ^= key[i & 3];
            }
        }
        return frame;
    }

    private String utf8(byte[] payload) throws WebSocketException {
        try {
            // A fresh CharsetDecoder throws on malformed input, whereas new String substitutes
            // replacement characters.
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(payload)).toString();
        } catch (CharacterCodingException e) {
            // With validation off, invalid bytes are decoded leniently instead of failing the
            // connection.
            if (mOptions.getValidateIncomingUtf8()) {
                throw new WebSocketException("invalid UTF-8 text");
            }
            return new String(payload, StandardCharsets.UTF_8);
        }
    }
}
