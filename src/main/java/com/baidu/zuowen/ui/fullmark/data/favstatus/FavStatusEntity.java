/*
 * Parses the reply into a Status and a list with one Datum per element of the "data" array,
 * keeping array order.
 */
package com.baidu.zuowen.ui.fullmark.data.favstatus;

import com.baidu.zuowen.commonentity.Status;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The reply of /zuowenapi/getfavstatus: for each item asked about, whether the user collected it
 * and how many users did.
 */
public class FavStatusEntity {

    private Status status;
    /**
     * null when the reply has no "data" array, and an empty list when the array is empty. Callers
     * must handle both.
     */
    private java.util.List<Datum> data;

    /**
     * Throws on text that is not a JSON object.
     */
    public void parseJson(String json) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        JSONObject jsonStatus = jsonObject.optJSONObject("status");
        if (jsonStatus != null) {
            status = new Status();
            status.parseJson(jsonStatus);
        }
        JSONArray jsonArray = jsonObject.optJSONArray("data");
        if (jsonArray != null) {
            // A new list is made on each parse, so a second call replaces the earlier entries.
            data = new ArrayList<Datum>();
            for (int i = 0; i < jsonArray.length(); i++) {
                Datum datum = new Datum();
                datum.parseJson(jsonArray.optJSONObject(i));
                data.add(datum);
            }
        }
    }

    public Status getStatus() {
        return status;
    }

    public java.util.List<Datum> getData() {
        return data;
    }
}
