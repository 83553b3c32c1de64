/*
 * Maps a task type to a freshly built task for the visitor screen. Type 0 makes a VisitorInfoTask
 * and type 1 a VisitorBBSSendTask, each loaded with the caller's parameters. Any other type goes
 * to the base model's createTask.
 */
package com.baidu.zuowen.ui.user.visitor;

import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.base.BaseModel;
import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.ui.user.visitor.model.VisitorBBSSendTask;
import com.baidu.zuowen.ui.user.visitor.model.VisitorInfoTask;

import java.util.HashMap;

public class VisitorInfoModel extends BaseModel {

    private VisitorInfoTask mVisitInfoTask;
    public static final int TYPE_GET_VISITORINFO = 0;// 获取个人信息
    public static final int TYPE_GET_SENDBBS = 1;
    private VisitorBBSSendTask visitorBBSSendTask;

    public VisitorInfoModel(IBaseCallback callback) {
        super(callback);
    }

    @Override
    protected BaseTaskBody createTask(int taskType, HashMap<String, String> param) {
        BaseTaskBody task = null;
        switch (taskType) {

            // Each call replaces the stored task of that type, so the field points at the most
            // recently created one.
            case TYPE_GET_VISITORINFO:
                mVisitInfoTask = new VisitorInfoTask();
                mVisitInfoTask.buildRequestParam(param);
                task = mVisitInfoTask;
                break;
            case TYPE_GET_SENDBBS:
                visitorBBSSendTask = new VisitorBBSSendTask();
                visitorBBSSendTask.buildRequestParam(param);
                task = visitorBBSSendTask;
                break;
            default :
                task = super.createTask(taskType, param);
                break;
        }
        return task;
    }
}
