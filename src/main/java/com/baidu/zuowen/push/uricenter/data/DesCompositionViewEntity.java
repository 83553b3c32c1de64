/*
 * Holds a composition id read from "id"; bad JSON keeps "", and the manager then skips the jump.
 */
package com.baidu.zuowen.push.uricenter.data;

import org.json.JSONObject;

public class DesCompositionViewEntity {
    public String id = "";

    public void parseJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            id = jsonObject.optString("id");
        } catch (Exception e) {

        }
    }
}
