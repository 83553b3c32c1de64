/*
 * Parses the whole reply text into a status part and a data part. Each part is built only when its
 * key holds a JSON object; otherwise its getter returns null. Text that is not a JSON object makes
 * the JSONObject constructor throw out of parseJson.
 */
package com.baidu.zuowen.common.basedata.data;

import com.baidu.zuowen.commonentity.Status;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The reply of /zuowenapi/getallbasedata (also the asset commonbasedata.json): filters, stages, locations and the default circle.
 */
public class CommonBaseDataEntity implements Serializable {

    private static final long serialVersionUID = 17848866401120589L;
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
