/*
 * One push message: its receive time, id, title, target uri and statistics sid. It also carries
 * the age checks PushManager uses to drop stale messages.
 */
package com.baidu.zuowen.push;

import java.io.Serializable;
import java.util.Calendar;

/**
 * push 内容model
 */
public class PushModel implements PushConstants, Serializable {

    private static final long serialVersionUID = 2941436171792971875L;
    /**
     * 接收时间
     */
    public long receive_time;
    public int id; // 消息 id
    public String title; // push 标题
    public String uri; // push 点击后打开的 uri
    public String sid;

    /**
     * Defaults are receive_time set to now in milliseconds, id of -1 and empty strings. Fields
     * missing from a parsed payload keep these values.
     */
    public PushModel() {
        receive_time = Calendar.getInstance().getTimeInMillis();
        id = -1;
        title = "";
        uri = "";
        sid = "";
    }

    /**
     * Compares now and receive_time, both as milliseconds, against 86,400,000 ms.
     */
    public boolean isOverdue24Hour() {
        // 当前时间
        long time = Calendar.getInstance().getTimeInMillis();
        if (time - receive_time > TIME_DAY) {
            return true;
        }
        return false;
    }

    /**
     * Reads receive_time as seconds: it is true when receive_time * 1000 lags now by more than
     * 10,800,000 ms.
     */
    public boolean isOverdue3Hour() {
        // 当前时间
        long time = Calendar.getInstance().getTimeInMillis();
        if (time - receive_time * 1000 > 3 * TIME_HOUR) {
            return true;
        }
        return false;
    }

    /**
     * 是否超过 timeMills 毫秒
     */
    public boolean isOverdue(int timeMills) {
        long time = Calendar.getInstance().getTimeInMillis();
        if (time - receive_time * 1000 > timeMills) {
            return true;
        }
        return false;
    }

}
