/*
 * Reads an answer's id, cid and floor from a destination object; errors keep id and cid as "" and
 * floor as 0, and an empty id stops the manager's jump.
 */
package com.baidu.zuowen.push.uricenter.data;

import org.json.JSONObject;

public class DesSolutionDetailEntity {
    public String id = "";
    public String cid = "";
    public int floor;

    public void parseJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            id = jsonObject.optString("id");
            cid = jsonObject.optString("cid");
            floor = jsonObject.optInt("floor");
        } catch (Exception e) {

        }
    }
}
