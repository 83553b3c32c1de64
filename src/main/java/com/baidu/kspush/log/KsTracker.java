/*
 * One statistics channel: start supplies the fields shared by every record and the upload URL, and
 * sendEvent turns each event into a URL-encoded line appended to the pending buffer. Unless an
 * event has passiveSend set to true, sendEvent also starts a thread that POSTs the whole buffer.
 * upload is synchronized, so concurrent uploads run one at a time, and a successful request
 * removes only the lines it sent. Passive records therefore wait in memory until the next active
 * one.
 */
package com.baidu.kspush.log;

import com.baidu.kspush.common.CommonLog;
import com.baidu.kspush.common.HttpUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一个统计通道：start 给出通道的字段，sendEvent 记一条事件。<br/>
 * 记录先积存；不带 passiveSend 的记录到来时，把积存的记录一起 POST 到 postUrl，请求体每行一条 "k=v&k=v"。
 * 系统属性 zuowen.server 设置时，postUrl 的协议和主机换成它（本机的服务）。
 */
public class KsTracker {

    private static final CommonLog log = CommonLog.getLog("KsTracker");

    private final String name;
    private final boolean enabled;
    /**
     * Empty until start is called; a sendEvent before start records only the time and the event's
     * own keys.
     */
    private Map fields = Collections.emptyMap();
    private String postUrl;
    /**
     * StringBuffer because sendEvent appends to it while an upload thread reads and deletes its
     * front.
     */
    private final StringBuffer pending = new StringBuffer(); // 未上报的记录，每行一条

    public KsTracker(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    /**
     * @param fields postUrl 上报地址；protocolParameter 字段名到上报参数名的对照（null 表示不上报）；
     *               其余为每条记录都带的字段
     */
    public void start(Map fields) {
        this.fields = fields;
        String url = (String) fields.get("postUrl");
        String server = System.getProperty("zuowen.server");
        // The regex matches the scheme and the authority up to the first slash, so only the path
        // and query of postUrl remain after the property's value.
        postUrl = url == null || server == null ? url : url.replaceFirst("^[a-zA-Z]+://[^/]+", server);
    }

    public void sendEvent(Map event) {
        if (!enabled) {
            return;
        }
        Map protocol = (Map) fields.get("protocolParameter");
        Map<String, Object> record = new LinkedHashMap<String, Object>();
        // time is put first, so it leads each line; fields and then the event overwrite same-named
        // keys, with the event winning.
        record.put("time", System.currentTimeMillis());
        record.putAll(fields);
        record.putAll(event);
        // Control keys are stripped so they never appear in the uploaded line.
        record.remove("postUrl");
        record.remove("protocolParameter");
        // Only a Boolean true makes a record passive; a string "true" is removed but leaves the
        // record active.
        boolean passive = Boolean.TRUE.equals(record.remove("passiveSend"));
        StringBuilder line = new StringBuilder();
        for (Map.Entry<String, Object> entry : record.entrySet()) {
            String key = entry.getKey();
            // Keys listed in protocolParameter are renamed and keys mapped to null are left out,
            // while unlisted keys keep their names; for example, {uid: u} renames uid to u and
            // {tmp: null} drops tmp.
            if (protocol != null && protocol.containsKey(key)) {
                key = (String) protocol.get(key);
            }
            if (key != null) {
                line.append(line.length() == 0 ? "" : "&").append(encode(key)).append('=')
                        .append(encode(String.valueOf(entry.getValue())));
            }
        }
        if (Boolean.TRUE.equals(KsLog.config.get("debug"))) {
            log.d("%s %s", name, line);
        }
        // The record is buffered even when no upload follows, so passive records are sent together
        // with the next active one.
        pending.append(line).append('\n');
        if (!passive && postUrl != null) {
            // Each active event starts its own thread, and those threads wait in turn for upload's
            // lock.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    upload();
                }
            }, "KsTracker").start();
        }
    }

    /**
     * 把积存的记录一起发出，成功后清掉已发出的；一次只发一批
     */
    private synchronized void upload() {
        // Takes a snapshot of the buffer; lines appended during the request sit after the sent
        // prefix and survive the delete below.
        String lines = pending.toString();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(postUrl).openConnection();
            conn.setConnectTimeout(HttpUtil.DEFAULT_TIMEOUT_MS);
            conn.setReadTimeout(HttpUtil.DEFAULT_TIMEOUT_MS);
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(lines.getBytes("UTF-8"));
            out.close();
            // Any 2xx status clears the sent lines; other statuses and IO failures keep them for
            // the next upload.
            if (conn.getResponseCode() / 100 == 2) {
                pending.delete(0, lines.length());
            }
        } catch (IOException e) {
            log.e(e, "upload " + postUrl);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not reached
            // in practice.
            throw new IllegalStateException(e);
        }
    }
}
