package com.baidu.zuowen.ui.message.data.getnotice;

import com.baidu.zuowen.commonentity.Status;

import org.json.JSONObject;

/**
 * 消息列表（/zuowenapi/getnoticelist）的返回
 */
public class GetNoticeEntity {
    private Status status;
    private Data data;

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
