/*
 * Holds one circle id read from "id" by parseJson; a missing key, a non-numeric value or invalid
 * JSON leaves it at 0.
 */
package com.baidu.zuowen.push.uricenter.data;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class DesBBSListEntity {
    @SerializedName("id")
    public int circleId = 0;

    public void parseJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            circleId = jsonObject.optInt("id");
        } catch (Exception e) {

        }
    }
}
