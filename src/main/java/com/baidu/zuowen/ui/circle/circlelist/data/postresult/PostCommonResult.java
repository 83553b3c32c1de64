/*
 * Holds only the reply status, filled by Gson.
 */
package com.baidu.zuowen.ui.circle.circlelist.data.postresult;

import com.baidu.zuowen.commonentity.Status;
import com.google.gson.annotations.Expose;

/**
 * 退出圈子（/naapi/quitgroup）的返回，用 Gson 解析。
 */
public class PostCommonResult {
    @Expose
    private Status status;

    public Status getStatus() {
        return status;
    }
}
