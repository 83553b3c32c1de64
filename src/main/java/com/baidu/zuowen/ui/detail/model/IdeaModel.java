/*
 * Maps three type codes for idea requests (detail, agree, cancel agree) to new task objects whose
 * parameters come from the map. Unlike FanWenInfoModel, it does not set taskType on the tasks. Any
 * other code goes to the base class.
 */
package com.baidu.zuowen.ui.detail.model;

import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.base.BaseModel;
import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.ui.detail.model.task.AddGoodIdeaTask;
import com.baidu.zuowen.ui.detail.model.task.CancelGoodIdeaTask;
import com.baidu.zuowen.ui.detail.model.task.IdeaTask;

import java.util.HashMap;

public class IdeaModel extends BaseModel {
	/** 获取思路详情 **/
	public static final int TYPE_GET_IDEA_DETAIL = 0;

	/** 赞同问题 **/
	public static final int TYPE_GOOD_IDEA = 1;

	/** 取消赞同 **/
	public static final int TYPE_NO_GOOD_IDEA = 2;

	private IdeaTask ideaTask;
	private AddGoodIdeaTask addGoodIdeaTask;
	private CancelGoodIdeaTask cancelGoodIdeaTask;

	public IdeaModel(IBaseCallback callback) {
		super(callback);
	}

	@Override
	protected BaseTaskBody createTask(int type,
			HashMap<String, String> paramHashMap) {
		// Every call creates a fresh task and overwrites the matching field.
		switch (type) {
		case TYPE_GET_IDEA_DETAIL:
			ideaTask = new IdeaTask();
			ideaTask.buildRequestParam(paramHashMap);
			return ideaTask;
		case TYPE_GOOD_IDEA:
			addGoodIdeaTask = new AddGoodIdeaTask();
			addGoodIdeaTask.buildRequestParam(paramHashMap);
			return addGoodIdeaTask;

		case TYPE_NO_GOOD_IDEA:
			cancelGoodIdeaTask = new CancelGoodIdeaTask();
			cancelGoodIdeaTask.buildRequestParam(paramHashMap);
			return cancelGoodIdeaTask;

		default:
			return super.createTask(type, paramHashMap);
		}
	}
}
