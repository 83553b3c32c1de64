/*
 * Builds SampleHybrid with a chosen URL and checks that its web view is the one placed in its
 * layout and that it loaded that URL. The web view client must share the activity's event
 * listener, and destroying the activity must empty the layout.
 */
package com.baidu.commonx.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import com.baidu.commonx.hybrid.component.WKHWebView;
import com.baidu.commonx.hybrid.component.WKHWebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SampleHybridTest {

    /**
     * Reads a private field declared on cls, which may be a superclass of the owner's class.
     */
    private static Object read(Object owner, Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void pageLoadsInTheInjectedLayoutAndItsEventsReachTheSampleListener() throws Exception {
        ActivityController<SampleHybrid> controller = Robolectric.buildActivity(SampleHybrid.class);
        SampleHybrid activity = controller.get();
        // Set before setup so that activity creation loads this URL.
        activity.url = "http://127.0.0.1:9/demo/test.html";
        controller.setup();

        WKHWebView webView = (WKHWebView) activity.webViewLayout.getChildAt(0);
        assertSame(activity.mWebView, webView);
        assertEquals(activity.url, shadowOf(webView).getLastLoadedUrl());
        WKHWebViewClient client = (WKHWebViewClient) shadowOf(webView).getWebViewClient();
        // These must be the same object, not equal copies, so events the client receives go
        // straight to the activity's listener.
        assertSame(read(activity, SampleHybrid.class, "event"), read(client, WKHWebViewClient.class, "wEvent"));

        controller.destroy();
        assertEquals(0, activity.webViewLayout.getChildCount());
    }
}
