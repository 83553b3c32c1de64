package com.baidu.zuowen.common.basedata.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One option of a filter group: the key sent to the server and the name shown.
 */
public class List implements Serializable {

    private static final long serialVersionUID = 29464195013730512L;
    private String key;
    private String name;

    public void parseJson(JSONObject jsonObject) throws Exception {
        // Missing keys give empty strings, so key is never null after parsing.
        key = jsonObject.optString("key");
        name = jsonObject.optString("name");
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
}
