/*
 * Lists four notification layouts, each pairing a type number with a layout resource;
 * NotificationHandler reads only the layout id. Enum constants are single shared instances, so the
 * setters change the value for every user.
 */
package com.baidu.zuowen.ui.notifycation;

import com.baidu.zuowen.R;

public enum  NotificationUIType {
    NORMAL(0, R.layout.notification_normal), NORMAL_IMG_HORIZONTAL(1, R.layout.notification_normal_img_horizontal),
    CUSTOM_IMG_BG(2, R.layout.notification_custom_img_bg), NORMAL_IMG_VERTICAL(3, R.layout.notification_normal_img_vertical);

    private int mType;
    private int mLayoutId;

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public int getmLayoutId() {
        return mLayoutId;
    }

    public void setmLayoutId(int mLayoutId) {
        this.mLayoutId = mLayoutId;
    }

    private NotificationUIType(int type, int layoutId) {
        mType = type;
        mLayoutId = layoutId;
    }
}
