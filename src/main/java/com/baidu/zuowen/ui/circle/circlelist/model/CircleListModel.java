/*
 * Builds the network task for one of three circle actions, chosen by the task type constant:
 * fetching the list, joining or quitting. Each task is handed the caller's params through
 * buildRequestParam before it is returned.
 */
package com.baidu.zuowen.ui.circle.circlelist.model;

import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.base.BaseModel;
import com.baidu.zuowen.base.BaseTaskBody;

import java.util.HashMap;

public class CircleListModel extends BaseModel {

    public static final int TASK_TYPE_GET_CIRCLELIST = 0; // 刷新圈子列表
    public static final int TASK_TYPE_JOIN_CIRCLE = 1; // 加入圈子
    public static final int TASK_TYPE_QUIT_CIRCLE = 2; // 退出圈子

    public CircleListModel(IBaseCallback callback) {
        super(callback);
    }

    @Override
    protected BaseTaskBody createTask(int taskType, HashMap<String, String> params) {
        // Any type other than 0, 1 or 2 falls to default and createTask returns null, so callers
        // get no task for unknown types.
        switch (taskType) {

            case TASK_TYPE_GET_CIRCLELIST:
                CircleListInfoTask circleListInfoTask = new CircleListInfoTask();
                circleListInfoTask.buildRequestParam(params);
                return circleListInfoTask;
            case TASK_TYPE_JOIN_CIRCLE:
                JoinCircleTask joinCircleTask = new JoinCircleTask();
                joinCircleTask.buildRequestParam(params);
                return joinCircleTask;
            case TASK_TYPE_QUIT_CIRCLE:
                QuitCircleTask quitCircleTask = new QuitCircleTask();
                quitCircleTask.buildRequestParam(params);
                return quitCircleTask;

            default:
                break;
        }
        return null;
    }
}
