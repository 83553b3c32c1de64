/*
 * Chooses and builds the network task for a request type code. createTask makes a new task for
 * each call, copies the given parameters into it, keeps it in a field and returns it. Type codes
 * it does not know are passed to the base class.
 */
package com.baidu.zuowen.ui.user.visitor.model;

import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.base.BaseModel;
import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.ui.user.model.task.MyGroupListTask;
import com.baidu.zuowen.ui.user.model.task.RemoveMyGroupTask;

import java.util.HashMap;

/**
 * BBS数据Model层
 *
 */
public class MyGroupModel extends BaseModel {
	/**
	 * Type codes passed to createTask as mType. Each one selects one task class in the switch.
	 */
	public static final int TYPE_GET_GGROUPLIST = 0;
	public static final int TYPE_REMOVE_GROUP = 1;

	/**
	 * Each field holds only the most recent task of its kind and is replaced on every createTask
	 * call of that type.
	 */
	private MyGroupListTask mMyGroupListTask;
	private RemoveMyGroupTask mRemoveMyGroupTask;

	public MyGroupModel(IBaseCallback callback) {
		super(callback);
	}

	@Override
	protected BaseTaskBody createTask(int mType,HashMap<String,String> paramHashMap) {
		BaseTaskBody task = null;

		// A fresh task is built for each call, so parameters and parsed results from an earlier
		// request cannot carry over.
		switch (mType) {
			case TYPE_GET_GGROUPLIST:
				mMyGroupListTask = new MyGroupListTask();
				mMyGroupListTask.buildRequestParam(paramHashMap);
				task = mMyGroupListTask;
				break;
			case TYPE_REMOVE_GROUP:
				mRemoveMyGroupTask = new RemoveMyGroupTask();
				mRemoveMyGroupTask.buildRequestParam(paramHashMap);
				task = mRemoveMyGroupTask;
				break;
			default:
				// Any other code, for example 2, is left to BaseModel, whose result is returned
				// unchanged.
				task = super.createTask(mType, paramHashMap);
				break;
		}
		return task;
	}

}
