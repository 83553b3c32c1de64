/*
 * Drives a PullToRefreshListView in both modes with synthetic drags. A short pull down does
 * nothing. A long pull down fires the pull-down callback once, and a second pull while refreshing
 * is ignored. After onRefreshComplete, an upward drag fires the pull-up callback. The listener
 * records each call in a list that the asserts read.
 */
package com.baidu.zuowen.common.lib.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    private final List<String> calls = new ArrayList<String>();

    @Test
    public void pullingPastTheHeaderRefreshesAndPullingUpLoadsMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView list = new PullToRefreshListView(activity);
        list.setMode(PullToRefreshBase.Mode.BOTH);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] { "一", "二", "三" }));
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("up");
            }
        });
        activity.setContentView(list);
        // Runs the layout posted by setContentView so the list has a size before it is touched.
        shadowOf(Looper.getMainLooper()).idle();

        drag(list, 100, 140); // shorter than the header: springs back
        assertEquals(0, calls.size());

        drag(list, 100, 400);
        assertEquals("[down]", calls.toString());
        drag(list, 100, 400); // still refreshing: no second call
        assertEquals(1, calls.size());

        list.onRefreshComplete();
        shadowOf(Looper.getMainLooper()).idle();
        // The upward pull is accepted only after onRefreshComplete, with the idle before it
        // letting the reset run.
        drag(list, 400, 100);
        assertEquals("[down, up]", calls.toString());
    }

    private static void drag(PullToRefreshListView view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        // Four equal MOVE steps; for 100 to 400, each step is 75 px, so y goes 175, 250, 325, 400,
        // 10 ms apart, followed by UP at the end point 50 ms after DOWN.
        float step = (toY - fromY) / 4;
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, fromY + step * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, toY, 0));
        // Runs the scrolls and state changes the gesture posted, so listener calls are visible to
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
