package com.baidu.zuowen.commonentity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The status part of every server reply: code 0 is success, 2 is not logged in; msg is shown to
 * the user.
 */
public class Status implements Serializable {

    private static final long serialVersionUID = 4315190735220814657L;
    private Integer code;
    private String msg;

    public void parseJson(JSONObject jsonObject) throws Exception {
        // A missing code reads as 1, so an absent code is never taken as success.
        code = jsonObject.optInt("code", 1);
        msg = jsonObject.optString("msg");
    }

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
