/*
 * Holds the status and data that Gson fills from the reply. Neither field has a setter.
 */
package com.baidu.zuowen.ui.circle.circlelist.data.getlist;

import com.baidu.zuowen.commonentity.Status;
import com.google.gson.annotations.Expose;

/**
 * 推荐圈子列表（/naapi/getallrecgrouplist）的返回，用 Gson 解析。
 */
public class ItemCircleListEntity {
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
