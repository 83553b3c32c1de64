// Stand-in for the kspush push server (which cannot be had here): the long connection and the HTTP
// endpoints of the push client, on a free loopback port.
package com.baidu.kspush.server;

import com.baidu.kspush.common.Config;
import com.baidu.kspush.model.ComPushPB;
import com.google.protobuf.nano.MessageNano;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The long connection: the WebSocket handshake with the cuid, type and conn-sign headers; frames: pushes
 * out, acks and pulls (opcode 12) in, ping answered with pong. HTTP: /register binds the device to an app
 * and account, /pull hands over the app's messages the device has not acked.
 */
public class PushServer {

    /** A device known by its cuid: its open connection, the apps it registered for, the pushes it acked. */
    static class Device {
        volatile OutputStream connection;
        final Map<String, String> bindings = new ConcurrentHashMap<String, String>(); // appkey -> bduss
        final Set<Long> acked = ConcurrentHashMap.newKeySet();
    }

    private static final AtomicLong nextPushId = new AtomicLong(); // push ids are unique, as a real server's

    private final ServerSocket serverSocket;
    private final Map<String, Device> devices = new ConcurrentHashMap<String, Device>();
    private final List<ComPushPB.ComPushMsgItem> messages = new ArrayList<ComPushPB.ComPushMsgItem>();
    private final AtomicInteger handshakes = new AtomicInteger();

