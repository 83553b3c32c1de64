package com.baidu.zuowen.ui.message.data.deletenotice;

import com.baidu.zuowen.commonentity.Status;

import org.json.JSONObject;

/**
 * 删除消息（/zuowenapi/deletenotice）的返回，只读状态。
 */
public class DeleteNoticeEntity {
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
