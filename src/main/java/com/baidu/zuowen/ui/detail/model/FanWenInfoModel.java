/*
 * Turns four request type codes into task objects for the base model. Each call creates a new
 * task, stamps it with the type code through taskType and fills its parameters from the map. Any
 * other code goes to BaseModel.createTask. The fields only keep the most recently created task of
 * each kind.
 */
package com.baidu.zuowen.ui.detail.model;

import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.base.BaseModel;
import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.ui.detail.model.task.DeleteFanwenCollectTask;
import com.baidu.zuowen.ui.detail.model.task.FanWenCollectTask;
import com.baidu.zuowen.ui.detail.model.task.GetFanWenTask;
import com.baidu.zuowen.ui.fullmark.FavStatusTask;

import java.util.HashMap;

public class FanWenInfoModel extends BaseModel {
	public static final int TYPE_GET_DETAIL = 0;
	public static final int TYPE_COLLECT = 1;
	public static final int TYPE_GET_FAV_STATUS = 2;
	public static final int TYPE_UNCOLLECT = 3;

	private GetFanWenTask mGetFanWenTask;
	private FanWenCollectTask mFanWenCollectTask;
	private FavStatusTask mFavStatusTask;
	private DeleteFanwenCollectTask mDeleteFanwenCollectTask;

	public FanWenInfoModel(IBaseCallback callback) {
		super(callback);
	}

	@Override
	protected BaseTaskBody createTask(int type,
			HashMap<String, String> paramHashMap) {
		// A new task is built on every call, so earlier tasks stored in these fields are replaced,
		// not reused.
		switch (type) {
		case TYPE_GET_DETAIL:
			mGetFanWenTask = new GetFanWenTask();
			// Copies the same type code that selected this case, so the task carries
			// TYPE_GET_DETAIL (0).
			mGetFanWenTask.taskType = type;
			mGetFanWenTask.buildRequestParam(paramHashMap);
			return mGetFanWenTask;
		case TYPE_COLLECT:
			mFanWenCollectTask = new FanWenCollectTask();
			mFanWenCollectTask.taskType = type;
			mFanWenCollectTask.buildRequestParam(paramHashMap);
			return mFanWenCollectTask;
		case TYPE_GET_FAV_STATUS:
			mFavStatusTask = new FavStatusTask();
			mFavStatusTask.taskType = type;
			mFavStatusTask.buildRequestParam(paramHashMap);
			return mFavStatusTask;
		case TYPE_UNCOLLECT:
			mDeleteFanwenCollectTask = new DeleteFanwenCollectTask();
			mDeleteFanwenCollectTask.taskType = type;
			mDeleteFanwenCollectTask.buildRequestParam(paramHashMap);
			return mDeleteFanwenCollectTask;
		default:
			// Codes outside 0 to 3 are handled by the base class.
			return super.createTask(type, paramHashMap);
		}
	}
}
