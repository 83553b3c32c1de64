package com.baidu.zuowen.ui.detail.data.deletecollect;

import com.baidu.zuowen.commonentity.Status;

import org.json.JSONObject;

/**
 * The reply of /zuowenapi/unfav: its data is only checked to be there.
 */
public class UnCollect_Entity {

    /**
     * Only the reply status is parsed into its own type. The data object is kept unparsed.
     */
    private Status status;
    private JSONObject data;

    public void parseJson(String json) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        JSONObject jsonStatus = jsonObject.optJSONObject("status");
        if (jsonStatus != null) {
            status = new Status();
            status.parseJson(jsonStatus);
        }
        // The raw "data" object is kept as is. It is null when the key is missing or not an
        // object, so callers can test it for presence.
        data = jsonObject.optJSONObject("data");
    }

    public Status getStatus() {
        return status;
    }

    public JSONObject getData() {
        return data;
    }
}
