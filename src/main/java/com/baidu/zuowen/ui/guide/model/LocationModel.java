/*
 * Model that creates network tasks by type code. Only TYPE_TRANS_ADDRESS yields a LocationTask;
 * every other code is handled by BaseModel.
 */
package com.baidu.zuowen.ui.guide.model;

import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.base.BaseModel;
import com.baidu.zuowen.base.BaseTaskBody;

import java.util.HashMap;

public class LocationModel extends BaseModel {
	public static final int TYPE_TRANS_ADDRESS = 0;
	private LocationTask mLocationTask;

	public LocationModel(IBaseCallback callback) {
		super(callback);
	}

	@Override
	protected BaseTaskBody createTask(int taskType,
			HashMap<String, String> params) {
		BaseTaskBody t;
		switch (taskType) {
		case TYPE_TRANS_ADDRESS:
			// Each call makes a fresh task and overwrites mLocationTask, so only the latest task
			// stays referenced here; the caller's params are copied into it before it is returned.
			mLocationTask = new LocationTask();
			mLocationTask.taskType = TYPE_TRANS_ADDRESS;
            mLocationTask.buildRequestParam(params);
            t = mLocationTask;
			break;
		default:
			// Unknown task types fall through to the base class, whose result is returned
			// unchanged.
			t = super.createTask(taskType, params);
			break;
		}
		return t;
	}
}
