/*
 * Parses the favourite-essays reply into a status and a Data page; since the class is
 * Serializable, its Status and Data values must also serialize for the cache write to succeed.
 */
package com.baidu.zuowen.ui.user.data.collect.modelessay;

import com.baidu.zuowen.commonentity.Status;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 我收藏的范文（/zuowenapi/getmyfavlist type=8）的返回，缓存到磁盘
 */
public class ModelEssayEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private Status status;
    private Data data;

    /**
     * Throws if the text is not a JSON object; a missing status or data object leaves that field
     * null rather than empty.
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
