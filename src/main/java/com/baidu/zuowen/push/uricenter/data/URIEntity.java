/*
 * Splits a push payload into its type "t" and destination "d"; bad JSON leaves type 0 and
 * destination null, and a missing "d" gives "".
 */
package com.baidu.zuowen.push.uricenter.data;

import org.json.JSONObject;

public class URIEntity {
    public int type = 0;
    public String destination = null;

    public void parseJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            type = jsonObject.optInt("t");
            // A nested object under "d" comes back as its JSON text, which the Des* parsers read
            // again.
            destination = jsonObject.optString("d");
        } catch (Exception e) {

        }
    }
}
