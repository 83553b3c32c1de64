/*
 * Sends form-encoded POST requests to the configured HTTP host and returns the response body
 * bytes, or null for any non-200 status or exception. post builds the URL from Config.getHttpHost
 * plus a path and uses the proxy from init or setProxy when one is set. It then writes the cookie
 * header and form body, wraps the reply in an Apache HttpResponse, and reads the entity through a
 * shared pooled byte buffer.
 */
package com.baidu.kspush.common;

import android.content.Context;

import com.android.volley.toolbox.ByteArrayPool;
import com.android.volley.toolbox.PoolingByteArrayOutputStream;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.ProtocolVersion;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

public class HttpUtil {
    /**
     * Applied separately to connecting and to reading.
     */
    public static final int    DEFAULT_TIMEOUT_MS = 2500;
    private static Proxy proxy;
    private static int               poolSize        = 4096;
    /**
     * One pool is shared by all calls; readEntityBytes takes its read buffer and output chunks
     * from it and gives them back afterwards.
     */
    private static ByteArrayPool bufferPool      = new ByteArrayPool(poolSize);
    private static CommonLog log             = CommonLog.getLog("HttpUtil");

    /**
     * Each entry is preceded by sep, so {a=1, b=2} with ";" gives ";a=1;b=2", with a leading
     * separator; a null map gives "".
     */
    private static String buildCookieHeader(Map map, String sep) {
        StringBuilder stringBuilder = new StringBuilder();
        if (map != null) {
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                stringBuilder.append(sep).append((String) entry.getKey()).append("=").append((String) entry.getValue());
            }
        }
        return stringBuilder.toString();
    }

    /**
     * HttpURLConnection throws from getInputStream for error statuses, so the error stream is used
     * instead and the entity still holds the server's body.
     */
    private static HttpEntity toHttpEntity(HttpURLConnection connection) {
        InputStream content;
        BasicHttpEntity basicHttpEntity = new BasicHttpEntity();
        try {
            content = connection.getInputStream();
        } catch (IOException e) {
            content = connection.getErrorStream();
        }
        basicHttpEntity.setContent(content);
        basicHttpEntity.setContentLength((long)connection.getContentLength());
        basicHttpEntity.setContentEncoding(connection.getContentEncoding());
        basicHttpEntity.setContentType(connection.getContentType());
        return basicHttpEntity;
    }

    /**
     * Null or empty maps return null, which tells post to send no body. Keys and values are
     * URL-encoded as UTF-8 and each pair ends with '&', e.g. {q=a b} becomes "q=a+b&".
     */
    private static byte[] encodeFormBody(Map params) {
        if (params == null || params.size() == 0) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        try {
            for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
                stringBuilder.append(URLEncoder.encode((String) entry.getKey(), "UTF-8"));
                stringBuilder.append('=');
                stringBuilder.append(URLEncoder.encode((String) entry.getValue(), "UTF-8"));
                stringBuilder.append('&');
            }
            return stringBuilder.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required on every Java platform, so this branch is not expected to
            // run.
            throw new RuntimeException("Encoding not supported: UTF-8", e);
        }
    }

    public static byte[] post(Map params, String location, Map cookies) {
        try {
            URL url = new URL(Config.getHttpHost() + location);
            HttpURLConnection httpURLConnection = (HttpURLConnection)
                    (getProxy() == null ? url.openConnection(): url.openConnection(getProxy()));
            int timeout = DEFAULT_TIMEOUT_MS;
            httpURLConnection.setConnectTimeout(timeout);
            httpURLConnection.setReadTimeout(timeout);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setDoInput(true);
            httpURLConnection.addRequestProperty("X-Wap-Proxy-Cookie", "none");
            httpURLConnection.addRequestProperty("Cookie", buildCookieHeader(cookies, ";"));
            httpURLConnection.setRequestMethod("POST");
            byte[] encodeFormBody = encodeFormBody(params);
            // Output is enabled and Content-Type set only when there is a body, so a POST with no
            // parameters goes out with no body.
            if (encodeFormBody != null) {
                httpURLConnection.setDoOutput(true);
                httpURLConnection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                DataOutputStream dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
                dataOutputStream.write(encodeFormBody);
                dataOutputStream.close();
            }
            BasicHttpResponse basicHttpResponse;
            ProtocolVersion protocolVersion = new ProtocolVersion("HTTP", 1, 1);
            // -1 means the reply could not be read as valid HTTP. It is turned into an IOException
            // so the catch below returns null.
            if (httpURLConnection.getResponseCode() == -1) {
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }
            BasicStatusLine basicStatusLine = new BasicStatusLine(protocolVersion, httpURLConnection.getResponseCode(), httpURLConnection.getResponseMessage());
            basicHttpResponse = new BasicHttpResponse(basicStatusLine);
            basicHttpResponse.setEntity(toHttpEntity(httpURLConnection));
            // Only the first value of each header is kept. The status-line entry, which
            // HttpURLConnection reports under a null key, is skipped.
            for (Map.Entry entry : (Set<Map.Entry>) (Set) httpURLConnection.getHeaderFields().entrySet()) {
                if (entry.getKey() != null) {
                    basicHttpResponse.addHeader(new BasicHeader((String) entry.getKey(), (String) ((List) entry.getValue()).get(0)));
                }
            }
            int statusCode = basicHttpResponse.getStatusLine().getStatusCode();
            // Any status other than exactly 200, including other 2xx codes, yields null, and the
            // body is never read.
            if (statusCode != 200) {
                log.d("status code error %d", statusCode);
                return null;
            }
            return readEntityBytes(basicHttpResponse.getEntity());
        } catch (SocketTimeoutException e) {
            log.e(e, "SocketTimeoutException");
            return null;
        } catch (ConnectTimeoutException e) {
            log.e(e, "ConnectTimeoutException");
            return null;
        } catch (MalformedURLException e) {
            log.e(e, "MalformedURLException");
            return null;
        } catch (IOException e) {
            log.e(e, "IOException");
            return null;
        } catch (Exception e) {
            log.e(e, "Unhandled exception %s", e.toString());
            return null;
        }
    }

    private static byte[] readEntityBytes(HttpEntity httpEntity) throws Exception {
        // The reported content length only presizes the output stream; the loop below reads until
        // end of stream, whatever that length says.
        PoolingByteArrayOutputStream poolingByteArrayOutputStream = new PoolingByteArrayOutputStream(bufferPool, (int) httpEntity.getContentLength());
        byte[] buffer = null;
        try {
            InputStream content = httpEntity.getContent();
            if (content != null) {
                // Each read fills at most one pooled buffer of at least 1024 bytes, and only the
                // count actually read is copied out.
                buffer = bufferPool.getBuf(1024);
                while (true) {
                    int read = content.read(buffer);
                    if (read == -1) {
                        return poolingByteArrayOutputStream.toByteArray();
                    }
                    poolingByteArrayOutputStream.write(buffer, 0, read);
                }
            } else {
                // A missing stream is treated as an error, which post logs and turns into null.
                throw new Exception("content empty");
            }
        } finally {
            // On every exit path the entity is consumed and the read buffer and output chunks go
            // back to the pool; buffer is still null when the content was missing.
            try {
                httpEntity.consumeContent();
            } catch (IOException e) {
            }
            bufferPool.returnBuf(buffer);
            poolingByteArrayOutputStream.close();
        }
    }

    /**
     * @return the proxy
     */
    public static Proxy getProxy() {
        return proxy;
    }

    /**
     * Takes the proxy from the current network settings; setProxy can replace it later.
     */
    public static synchronized void init(Context context) {
        proxy = NetUtil.getProxy();
    }

    /**
     * @param proxy the proxy to set
     */
    public static void setProxy(Proxy proxy) {
        HttpUtil.proxy = proxy;
    }
}
