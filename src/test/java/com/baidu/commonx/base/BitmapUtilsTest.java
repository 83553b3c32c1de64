/*
 * Checks the three sources a bitmap load can report, in a fixed order. A local HTTP server serves
 * one small PNG and counts its hits, and each display reports its source through a shared
 * callback. The caches are cleared between calls to force a memory hit, then a disk hit, then a
 * fresh download. A path the server does not handle ends the run with a failure.
 */
package com.baidu.commonx.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.baidu.commonx.base.bitmap.BitmapDisplayConfig;
import com.baidu.commonx.base.bitmap.BitmapGlobalConfig;
import com.baidu.commonx.base.bitmap.callback.BitmapLoadCallBack;
import com.baidu.commonx.base.bitmap.callback.BitmapLoadFrom;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    /**
     * Filled by the callback in call order; the final assertion compares the whole list, so a
     * missing or extra callback fails the test.
     */
    private final List<String> results = new ArrayList<String>();

    /**
     * On success it first checks that a bitmap was actually delivered, then records the source's
     * enum name; on failure it records the word "failed".
     */
    private final BitmapLoadCallBack<View> callBack = new BitmapLoadCallBack<View>() {
        @Override
        public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                BitmapLoadFrom from) {
            assertNotNull(bitmap);
            results.add(from.name());
        }

        @Override
        public void onLoadFailed(View container, String uri, Drawable drawable) {
            results.add("failed");
        }
    };

    /**
     * Polls for up to 10 seconds, idling the Robolectric main looper each turn so callbacks posted
     * to the main thread run; the count must match exactly, so overshooting also fails.
     */
    private void waitForResults(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (results.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(results.toString(), count, results.size());
    }

    @Test
    public void cacheMissDownloadsThenMemoryAndDiskCachesHit() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 by 3 PNG is enough for the decoder to produce a real bitmap.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        final byte[] image = png.toByteArray();
        final AtomicInteger downloads = new AtomicInteger();
        // Port 0 lets the system choose a free loopback port, which is read back when the URL is
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/a.png", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                downloads.incrementAndGet();
                exchange.sendResponseHeaders(200, image.length);
                OutputStream os = exchange.getResponseBody();
                os.write(image);
                os.close();
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png";
        Application app = RuntimeEnvironment.getApplication();
        try {
            // The global config places the disk cache under the app cache dir, which the disk hit
            // and clearDiskCache below depend on.
            BitmapUtils.init(app, BitmapGlobalConfig.getInstance(app, app.getCacheDir() + "/image"));
            BitmapUtils bitmapUtils = BitmapUtils.instance(app);

            bitmapUtils.display(null, url, callBack);
            waitForResults(1);
            ImageView imageView = new ImageView(app);
            // No callback is passed, so this call adds nothing to results; the drawable being set
            // right after the call shows that a memory hit is applied synchronously.
            bitmapUtils.display(imageView, url);
            assertNotNull(imageView.getDrawable());
            bitmapUtils.display(null, url, callBack);
            // Dropping only the memory entry leaves the disk copy, so the next display reports
            // DISK_CACHE without a download.
            bitmapUtils.clearMemoryCache(url);
            bitmapUtils.display(null, url, callBack);
            waitForResults(3);
            bitmapUtils.clearMemoryCache(url);
            // With both caches empty the next load goes back to the server, which is the handler's
            // second and last hit.
            bitmapUtils.clearDiskCache(url);
            bitmapUtils.display(null, url, callBack);
            waitForResults(4);
            // The server has no context for this path, so the request gets an error status and the
            // callback reports failed.
            bitmapUtils.display(null, url.replace("a.png", "missing.png"), callBack);
            waitForResults(5);
        } finally {
            server.stop(0);
        }
        assertEquals("[URI, MEMORY_CACHE, DISK_CACHE, URI, failed]", results.toString());
        // The two downloads are the first load and the load after both caches were cleared; memory
        // and disk hits never reach the server, and this handler does not count the missing path.
        assertEquals(2, downloads.get());
    }
}
