/*
 * Parses one favourited subject from its JSON object into strings and a boxed count; every field
 * has a getter except solutionCount, which is public.
 */
package com.baidu.zuowen.ui.user.data.collect.subject;

import org.json.JSONObject;

/**
 * 收藏的一个题目：标题、出处、最热的思路和思路数。
 */
public class List {
    private String id;
    private String title;
    private String source;
    private String hotSolution;
    public Integer solutionCount;

    /**
     * Absent strings read as empty and an absent solution_count as 0, so solutionCount is never
     * null once this runs.
     */
    public void parseJson(JSONObject data) throws Exception {
        id = data.optString("id");
        title = data.optString("title");
        source = data.optString("source");
        hotSolution = data.optString("hot_solution");
        solutionCount = data.optInt("solution_count");
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getHotSolution() {
        return hotSolution;
    }
}
