package com.baidu.zuowen.ui.circle.bbs.data.circledetail;

import org.json.JSONObject;

/**
 * 圈子的资料入口：显示的文字和点击后交给 URICenter 的 uri（JSON 文本）。
 * 没有 doc_list 时 parseJson 收到 null，两项都留空。
 */
public class DocList {
    private String label = "";
    private String uri = "";

    /**
     * Both fields start empty and optString gives an empty string for a missing key, so neither
     * getter returns null.
     */
    public void parseJson(JSONObject data) throws Exception {
        if (data != null) {
            label = data.optString("label");
            uri = data.optString("uri");
        }
    }

    public String getLabel() {
        return label;
    }

    public String getUri() {
        return uri;
    }
}
