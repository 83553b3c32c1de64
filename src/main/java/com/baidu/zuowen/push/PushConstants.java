/*
 * Shared push constants: time units in milliseconds, request-code and id seeds, and broadcast
 * action strings. PushManager and PushModel implement this interface to use them unqualified.
 */
package com.baidu.zuowen.push;

/**
 * 推送常量
 */
public interface PushConstants {
    int APP_ID = 3;
    String ANDROID_PLATFORM = "3";
    int TIME_SECOND = 1000;
    int TIME_MINUTE = 60 * TIME_SECOND;
    int TIME_HOUR = 60 * TIME_MINUTE;
    /**
     * 24 * 3,600,000 = 86,400,000 ms, used for the 24-hour age check and the one-day cancel alarm.
     */
    int TIME_DAY = 24 * TIME_HOUR;
    int ALARM_INTERVAL = 5 * TIME_MINUTE; // 闹钟间隔

    /**
     * 1种类型(网页push)
     */
    int TYPE_WEB = 0;

    int ALARM_REQUEST_CODE = 571428;
    int INIT_PUSH_REQUEST_CODE = 807280;

    int INIT_NOTIFICATION_ID = 89757;

    String PUSH_EXTRA_ID = "push_extra_id";

    /**
     * 平台标识
     */
    String LOG_PID = "1";

    /**
     * 业务标识
     */
    String LOG_BID = "2";

    String MESSAGE_ACTION = "push_message_action";
    String CONTENT_ACTION = "push_content_action";
    String DELETE_ACTION = "push_delete_action";

    String CANCEL_ACTION = "push_cancel_action";
    String TOKEN_ACTION = "push_token_action";

}
