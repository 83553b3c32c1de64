/*
 * Wall-clock stopwatch that logs elapsed milliseconds under its name. Call start first; end or
 * end(msg) then logs the span, and getInterval returns the latest end minus start.
 */
package com.baidu.commonx.reader.utils;

import android.util.Log;

public class TimerUtil {
    private boolean hasEnd = false;
    private long firstEndDuration = 0L;
    private static final boolean DEBUG = true;
    private String timerName = null;

    public String getTimerName() {
        return timerName;
    }

    public TimerUtil(String name) {
        timerName = name;
    }

    private long start;
    private long end;

    public void start() {
        start = System.currentTimeMillis();
    }

    public void end() {
        end = System.currentTimeMillis();
        Log.d("TimerUtil", timerName + ":" + (end - start) + "ms");
    }

    public long getInterval() {
        return end - start;
    }

    public void end(String msg) {
        end = System.currentTimeMillis();
        Log.d("TimerUtil", timerName + ":" + (end - start) + "ms" + " msg:" + msg);
    }

    /**
     * Only the first call records the time. If start is at 1000 ms and getEnd first runs at 1250
     * ms, every later call returns 250, even after a new start.
     */
    public long getEnd() {
        if (!hasEnd) {
            hasEnd = true;
            end = System.currentTimeMillis();
            firstEndDuration = end - start;
        }
        return firstEndDuration;
    }
}
