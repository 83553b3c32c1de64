/*
 * Converts push payloads between JSON and PushModel using short keys: t for the title, u for the
 * uri, i for the id, rt for the receive time and sid for the statistics id. Keys absent from the
 * JSON leave PushModel's constructor defaults in place.
 */
package com.baidu.zuowen.push;

import org.json.JSONException;
import org.json.JSONObject;

public class PushJSONParser {

    private static final String TITLE = "t";
    private static final String URI = "u";
    private static final String MSG_ID = "i";
    private static final String RECEIVE_TIME = "rt";
    private static final String SID = "sid";

    /**
     * Returns null when the text is not valid JSON; PushManager.push treats null as nothing to
     * show.
     */
    public static PushModel parse(String jsonStr) {
        PushModel model = null;

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            model = parse(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return model;
    }

    /**
     * Never returns null. The reads go in the order rt, i, t, u, sid, and a JSONException stops
     * the rest. For example, a non-numeric rt leaves id, title, uri and sid at their defaults.
     */
    public static PushModel parse(JSONObject jsonObj) {
        PushModel model = new PushModel();
        try {
            if (jsonObj.has(RECEIVE_TIME)) {
                // 接收推送时间（秒）
                model.receive_time = jsonObj.getLong(RECEIVE_TIME);
            }

            if (jsonObj.has(MSG_ID)) {
                model.id = jsonObj.getInt(MSG_ID); // 推送id
            }

            if (jsonObj.has(TITLE)) {
                model.title = jsonObj.getString(TITLE); // 推送标题
            }

            if (jsonObj.has(URI)) {
                model.uri = jsonObj.getString(URI); // 跳转url
            }

            if (jsonObj.has(SID)) {
                model.sid = jsonObj.getString(SID); // 统计sid
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return model;
    }

    /**
     * Writes rt, i, t and u but not sid, so a model reloaded through PushManager.load comes back
     * with an empty sid.
     */
    public static JSONObject toJSSONObject(PushModel model) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put(RECEIVE_TIME, model.receive_time);
            jsonObj.put(MSG_ID, model.id);
            jsonObj.put(TITLE, model.title);
            jsonObj.put(URI, model.uri);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj;
    }

}
