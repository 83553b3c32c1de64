package com.baidu.zuowen.ui.detail.data.publish;

import org.json.JSONObject;

/**
 * The solution just published, kept as the JSON text the subject page inserts.
 */
public class Data {

    private JSONObject json;

    public void parseJson(JSONObject jsonObject) throws Exception {
        json = jsonObject;
    }

    /**
     * Call only after parseJson, because json is null until then.
     */
    public String toJSONString() {
        return json.toString();
    }
}
