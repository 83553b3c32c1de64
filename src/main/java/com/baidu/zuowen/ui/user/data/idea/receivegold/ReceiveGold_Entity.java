package com.baidu.zuowen.ui.user.data.idea.receivegold;

import com.baidu.zuowen.commonentity.Status;

import org.json.JSONObject;

/**
 * The reply of /zuowenapi/isdevicereceivedgift: data is there once the device has its gift of gold.
 */
public class ReceiveGold_Entity {

    private Status status;
    /**
     * Kept unparsed. It is null when data is missing or is not a JSON object, such as a JSON null
     * or an array.
     */
    private JSONObject data;

    public void parseJson(String json) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        JSONObject jsonStatus = jsonObject.optJSONObject("status");
        if (jsonStatus != null) {
            status = new Status();
            status.parseJson(jsonStatus);
        }
        data = jsonObject.optJSONObject("data");
    }

    public Status getStatus() {
        return status;
    }

    public JSONObject getData() {
        return data;
    }
}
