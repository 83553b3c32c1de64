/*
 * Holds the search keyword k read from key "k"; it stays "" on bad input, and the manager then
 * launches nothing.
 */
package com.baidu.zuowen.push.uricenter.data;

import org.json.JSONObject;

public class DesSearchViewEntity {
    public String k = "";

    public void parseJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            k = jsonObject.optString("k");
        } catch (Exception e) {

        }
    }
}
