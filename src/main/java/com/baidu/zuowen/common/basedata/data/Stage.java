/*
 * Holds a school stage read from JSON, with its grades parsed one by one through Grade.parseJson.
 */
package com.baidu.zuowen.common.basedata.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One school stage (primary, junior, senior) with its grades.
 */
public class Stage implements Serializable {

    private static final long serialVersionUID = 69985725970734433L;
    private Integer id;
    private String name;
    /**
     * Starts empty, so getGrade never returns null; parseJson appends, so parsing twice into one
     * object keeps the earlier grades.
     */
    private java.util.List<Grade> grade = new ArrayList<Grade>();

    public void parseJson(JSONObject jsonObject) throws Exception {
        id = jsonObject.optInt("id");
        name = jsonObject.optString("name");
        // A missing or non-array grade key leaves the list as it was.
        JSONArray jsonArray = jsonObject.optJSONArray("grade");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                Grade entity = new Grade();
                entity.parseJson(jsonArray.optJSONObject(i));
                grade.add(entity);
            }
        }
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public java.util.List<Grade> getGrade() {
        return grade;
    }
}
