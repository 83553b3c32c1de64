package com.baidu.zuowen.ui.search.data;

import com.baidu.zuowen.commonentity.Status;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The reply of /zuowenapi/sug: the suggested search words for a keyword.
 */
public class SugEntity {

    private Status status;
    private java.util.List<String> data;

    public void parseJson(String json) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        JSONObject jsonStatus = jsonObject.optJSONObject("status");
        if (jsonStatus != null) {
            status = new Status();
            status.parseJson(jsonStatus);
        }
        JSONArray jsonArray = jsonObject.optJSONArray("data");
        if (jsonArray != null) {
            data = new ArrayList<String>();
            for (int i = 0; i < jsonArray.length(); i++) {
                data.add(jsonArray.optString(i));
            }
        }
    }

    public Status getStatus() {
        return status;
    }

    public java.util.List<String> getData() {
        return data;
    }
}
