/*
 * Parses the my-solutions reply into a status and a Data page of solution items.
 */
package com.baidu.zuowen.ui.user.data.idea.getidea;

import com.baidu.zuowen.commonentity.Status;

import org.json.JSONObject;

/**
 * 我写的思路（/zuowenapi/getmysolutionlist）的返回
 */
public class MySolutionEntity {
    private Status status;
    private Data data;

    /**
     * Throws on text that is not a JSON object; a missing status or data object leaves that field
     * null, so check getData() before reading the page.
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
