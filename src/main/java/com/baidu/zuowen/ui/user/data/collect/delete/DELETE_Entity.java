/*
 * Parses a delete-type reply and keeps only its status object; anything else in the reply body is
 * ignored.
 */
package com.baidu.zuowen.ui.user.data.collect.delete;

import com.baidu.zuowen.commonentity.Status;

import org.json.JSONObject;

/**
 * 删除类接口（取消收藏、删除帖子/回帖/思路）的返回，只读状态。
 */
public class DELETE_Entity {
    private Status status;

    /**
     * Throws on text that is not a JSON object; without a "status" object, status stays null.
     */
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
