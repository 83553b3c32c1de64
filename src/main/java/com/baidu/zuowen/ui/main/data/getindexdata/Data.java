package com.baidu.zuowen.ui.main.data.getindexdata;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页数据：入口（满分作文、日记等）和为用户挑选的内容，每条带一个跳转 uri
 */
public class Data implements Serializable {

    private static final long serialVersionUID = -3016914260364467251L;
    private ArrayList<List> entry = new ArrayList<List>();
    private ArrayList<List> list = new ArrayList<List>();

    public void parseJson(JSONObject jsonObject) throws Exception {
        parseList(jsonObject.optJSONArray("entry"), entry);
        parseList(jsonObject.optJSONArray("list"), list);
    }

    private static void parseList(JSONArray jsonArray, ArrayList<List> result) {
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                List item = new List();
                item.parseJson(jsonArray.optJSONObject(i));
                result.add(item);
            }
        }
    }

    public ArrayList<List> getEntry() {
        return entry;
    }

    public ArrayList<List> getList() {
        return list;
    }
}
