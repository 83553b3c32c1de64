package com.baidu.zuowen.ui.user.data.delete;

import com.baidu.zuowen.commonentity.Status;

import org.json.JSONObject;

/**
 * 退出圈子（我的圈子里删除）的返回，只读状态。
 */
public class DELETE_Entity {
    private Status status;

    public void parseJson(String json) throws Exception {
        JSONObject statusJson = new JSONObject(json).optJSONObject("status");
        if (statusJson != null) {
            status = new Status();
            status.parseJson(statusJson);
        }
    }

    public Status getStatus() {
        return status;
    }
}
