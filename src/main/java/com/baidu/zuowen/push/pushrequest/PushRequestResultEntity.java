/*
 * Reads only the status object from the push registration reply.
 */
package com.baidu.zuowen.push.pushrequest;

import com.baidu.zuowen.commonentity.Status;

import org.json.JSONObject;

/**
 * 推送绑定（/zuowenapi/regtoken）的返回，只读状态。
 */
public class PushRequestResultEntity {
    private Status status;

    public void parseJson(String json) throws Exception {
        // Invalid JSON throws; a missing status leaves getStatus returning null.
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
