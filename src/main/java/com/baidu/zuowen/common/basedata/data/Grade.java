/*
 * Holds a grade id and name read from JSON; with the opt methods, a missing id becomes 0 and a
 * missing name becomes an empty string, not null.
 */
package com.baidu.zuowen.common.basedata.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One grade of a school stage.
 */
public class Grade implements Serializable {

    private static final long serialVersionUID = 27107597595711778L;
    private Integer id;
    private String name;

    public void parseJson(JSONObject jsonObject) throws Exception {
        id = jsonObject.optInt("id");
        name = jsonObject.optString("name");
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
