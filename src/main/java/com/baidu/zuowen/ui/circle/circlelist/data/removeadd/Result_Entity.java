/*
 * Holds only the reply status, filled by Gson.
 */
package com.baidu.zuowen.ui.circle.circlelist.data.removeadd;

import com.baidu.zuowen.commonentity.Status;
import com.google.gson.annotations.Expose;

/**
 * 加入圈子（/naapi/joingroup）的返回，用 Gson 解析；只读状态。
 */
public class Result_Entity {
    @Expose
    private Status status;

    public Status getStatus() {
        return status;
    }
}
