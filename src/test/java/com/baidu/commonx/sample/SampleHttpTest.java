/*
 * Drives the SampleHttp activity's buttons against a local JDK HTTP server and checks both what
 * the server received and what the activity printed. The server runs on its own thread pool,
 * records the last echo request, and can hold a streamed response open on a latch so that a
 * download can be cancelled while loading. System.out is captured for each test because printed
 * lines are where the activity reports its callbacks. A direct HttpUtils call checks that an error
 * status reaches onFailure.
 */
package com.baidu.commonx.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.commonx.base.HttpUtils;
import com.baidu.commonx.base.exception.HttpException;
import com.baidu.commonx.base.http.HttpHandler;
import com.baidu.commonx.base.http.ResponseInfo;
import com.baidu.commonx.base.http.callback.RequestCallBack;
import com.baidu.commonx.base.http.client.HttpRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SampleHttpTest {

    private HttpServer server;
    private String base;
    /**
     * Written by a server thread and read by the test thread, hence volatile.
     */
    private volatile String lastRequest = "";
    /**
     * Holds the slow response halfway; it is counted down by the cancel test and again in
     * stopServer, so no handler stays blocked.
     */
    private final CountDownLatch releaseSlow = new CountDownLatch(1);
    private PrintStream out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/echo", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The method, the raw query (null when there is none), the name header and the
                // body are joined into one line that the assertions search.
                lastRequest = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " header="
                        + exchange.getRequestHeaders().getFirst("name") + " body=" + readAll(exchange.getRequestBody());
                reply(exchange, 200, ("ok:" + exchange.getRequestMethod()).getBytes("UTF-8"), false);
            }
        });
        server.createContext("/file", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // A fixed 20000-byte body whose length the download test checks.
                reply(exchange, 200, new byte[20000], false);
            }
        });
        server.createContext("/slow", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, 200, new byte[8192], true);
            }
        });
        // A cached pool lets a handler paused in the slow reply run alongside other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        out = System.out;
        // Autoflush and UTF-8 let printed text, including non-ASCII content, be searched right
        // after it is written.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
    }

    @After
    public void stopServer() {
        // Output is restored and the latch released before stopping, so a paused slow handler can
        // finish.
        System.setOut(out);
        releaseSlow.countDown();
        server.stop(0);
    }

    private void reply(HttpExchange exchange, int code, byte[] body, boolean slow) throws IOException {
        // A length of 0 makes the JDK server stream the body in chunks, because the slow reply
        // sends more than one piece.
        exchange.sendResponseHeaders(code, slow ? 0 : body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        if (slow) {
            // Flushing pushes the first chunk out while the handler waits, which lets the client
            // reach its loading state.
            os.flush();
            try {
                // Waits up to 10 seconds for the test to release it, then sends a second chunk.
                releaseSlow.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                return;
            }
            os.write(body);
        }
        os.close();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int len;
        // Reads until end of stream, then decodes the collected bytes as UTF-8.
        while ((len = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, len);
        }
        return buffer.toString("UTF-8");
    }

    private String printed() throws Exception {
        return printed.toString("UTF-8");
    }

    /**
     * Idles the main looper before each check so that callbacks posted there run; after 10 seconds
     * it fails and shows everything printed so far.
     */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out; printed: " + printed());
    }

    private Callable<Boolean> printedContains(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return printed().contains(text);
            }
        };
    }

    @Test
    public void getAndPostWithAFilePart() throws Exception {
        SampleHttp activity = Robolectric.setupActivity(SampleHttp.class);
        activity.url = base + "/echo";
        activity.btnGetSend.performClick();
        waitFor(printedContains("Demo onSuccess result: ok:GET"));
        // "GET null" means the GET went out with no query string.
        assertTrue(lastRequest.startsWith("GET null"));

        // A file named path is created in the working directory for the POST to attach, and it is
        // deleted in finally even if the wait fails.
        File part = new File("path");
        FileOutputStream fos = new FileOutputStream(part);
        fos.write("文件内容".getBytes("UTF-8"));
        fos.close();
        try {
            activity.btnPostSend.performClick();
            waitFor(printedContains("Demo onSuccess result: ok:POST"));
        } finally {
            part.delete();
        }
        // The POST must carry name=value both as query and as header, plus a multipart body with a
        // name part and a file part holding the file's content.
        assertTrue(lastRequest, lastRequest.startsWith("POST name=value header=value body="));
        assertTrue(lastRequest, lastRequest.contains("name=\"name\""));
        assertTrue(lastRequest, lastRequest.contains("name=\"file\"; filename=\"path\""));
        assertTrue(lastRequest, lastRequest.contains("文件内容"));
    }

    @Test
    public void downloadAndCancel() throws Exception {
        final SampleHttp activity = Robolectric.setupActivity(SampleHttp.class);
        activity.url = base + "/file";
        activity.downloadPath = new File(activity.getCacheDir(), "test.zip").getPath();
        activity.btnStartDownload.performClick();
        waitFor(printedContains("Demo download onSuccess file: " + activity.downloadPath));
        // The saved file must hold all 20000 bytes served by /file.
        assertEquals(20000, new File(activity.downloadPath).length());
        assertEquals(HttpHandler.State.SUCCESS, activity.handler.getState());

        activity.url = base + "/slow";
        activity.btnStartDownload.performClick();
        // Loading is reached once the first flushed chunk arrives while the server holds back the
        // rest.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.handler.getState() == HttpHandler.State.LOADING;
            }
        });
        activity.btnCancelDownload.performClick();
        // Releasing the latch lets the paused server handler finish after the cancel.
        releaseSlow.countDown();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.handler.getState() == HttpHandler.State.CANCELLED;
            }
        });
        // A cancel must end in CANCELLED without going through onFailure.
        assertFalse(printed().contains("Demo download onFailure"));
    }

    @Test
    public void anErrorStatusReachesOnFailure() throws Exception {
        final StringBuilder failures = new StringBuilder();
        RequestCallBack<String> callBack = new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                failures.append("success;");
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                failures.append(error.getMessage()).append(';');
            }
        };
        HttpUtils httpUtils = new HttpUtils();
        // No context matches /missing, so the server answers 404; the callback is posted to the
        // main looper, which waitFor idles.
        httpUtils.send(HttpRequest.HttpMethod.GET, base + "/missing", callBack);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return failures.length() > 0;
            }
        });
        // The failure message must begin with the status code.
        assertTrue(failures.toString(), failures.toString().startsWith("404"));
    }
}
