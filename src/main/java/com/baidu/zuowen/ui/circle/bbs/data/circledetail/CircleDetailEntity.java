/*
 * Parses the circle detail reply into a status and a data object, each created only when its key
 * holds a JSON object.
 */
package com.baidu.zuowen.ui.circle.bbs.data.circledetail;

import com.baidu.zuowen.commonentity.Status;

import org.json.JSONObject;

/**
 * 圈子详情（/naapi/getgroupdata）的返回：置顶、资料入口和分页的主题列表
 */
public class CircleDetailEntity {
    private Status status;
    private Data data;

    /**
     * Malformed text throws JSONException; a missing or non-object section leaves its getter
     * returning null.
     */
    public void parseJson(String json) throws Exception {
        JSONObject object = new JSONObject(json);
        JSONObject statusJson = object.optJSONObject("status");
        if (statusJson != null) {
            status = new Status();
            status.parseJson(statusJson);
        }
        JSONObject dataJson = object.optJSONObject("data");
        if (dataJson != null) {
            data = new Data();
            data.parseJson(dataJson);
        }
    }

    public Status getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }
}
