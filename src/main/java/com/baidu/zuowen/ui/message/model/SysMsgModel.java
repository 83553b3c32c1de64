/*
 * Builds the message-screen tasks from an integer type. TYPE_GET_SYSMSG gives a notice-list fetch
 * and TYPE_DELETE_SYSMSG gives a notice delete. Each task is seeded with the caller's parameters.
 * Any other type is handed to BaseModel.
 */
package com.baidu.zuowen.ui.message.model;

import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.base.BaseModel;
import com.baidu.zuowen.base.BaseTaskBody;

import java.util.HashMap;

public class SysMsgModel extends BaseModel{
	public static final int TYPE_GET_SYSMSG = 0;
	public static final int TYPE_DELETE_SYSMSG = 1;

	private SysMsgTask mSysMsgTask;
	private DeleteMsgListTask mDeleteBBSListTask;
	
	public SysMsgModel(IBaseCallback callback) {
		super(callback);
	}

	@Override
	protected BaseTaskBody createTask(int type, HashMap<String, String> paramHashMap) {
		BaseTaskBody baseTaskBody = null;
		switch (type) {
		case TYPE_GET_SYSMSG:
			// A fresh task is created on every call, and the field only keeps the latest one.
			// Parameters from one request never carry into the next.
			mSysMsgTask = new SysMsgTask();
			mSysMsgTask.buildRequestParam(paramHashMap);
			baseTaskBody = mSysMsgTask;
			break;
        case TYPE_DELETE_SYSMSG:
        	mDeleteBBSListTask = new DeleteMsgListTask();
		    mDeleteBBSListTask.buildRequestParam(paramHashMap);
			baseTaskBody = mDeleteBBSListTask;
			break;
		default:
			baseTaskBody = super.createTask(type, paramHashMap);
			break;
		}
		return baseTaskBody;
	}

}
