/*
 * Builds and sends one GET or POST over HttpURLConnection. execute appends the query string to the
 * URL and applies the timeouts and headers. For POST it writes either a url-encoded form or, when
 * file parameters exist, a multipart body through writeMultipart and writePartHead. The connection
 * comes back with the request already sent, for the caller to read.
 */
package com.baidu.commonx.base.http.client;

import com.baidu.commonx.base.http.RequestParams;
import com.baidu.commonx.util.IOUtils;

import org.apache.http.NameValuePair;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 一次HTTP请求：方法和地址；execute 按参数发出请求并返回已连接的 HttpURLConnection
 */
public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }

    /**
     * Used for both the connect and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT = 15 * 1000;
    /**
     * Multipart delimiters, part headers and part endings are all terminated with CRLF.
     */
    private static final String CRLF = "\r\n";

    private final HttpMethod method;
    private final String url;

    public HttpRequest(HttpMethod method, String url) {
        this.method = method;
        this.url = url;
    }

    /**
     * 查询串参数拼到地址后；POST 时写出请求体。返回时请求已发出，读取状态码和响应由调用方完成。
     */
    public HttpURLConnection execute(RequestParams params) throws IOException {
        // Null params behave as empty ones, so an empty query leaves the URL unchanged.
        if (params == null) {
            params = new RequestParams();
        }
        String query = params.toString();
        String fullUrl = query.length() == 0 ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + query;
        HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setRequestMethod(method.name());
        // addRequestProperty keeps repeated header names instead of overwriting them.
        for (NameValuePair header : params.getHeaders()) {
            conn.addRequestProperty(header.getName(), header.getValue());
        }
        if (method == HttpMethod.POST) {
            conn.setDoOutput(true);
            // With no file parameters the whole body is known in advance, so the form goes out in
            // fixed-length mode.
            if (params.getFileParams().isEmpty()) {
                byte[] body = RequestParams.format(params.getBodyParams()).getBytes("UTF-8");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // The length must be the UTF-8 byte count, not the character count, or the
                // connection rejects the write.
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            } else {
                writeMultipart(conn, params);
            }
        }
        // For POST the output stream has already connected, so this only matters for GET.
        conn.connect();
        return conn;
    }

    private static void writeMultipart(HttpURLConnection conn, RequestParams params) throws IOException {
        String boundary = "----commonx" + System.currentTimeMillis();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Chunked mode with 0 uses the default chunk size, since the total multipart length is not
        // computed.
        conn.setChunkedStreamingMode(0);
        OutputStream out = conn.getOutputStream();
        // Text fields are written first, then file parts.
        for (NameValuePair pair : params.getBodyParams()) {
            writePartHead(out, boundary, "form-data; name=\"" + pair.getName() + "\"", "text/plain; charset=UTF-8");
            // A null value becomes an empty part.
            out.write(pair.getValue() == null ? new byte[0] : pair.getValue().getBytes("UTF-8"));
            out.write(CRLF.getBytes());
        }
        for (Map.Entry<String, Object> entry : params.getFileParams().entrySet()) {
            Object value = entry.getValue();
            // A File part uses the file's own name; a stream part uses its field key as the
            // filename.
            String fileName = value instanceof File ? ((File) value).getName() : entry.getKey();
            writePartHead(out, boundary, "form-data; name=\"" + entry.getKey() + "\"; filename=\"" + fileName + "\"",
                    "application/octet-stream");
            InputStream in = value instanceof File ? new FileInputStream((File) value) : (InputStream) value;
            try {
                // -1 means read to end of stream. For streams the length given to params limits
                // the bytes sent: with 10000 and a 4096 buffer the reads ask for 4096, 4096 and
                // 1808, then left is 0 and no further read happens.
                long left = value instanceof File ? -1 : params.getStreamLength(entry.getKey());
                byte[] buffer = new byte[4096];
                int len;
                while (left != 0 && (len = in.read(buffer, 0, left < 0 ? buffer.length : (int) Math.min(buffer.length, left))) != -1) {
                    out.write(buffer, 0, len);
                    left = left < 0 ? left : left - len;
                }
            } finally {
                // The input is closed after each part, whether it was opened here or supplied in
                // params.
                IOUtils.closeQuietly(in);
            }
            out.write(CRLF.getBytes());
        }
        // The closing delimiter adds a trailing "--" after the boundary.
        out.write(("--" + boundary + "--" + CRLF).getBytes());
        out.close();
    }

    private static void writePartHead(OutputStream out, String boundary, String disposition, String contentType)
            throws IOException {
        out.write(("--" + boundary + CRLF + "Content-Disposition: " + disposition + CRLF + "Content-Type: "
                + contentType + CRLF + CRLF).getBytes("UTF-8"));
    }
}
