/*
 * Gson target for the whole reply: the status object and the Data page, each null when its key is
 * absent.
 */
package com.baidu.zuowen.ui.user.data.getreplybbs;

import com.baidu.zuowen.commonentity.Status;
import com.google.gson.annotations.Expose;

/**
 * 我的回帖（/naapi/getmyreplylist）的返回，用 Gson 解析。
 */
public class RelyBBSEntity {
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
