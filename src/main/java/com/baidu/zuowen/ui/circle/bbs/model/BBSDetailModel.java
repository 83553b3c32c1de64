/*
 * Maps a request type to a network task for a post's detail page: BaseModel's createTask is
 * overridden so type 0 yields a GetBBSDetailTask and type 4 yields a ReportTask, and each new task
 * is loaded with the caller's string parameters.
 */
package com.baidu.zuowen.ui.circle.bbs.model;

import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.base.BaseModel;
import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.ui.circle.bbs.model.task.GetBBSDetailTask;
import com.baidu.zuowen.ui.circle.bbs.model.task.ReportTask;

import java.util.HashMap;

/**
 * <调用贴子详情、举报接口的model>
 */

public class BBSDetailModel extends BaseModel {

	private static final String TAG = BBSDetailModel.class.getSimpleName();
	/** 请求、获取贴子详情 */
	public static final int TYPE_GET_POSTDETAIL = 0;
	/** 回复贴子 */
	public static final int TYPE_REPLY_POST = 1;
	/** 删除贴子 */
	public static final int TYPE_DELETE_POST = 2;
	/** 回复评论 */
	public static final int TYPE_REPLY_CMT = 3;
	/** 举报贴子 */
	public static final int TYPE_REPORT_POST = 4;
	public BBSDetailModel(IBaseCallback callback) {
		super(callback);
	}
	
	@Override
	protected BaseTaskBody createTask(int type,
			HashMap<String, String> paramHashMap) {
		BaseTaskBody task = null;
		// Only the detail and report types are matched here, so types 1, 2 and 3, like any other
		// value, go to BaseModel's own createTask.
		switch (type) {
		case TYPE_GET_POSTDETAIL:
			task = new GetBBSDetailTask();
			((GetBBSDetailTask)task).buildRequestParam(paramHashMap);
			break;
		case TYPE_REPORT_POST:
			task = new ReportTask();
			((ReportTask)task).buildRequestParam(paramHashMap);
			break;
		default:
			task = super.createTask(type, paramHashMap);
			break;
		}
		return task;
	}
}
