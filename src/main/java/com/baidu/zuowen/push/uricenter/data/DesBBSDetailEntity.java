/*
 * Reads a topic destination's numeric "id" and "rid" with org.json; on missing keys, non-numeric
 * values or bad JSON, parseJson leaves both at 0.
 */
package com.baidu.zuowen.push.uricenter.data;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class DesBBSDetailEntity {
    @SerializedName("id")
    public int bbsId = 0;

    @SerializedName("rid")
    public int reBBSId = 0;

    public void parseJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            bbsId = jsonObject.optInt("id");
            reBBSId = jsonObject.optInt("rid");
        } catch (Exception e) {

        }
    }
}
