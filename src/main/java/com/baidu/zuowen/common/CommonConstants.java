/*
 * Shared string keys for broadcast actions and Intent extras, so the sender and receiver of a
 * broadcast or Intent use the same spelling. As interface fields they are all implicitly public,
 * static and final.
 */
package com.baidu.zuowen.common;

public interface CommonConstants {
    String BROADCAST_RECEIVE_NEW_MESSAGE = "com.baidu.zuowen.receive.newmsg";
    /** 通知版本更新的广播 */
    String BROADCAST_VERSION_UPDATE = "com.baidu.zuowen.action.VERSION_UPDATE";
    /** 通知引导页更新广播 */
    String BROADCAST_RECEIVER_GUIDE = "com.baidu.zuowen.ui.guide.GuideActivity";
    /** 通知版本更新广播，Broadcast Action: 告知有版本更新 */
    String BROADCAST_VERSION_UPDATE_SETTINGS = "com.baidu.zuowen.action.settings.VERSION_UPDATE";
    String BROADCAST_RECEIVE_SHARE_QZONE = "com.baidu.zuowen.ui.detail.shareqzone";
    String BROADCAST_RECEIVE_REFRESH = "com.baidu.zuowen.ui.circle.CircleDetailFragment.refresh";
    /**
     * Implicitly final, so it stays false for the life of the app and cannot serve as a runtime
     * switch.
     */
    boolean isNeedUpdate = false;

    String KEY_INTENT_EXTRA_CIRCLE_ID = "circle_id";
    String KEY_INTENT_EXTRA_RBBS_ID = "rbbs_id";
    String KEY_INTENT_EXTRA_BBS_ID = "bbsid";
    /**
     * CommonWebViewActivity reads the page address from this extra and the title bar text from
     * KEY_INTENT_EXTRA_TITLE.
     */
    String KEY_INTENT_EXTRA_URL = "url";
    String KEY_INTENT_EXTRA_TITLE = "title";
    String KEY_INTENT_EXTRA_LOCATION_NAME = "location_name";
    String KEY_INTENT_EXTRA_LOCATION_ID = "location_id";
    String KEY_INTENT_EXTRA_STAGE_NAME = "stage_name";
    String KEY_INTENT_EXTRA_STAGE_ID = "stage_id";
    String KEY_INTENT_EXTRA_GRADE_NAME = "grade_name";
    String KEY_INTENT_EXTRA_GRADE_ID = "grade_id";
    String KEY_INTENT_EXTRA_COURSE_ID = "course_id";
    String KEY_INTENT_EXTRA_USER_ID = "user_id";
    String KEY_INTENT_EXTRA_PROVINCE_ID = "province_id";
    String KEY_INTENT_EXTRA_PROVINCE_NAME = "province_name";
    String KEY_INTENT_EXTRA_MATERIALTAG_NAME = "material_tag";
    String KEY_INTENT_EXTRA_MATERIALTAG_INDEX_NAME = "material_tag_index";

    public static final String INTENT_FROM_APKATH = "apkpath";

}
