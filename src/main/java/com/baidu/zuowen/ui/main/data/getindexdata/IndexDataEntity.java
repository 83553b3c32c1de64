package com.baidu.zuowen.ui.main.data.getindexdata;

import com.baidu.zuowen.commonentity.Status;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The home page's data from /zuowenapi/getindexdata (the entries and the items picked for the
 * user's grade, region and stage); cached on disk.
 */
public class IndexDataEntity implements Serializable {

    private static final long serialVersionUID = 41049061716950916L;
    private Status status;
    private Data data;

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
