/*
 * Creates the request task for this model. TYPE_GET_SUG gives a new GetSugTask loaded with the
 * caller's parameters, and any other type is passed on to the base model's createTask.
 */
package com.baidu.zuowen.ui.search.model;

import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.base.BaseModel;
import com.baidu.zuowen.base.BaseTaskBody;

import java.util.HashMap;

public class GetSugModel extends BaseModel {

	public GetSugModel(IBaseCallback callback) {
		super(callback);
	}

	public static final int TYPE_GET_SUG = 0;

	private GetSugTask mGetSugTask;
	

	@Override
	protected BaseTaskBody createTask(int type,
			HashMap<String, String> paramHashMap) {
		BaseTaskBody mTaskBody;
		switch (type) {
		case TYPE_GET_SUG:
			// Each call builds a new task, so parameters from an earlier request never carry over.
			mGetSugTask = new GetSugTask();
			mGetSugTask.buildRequestParam(paramHashMap);
			mTaskBody = mGetSugTask;
			break;
		default:
			mTaskBody = super.createTask(type, paramHashMap);
			break;
		}
		return mTaskBody;
	}

	
}
