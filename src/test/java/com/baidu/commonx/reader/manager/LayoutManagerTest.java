/*
 * Lays out two texts in two separate LayoutManager instances, each reporting its height through an
 * event handler into one shared queue. Both are then drawn onto recording canvases. Releasing one
 * manager must leave it drawing nothing, while the other can still lay out and draw its own text.
 */
package com.baidu.commonx.reader.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.baidu.commonx.reader.consts.ReaderConsts;
import com.baidu.commonx.reader.event.EventHandler;
import com.baidu.commonx.reader.model.WKLayoutStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Hashtable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The reader's layout as ReaderTextView drives it: a LayoutManager per view, each with its own
 * engines in the one layout library (stubs/wkgdi), drawn through LayoutEngineNative's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutManagerTest {
    private static final String ESSAY = "春天来了，小草从地里探出头来，柳树长出了嫩绿的新芽。\n\n"
            + "　　我和妈妈去公园放风筝，风筝越飞越高，像一只小鸟在蓝天里自由地飞翔。\n";
    private static final String DIARY = "今天下雨了，我在家里读了一本有趣的书。";

    /** Keeps the text that the drawing callbacks hand to the canvas. */
    private static class TextCanvas extends Canvas {
        final StringBuilder text = new StringBuilder();
        /**
         * Counts drawText calls, which the test uses to confirm the text was split across several
         * draws.
         */
        int lines;

        @Override
        public void drawText(String s, float x, float y, Paint paint) {
            text.append(s);
            lines++;
        }
    }

    /**
     * Shared by both managers; layout calls run one after another, so each poll takes the height
     * of the layout just started.
     */
    private final LinkedBlockingQueue<Integer> heights = new LinkedBlockingQueue<Integer>();

    /** Opens the text as ReaderTextView does and returns the layout height (dip) of event 10130. */
    private int layout(LayoutManager manager, String text, int widthDip) throws InterruptedException {
        // Each call adds another handler to the given manager; the height is read from the event's
        // Hashtable under key 10150.
        manager.addEventHandler(10130, new EventHandler() {
            @Override
            public void onEvent(int eventType, Object data) {
                heights.add((Integer) ((Hashtable<?, ?>) data).get(10150));
            }
        });
        manager.open(ReaderConsts.DEFAULT_CSS, text, new WKLayoutStyle(widthDip, 1024000, 1.0f));
        manager.layoutBook();
        // If no event arrives within 10 seconds, poll returns null and the next assertion fails.
        Integer height = heights.poll(10, TimeUnit.SECONDS);
        assertTrue("layout finished", height != null);
        return height;
    }

    private TextCanvas draw(LayoutManager manager, int height) {
        TextCanvas canvas = new TextCanvas();
        // The clip spans the full 320 width and the laid-out height, so the whole text is drawn.
        manager.draw(canvas, new Point(0, 0), new Rect(0, 0, 320, height));
        return canvas;
    }

    @Test
    public void eachReaderDrawsItsOwnTextAndReleasingOneKeepsTheOthers() throws Exception {
        LayoutManager essay = new LayoutManager(RuntimeEnvironment.getApplication(), "essay");
        LayoutManager diary = new LayoutManager(RuntimeEnvironment.getApplication(), "diary");
        // A width of 60 forces the essay to wrap, while the diary gets 320.
        int essayHeight = layout(essay, ESSAY, 60);
        int diaryHeight = layout(diary, DIARY, 320);
        TextCanvas essayText = draw(essay, essayHeight);
        // Whitespace and the full-width space used for indentation are never drawn, so they are
        // stripped before comparing.
        assertEquals(ESSAY.replaceAll("[\\s　]", ""), essayText.text.toString());
        assertTrue("broken into lines: " + essayText.lines, essayText.lines > 2);
        assertEquals(DIARY, draw(diary, diaryHeight).text.toString());

        // as ReaderTextView on leaving the window
        essay.removeEventHandler();
        essay.release();
        // After release the manager draws nothing.
        assertEquals("", draw(essay, essayHeight).text.toString());

        // The other manager still reports a height, through the handler it kept, and draws its
        // text unchanged.
        diary.layoutBook();
        assertTrue(heights.poll(10, TimeUnit.SECONDS) != null);
        assertEquals(DIARY, draw(diary, diaryHeight).text.toString());
    }
}
