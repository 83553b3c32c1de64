/*
 * Builds the network task for a circle page from a request type. Both list types produce a
 * GetCircleDetailTask, and types 2 and 3 produce join and quit tasks, each filled from the
 * caller's parameter map. The latest task of each kind is kept in a field and is replaced on every
 * call.
 */
package com.baidu.zuowen.ui.circle.bbs.model;

import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.base.BaseModel;
import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.ui.circle.bbs.model.task.GetCircleDetailTask;
import com.baidu.zuowen.ui.circle.circlelist.model.JoinCircleTask;
import com.baidu.zuowen.ui.circle.circlelist.model.QuitCircleTask;

import java.util.HashMap;

/**
 * <调用圈子详情、加入/退出圈子接口的model>
 */

public class CircleDetailModel extends BaseModel {

/** 请求、获取圈子详情贴子列表：全部/精华 */
	public static final int TYPE_GET_LIST_ALL = 0;
	public static final int TYPE_GET_LIST_BEST = 1;
	/** 加入圈子 */
	public static final int TASK_TYPE_JOIN_CIRCLE = 2;

	/** 退出圈子 */
	public static final int TASK_TYPE_QUIT_CIRCLE = 3;
	private GetCircleDetailTask mGetBBSListTask;
	private JoinCircleTask joinCircleTask;
	private QuitCircleTask quitCircleTask;

	public CircleDetailModel(IBaseCallback callback) {
		super(callback);
	}

	@Override
	protected BaseTaskBody createTask(int type,
			HashMap<String, String> paramHashMap) {
		BaseTaskBody task = null;
		switch (type) {
		case TYPE_GET_LIST_ALL:
			mGetBBSListTask = new GetCircleDetailTask();
			mGetBBSListTask.buildRequestParam(paramHashMap);
			task = mGetBBSListTask;
			break;
		// This builds the same task as TYPE_GET_LIST_ALL, so the all/best split can only come from
		// the parameters the caller passes.
		case TYPE_GET_LIST_BEST:
			mGetBBSListTask = new GetCircleDetailTask();
			mGetBBSListTask.buildRequestParam(paramHashMap);
			task = mGetBBSListTask;
			break;
			
			// 加入圈子
		case TASK_TYPE_JOIN_CIRCLE:
			joinCircleTask = new JoinCircleTask();
			joinCircleTask.buildRequestParam(paramHashMap);
			task = joinCircleTask;
			break;
	
		// 退出圈子
		case TASK_TYPE_QUIT_CIRCLE:
			quitCircleTask = new QuitCircleTask();
			quitCircleTask.buildRequestParam(paramHashMap);
			task = quitCircleTask;
			break;
		// Unlike BBSDetailModel and CollectModel, an unknown type does not fall back to BaseModel
		// here, and the method returns null.
		default:

			break;
		}
		return task;
	}
}