    private PushServer() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        final Socket socket = serverSocket.accept();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }, "PushServer-connection").start();
                    }
                } catch (IOException closed) {
                    // server closed
                }
            }
        }, "PushServer");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private static PushServer shared;

    /**
     * The one push server of this JVM, started on first use, with the system property kspush.server
     * pointing the client at it (read when KsPushServiceManager.create runs, so call this before the
     * Application is created).
     */
    public static synchronized PushServer shared() throws IOException {
        if (shared == null) {
            shared = new PushServer();
            System.setProperty(Config.SERVER_PROPERTY, "127.0.0.1:" + shared.serverSocket.getLocalPort());
        }
        return shared;
    }

    /** Number of accepted long-connection handshakes. */
    public int handshakes() {
        return handshakes.get();
    }

    /** The bduss the device registered for the app with, or null if it did not register. */
    public String registration(String cuid, String appkey) {
        Device device = devices.get(cuid);
        return device == null ? null : device.bindings.get(appkey);
    }

    public boolean acked(String cuid, long pushid) {
        Device device = devices.get(cuid);
        return device != null && device.acked.contains(pushid);
    }

    /**
     * Stores a message for the app and sends it at once to every connected device registered for the app;
     * the others get it when they pull. Returns its push id.
     */
    public long push(String appkey, String data) throws IOException {
        ComPushPB.ComPushMsgItem item = new ComPushPB.ComPushMsgItem();
        item.appkey = appkey;
        item.data = data;
        item.pushid = nextPushId.incrementAndGet();
        synchronized (messages) {
            messages.add(item);
        }
        ComPushPB.ComPushMsg msg = new ComPushPB.ComPushMsg();
        msg.msglist = new ComPushPB.ComPushMsgItem[] {item};
        for (Device device : devices.values()) {
            OutputStream out = device.connection;
            if (out != null && device.bindings.containsKey(appkey)) {
                writeFrame(out, 1, MessageNano.toByteArray(msg));
            }
        }
        return item.pushid;
    }

    /** Closes every long connection with a close frame, as a server going down would. */
    public void closeConnections() throws IOException {
        for (Device device : devices.values()) {
            OutputStream out = device.connection;
            device.connection = null;
            if (out != null) {
                writeFrame(out, 8, new byte[] {0x03, (byte) 0xe9}); // 1001 going away
                out.close();
            }
        }
    }

    private void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            OutputStream out = socket.getOutputStream();
            String[] request = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<String, String>();
            for (String line = readLine(in); line.length() > 0; line = readLine(in)) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
            if ("websocket".equalsIgnoreCase(headers.get("upgrade"))) {
                longConnection(in, out, headers);
            } else {
                // Only a body sized by Content-Length is read, with length 0 when the header is
                // absent. A chunked request body is not decoded here, unlike a full HTTP/1.1
                // server.
                byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
                in.readFully(body);
                http(request[1], form(new String(body, StandardCharsets.UTF_8)), bduss(headers.get("cookie")), out);
            }
        } catch (IOException | RuntimeException e) {
            // connection ended or a malformed request: drop it
        } finally {
            try {
                socket.close();
            } catch (IOException ignore) {
            }
        }
    }

    private void http(String path, Map<String, String> params, String bduss, OutputStream out) throws IOException {
        String cuid = params.get("cuid");
        String appkey = params.get("appkey");
        byte[] body;
        if (isEmpty(cuid) || isEmpty(appkey) || isEmpty(params.get("sign"))) {
            body = "{\"error_code\":1,\"error_msg\":\"missing cuid, appkey or sign\"}".getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/register")) {
            device(cuid).bindings.put(appkey, bduss);
            body = "{\"error_code\":0,\"error_msg\":\"success\"}".getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/pull")) {
            ComPushPB.ComPushMsg pending = pending(device(cuid), appkey);
            for (ComPushPB.ComPushMsgItem item : pending.msglist) {
                device(cuid).acked.add(item.pushid); // delivered in the reply
            }
            body = MessageNano.toByteArray(pending);
        } else {
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n")
                .getBytes(StandardCharsets.UTF_8));
        out.write(body);
    }

    private void longConnection(DataInputStream in, OutputStream out, Map<String, String> headers) throws IOException {
        String key = headers.get("sec-websocket-key");
        String cuid = headers.get("cuid");
        if (isEmpty(key) || isEmpty(cuid) || isEmpty(headers.get("conn-sign")) || !"pbcompush".equals(headers.get("type"))) {
            out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept(key) + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        Device device = device(cuid);
        device.connection = out;
        handshakes.incrementAndGet();
        try {
            while (true) {
                // Frames are read without checking the FIN bit or whether the client masked them,
                // and a continuation frame (opcode 0) closes the connection with code 1002. A
                // WebSocket server under the standard closes the connection when a client frame is
                // unmasked, and joins continuation frames into one message.
                int b0 = in.readUnsignedByte();
                int b1 = in.readUnsignedByte();
                int opcode = b0 & 0x0f;
                long length = b1 & 0x7f;
                length = length == 126 ? in.readUnsignedShort() : length == 127 ? in.readLong() : length;
                byte[] mask = new byte[4];
                if ((b1 & 0x80) != 0) {
                    in.readFully(mask);
                }
                byte[] payload = new byte[(int) length];
                in.readFully(payload);
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i & 3];
                }
                if (opcode == 1 || opcode == 2) {
                    device.acked.add(MessageNano.mergeFrom(new ComPushPB.ComRespMsg(), payload).pushid);
                } else if (opcode == 12) {
                    writeFrame(out, 1, MessageNano.toByteArray(pending(device,
                            MessageNano.mergeFrom(new ComPushPB.OfflineMsg(), payload).appkey)));
                } else if (opcode == 9) {
                    writeFrame(out, 10, payload);
                } else if (opcode != 10) {
                    writeFrame(out, 8, opcode == 8 ? payload : new byte[] {0x03, (byte) 0xea}); // 1002 protocol error
                    return;
                }
            }
        } finally {
            if (device.connection == out) {
                device.connection = null;
            }
        }
    }

    private Device device(String cuid) {
        return devices.computeIfAbsent(cuid, k -> new Device());
    }

    private ComPushPB.ComPushMsg pending(Device device, String appkey) {
        List<ComPushPB.ComPushMsgItem> items = new ArrayList<ComPushPB.ComPushMsgItem>();
        synchronized (messages) {
            for (ComPushPB.ComPushMsgItem item : messages) {
                if (item.appkey.equals(appkey) && !device.acked.contains(item.pushid)) {
                    items.add(item);
                }
            }
        }
        ComPushPB.ComPushMsg msg = new ComPushPB.ComPushMsg();
        msg.msglist = items.toArray(new ComPushPB.ComPushMsgItem[0]);
        return msg;
    }

    // server frames are not masked
    private static void writeFrame(OutputStream out, int opcode, byte[] payload) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream frame = new DataOutputStream(bytes);
        frame.write(0x80 | opcode);
        if (payload.length < 126) {
            frame.write(payload.length);
        } else if (payload.length < 65536) {
            frame.write(126);
            frame.writeShort(payload.length);
        } else {
            frame.write(127);
            frame.writeLong(payload.length);
        }
        frame.write(payload);
        synchronized (out) {
            out.write(bytes.toByteArray());
            out.flush();
        }
    }

    private static String accept(String key) {
        try {
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(
                    (key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(sha1);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readLine(DataInputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int b = in.readUnsignedByte(); b != '\n'; b = in.readUnsignedByte()) {
            if (b != '\r') {
                line.append((char) b);
            }
        }
        return line.toString();
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static String bduss(String cookie) {
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                if (part.trim().startsWith("BDUSS=")) {
                    return part.trim().substring(6);
                }
            }
        }
        return "";
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
