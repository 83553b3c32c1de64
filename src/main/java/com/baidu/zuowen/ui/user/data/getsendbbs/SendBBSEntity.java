/*
 * Gson target for the whole my-posts reply: its status and its Data page, each left null when the
 * key is missing.
 */
package com.baidu.zuowen.ui.user.data.getsendbbs;

import com.baidu.zuowen.commonentity.Status;
import com.google.gson.annotations.Expose;

/**
 * 我的发帖（/naapi/getmypostlist）的返回，用 Gson 解析。
 */
public class SendBBSEntity {
    @Expose
    private Status status;
    @Expose
    private Data data;

    public Status getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }
}
