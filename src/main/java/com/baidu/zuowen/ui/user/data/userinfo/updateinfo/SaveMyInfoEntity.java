/*
 * Parses the save-info reply for its status object alone, ignoring any data the reply carries.
 */
package com.baidu.zuowen.ui.user.data.userinfo.updateinfo;

import com.baidu.zuowen.commonentity.Status;

import org.json.JSONObject;

/**
 * 保存我的资料（/zuowenapi/savemyinfo）的返回，只读状态。
 */
public class SaveMyInfoEntity {
    private Status status;

    /**
     * Throws on malformed JSON; without a status object, status stays null.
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
