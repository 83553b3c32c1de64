package com.baidu.zuowen.ui.main.data.getindexdata;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 首页的一条：标题、摘要、标签和跳转 uri（交给 URICenterManager）
 */
public class List implements Serializable {

    private static final long serialVersionUID = 7342810968021533157L;
    public String title = "";
    public String summary = "";
    public String label = "";
    public String uri = "";

    public void parseJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            title = jsonObject.optString("title");
            summary = jsonObject.optString("summary");
            label = jsonObject.optString("label");
            uri = jsonObject.optString("uri");
        }
    }
}
