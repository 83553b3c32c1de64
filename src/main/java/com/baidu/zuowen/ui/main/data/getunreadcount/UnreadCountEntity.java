package com.baidu.zuowen.ui.main.data.getunreadcount;

import com.baidu.zuowen.commonentity.Status;

import org.json.JSONObject;

/**
 * 未读消息数，来自 /zuowenapi/getunreadcount
 */
public class UnreadCountEntity {

    private Status status;
    private int count;

    public void parseJson(String json) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        JSONObject jsonStatus = jsonObject.optJSONObject("status");
        if (jsonStatus != null) {
            status = new Status();
            status.parseJson(jsonStatus);
        }
        JSONObject jsonData = jsonObject.optJSONObject("data");
        if (jsonData != null) {
            count = jsonData.optInt("count");
        }
    }

    public Status getStatus() {
        return status;
    }

    public int getCount() {
        return count;
    }
}
