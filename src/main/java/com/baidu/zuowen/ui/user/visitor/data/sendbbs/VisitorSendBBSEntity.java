/*
 * Turns a response body into a Status and a Data object. Each is built only when its key holds a
 * JSON object, so either getter returns null when the key is missing or is not an object.
 */
package com.baidu.zuowen.ui.user.visitor.data.sendbbs;

import com.baidu.zuowen.commonentity.Status;

import org.json.JSONObject;

/**
 * 别人发的帖子（/naapi/getmypostlist）的返回
 */
public class VisitorSendBBSEntity {
    private Status status;
    private Data data;

    /**
     * Throws if the body is not a JSON object.
     */
    public void parseJson(String json) throws Exception {
        JSONObject object = new JSONObject(json);
        JSONObject statusJson = object.optJSONObject("status");
        if (statusJson != null) {
            status = new Status();
            status.parseJson(statusJson);
        }
        JSONObject dataJson = object.optJSONObject("data");
        if (dataJson != null) {
            data = new Data();
            data.parseJson(dataJson);
        }
    }

    public Status getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }
}
