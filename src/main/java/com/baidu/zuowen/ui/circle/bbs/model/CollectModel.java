/*
 * Turns a request type into a favorite or unfavorite task for a post, loading the caller's
 * parameters into a fresh task on each call; the newest task of each kind is held in a field.
 */
package com.baidu.zuowen.ui.circle.bbs.model;

import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.base.BaseModel;
import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.ui.circle.bbs.model.task.CollectBBSTask;
import com.baidu.zuowen.ui.circle.bbs.model.task.RemoveCollectTask;

import java.util.HashMap;

/**
 * <调用收藏、取消收藏贴子接口的model>
 */

public class CollectModel extends BaseModel {

	@SuppressWarnings("unused")
	private static final String TAG = CollectModel.class.getSimpleName();

	/** 取消收藏贴子 */
	public static final int TYPE_REMOVE_COLLECT = 1;
	/** 去收藏贴子 */
	public static final int TYPE_COLLECT_BBS = 2;
	/**
	 * Replaced on every matching createTask call, so only the most recent task is referenced.
	 */
	private CollectBBSTask mCollectBBSTask;
	private RemoveCollectTask mRemoveCollectBBSTask;

	public CollectModel(IBaseCallback callback) {
		super(callback);
	}

	@Override
	protected BaseTaskBody createTask(int type,
			HashMap<String, String> paramHashMap) {
		BaseTaskBody task = null;
		// Type 1 removes a favorite and type 2 adds one; 0 and any other value are passed to
		// BaseModel's createTask.
		switch (type) {
		case TYPE_REMOVE_COLLECT:
			mRemoveCollectBBSTask = new RemoveCollectTask();
			mRemoveCollectBBSTask.buildRequestParam(paramHashMap);
			task = mRemoveCollectBBSTask;
			break;
		case TYPE_COLLECT_BBS:
			mCollectBBSTask = new CollectBBSTask();
			mCollectBBSTask.buildRequestParam(paramHashMap);
			task = mCollectBBSTask;
			break;
		default:
			task = super.createTask(type, paramHashMap);
			break;
		}
		return task;
	}
}
