package com.baidu.zuowen.ui.material.data.detail;

import com.baidu.zuowen.commonentity.Status;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A material with its text, from /zuowenapi/getmaterialdetail; cached on disk per id.
 */
public class MaterialDetailEntity implements Serializable {

    private static final long serialVersionUID = 43967954210327951L;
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
