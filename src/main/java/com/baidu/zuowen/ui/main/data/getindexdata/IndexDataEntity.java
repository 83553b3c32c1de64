package com.baidu.zuowen.ui.main.data.getindexdata;

import com.baidu.zuowen.commonentity.Status;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The home page's data from /zuowenapi/getindexdata; cached on disk. Only the home tab reads its
 * members, and it is not in the tree, so the data is kept as its JSON text.
 */
public class IndexDataEntity implements Serializable {

    private static final long serialVersionUID = 41049061716950916L;
    private Status status;
    private String data;

    public void parseJson(String json) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        JSONObject jsonStatus = jsonObject.optJSONObject("status");
        if (jsonStatus != null) {
            status = new Status();
            status.parseJson(jsonStatus);
        }
        JSONObject jsonData = jsonObject.optJSONObject("data");
        if (jsonData != null) {
            data = jsonData.toString();
        }
    }

    public Status getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }
}
