package com.baidu.zuowen.ui.circle.bbs.data.bbsdetail;

import org.json.JSONObject;

/**
 * 贴子的一个附件（图片）：名称和地址。
 */
public class AttachmentList {
    private String name = "";
    private String url = "";

    public void parseJson(JSONObject data) throws Exception {
        if (data != null) {
            name = data.optString("name");
            url = data.optString("url");
        }
    }
}
