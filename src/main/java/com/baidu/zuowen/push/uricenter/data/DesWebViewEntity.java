package com.baidu.zuowen.push.uricenter.data;

import org.json.JSONObject;

/**
 * Payload for a web page jump: the page url and its title.
 */
public class DesWebViewEntity {
    public String url = "";

    public String title = "";

    /**
     * Invalid JSON keeps the empty defaults.
     */
    public void parseJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing key yields an empty string. Invalid JSON keeps whatever the fields held
            // before.
            url = jsonObject.optString("url");
            title = jsonObject.optString("title");
        } catch (Exception e) {

        }
    }
}
