package com.baidu.zuowen.ui.detail.data.exchange;

import com.baidu.zuowen.commonentity.Status;

import org.json.JSONObject;

/**
 * The reply of /zuowenapi/readsolution (gold paid to read a solution): only its status is read.
 */
public class ExchangEntity {

    private Status status;

    /**
     * Only status is parsed, and any data in the reply is ignored. status stays null without a
     * status object.
     */
    public void parseJson(String json) throws Exception {
        JSONObject jsonStatus = new JSONObject(json).optJSONObject("status");
        if (jsonStatus != null) {
            status = new Status();
            status.parseJson(jsonStatus);
        }
    }

    public Status getStatus() {
        return status;
    }
}
