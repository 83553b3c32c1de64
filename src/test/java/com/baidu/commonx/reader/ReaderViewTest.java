/*
 * Opens a ReaderView inside a real activity and waits for its layout callback to report. It then
 * checks either that the laid-out text is drawn in full or that empty input is reported as a load
 * failure.
 */
package com.baidu.commonx.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.ImageView;

import com.baidu.commonx.reader.exception.ReaderBaseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * A ReaderView as FanWenActivity and MaterialDetailActivity use it: open(text) with an
 * ILayoutCallBack; the text is laid out by the layout library (stubs/wkgdi) and drawn through
 * LayoutEngineNative's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderViewTest {
    private static final String ESSAY = "春天来了，小草从地里探出头来。\n我和妈妈去公园放风筝，风筝越飞越高。";

    /**
     * Callback events are appended as words, so a whole run can be compared as one string.
     */
    private final StringBuilder calls = new StringBuilder();

    /**
     * The view is set as the activity's content so that it can be measured; the callback records
     * preload, success or the failure message.
     */
    private ReaderView open(String text) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReaderView reader = new ReaderView(activity);
        activity.setContentView(reader);
        reader.setILayoutCallBack(new ILayoutCallBack() {
            public void onPreload() {
                calls.append("preload ");
            }

            public void onLoadSuccess() {
                calls.append("success");
            }

            public void onLoadFail(ReaderBaseException e) {
                calls.append(e.getMessage());
            }

            public void onLoadImage(ImageView imageView, String dataString) {
            }
        });
        reader.open(text);
        // Waits until preload is followed by any outcome, for at most 200 rounds of a 20 ms sleep
        // plus 25 ms of main-looper time; on timeout the view is still returned and the caller's
        // assertion shows what arrived.
        for (int i = 0; i < 200 && !calls.toString().matches("preload .+"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        return reader;
    }

    @Test
    public void drawsTheEssayItWasGiven() throws Exception {
        ReaderView reader = open(ESSAY);
        assertEquals("preload success", calls.toString());
        // A positive measured height shows that layout produced content.
        assertTrue(reader.mReaderTextView.getMeasuredHeight() > 0);

        final StringBuilder drawn = new StringBuilder();
        // The Canvas subclass collects every string passed to drawText, in draw order.
        reader.mReaderTextView.draw(new Canvas() {
            @Override
            public void drawText(String s, float x, float y, Paint paint) {
                drawn.append(s);
            }
        });
        // Every character must appear once and in order; the newline only breaks lines and is
        // never drawn.
        assertEquals(ESSAY.replace("\n", ""), drawn.toString());
    }

    @Test
    public void emptyContentFails() throws Exception {
        open("");
        // Empty text gets no success, only the error message after preload.
        assertEquals("preload reader get content error", calls.toString());
    }
}
