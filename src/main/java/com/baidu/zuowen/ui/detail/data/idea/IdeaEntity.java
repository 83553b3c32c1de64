/*
 * Turns the idea-list reply into a Status and a Data page. Each part is filled only when its
 * object is present.
 */
package com.baidu.zuowen.ui.detail.data.idea;

import com.baidu.zuowen.commonentity.Status;

import org.json.JSONObject;

/**
 * One page of a subject's solutions (ideas), from /zuowenapi/getsolutionlist.
 */
public class IdeaEntity {

    private Status status;
    private Data data;

    /**
     * Throws on text that is not a JSON object. data stays null without a "data" object, so check
     * it before reading the list.
     */
    public void parseJson(String json) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        JSONObject jsonStatus = jsonObject.optJSONObject("status");
        if (jsonStatus != null) {
            status = new Status();
            status.parseJson(jsonStatus);
        }
        JSONObject jsonData = jsonObject.optJSONObject("data");
        if (jsonData != null) {
            data = new Data();
            data.parseJson(jsonData);
        }
    }

    public Status getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }
}
