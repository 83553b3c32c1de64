package com.baidu.zuowen.ui.user.visitor.data.visitorinfo;

import org.json.JSONObject;

/**
 * 圈子资料的筛选参数：学段和年级。
 */
public class DocListParams {
    private Integer stageId;
    private Integer gradeId;

    public void parseJson(JSONObject data) throws Exception {
        stageId = data.optInt("stage_id");
        gradeId = data.optInt("grade_id");
    }
}
