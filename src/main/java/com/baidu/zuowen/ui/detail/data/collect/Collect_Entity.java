/*
 * Parses the reply into a Status and a Data. Each part is parsed only when its object is present.
 */
package com.baidu.zuowen.ui.detail.data.collect;

import com.baidu.zuowen.commonentity.Status;

import org.json.JSONObject;

/**
 * The reply of /zuowenapi/fav and /zuowenapi/unfav: the item that was collected or uncollected.
 */
public class Collect_Entity {

    private Status status;
    private Data data;

    /**
     * Throws when the text is not a JSON object. status or data stays null when its key is missing
     * or is not an object.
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
