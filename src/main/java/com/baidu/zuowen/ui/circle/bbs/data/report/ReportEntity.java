/*
 * Reads only the "status" object of the reply into a Status.
 */
package com.baidu.zuowen.ui.circle.bbs.data.report;

import com.baidu.zuowen.commonentity.Status;

import org.json.JSONObject;

/**
 * 举报贴子（/naapi/report）的返回，只读状态。
 */
public class ReportEntity {
    private Status status;

    /**
     * Throws when the text is not a JSON object. getStatus stays null when the reply has no
     * "status" object.
     */
    public void parseJson(String json) throws Exception {
        JSONObject statusJson = new JSONObject(json).optJSONObject("status");
        if (statusJson != null) {
            status = new Status();
            status.parseJson(statusJson);
        }
    }

    public Status getStatus() {
        return status;
    }
}
