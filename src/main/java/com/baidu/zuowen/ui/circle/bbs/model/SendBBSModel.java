/*
 * Holds one SendBBSTask for sending a post. Bitmaps are added to it through putBitmapInTask and
 * string parameters through createTask, which returns that same object whatever type it is given.
 */
package com.baidu.zuowen.ui.circle.bbs.model;

import android.graphics.Bitmap;

import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.base.BaseModel;
import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.ui.circle.bbs.model.task.SendBBSTask;

import java.util.HashMap;

/**
 * <调用发送贴子接口的model>
 */

public class SendBBSModel extends BaseModel {

	private static final String TAG = SendBBSModel.class.getSimpleName();

	/** 发送贴子 */
	public static final int TYPE_SEND_BBS = 0;
	public SendBBSTask task = new SendBBSTask();
	public SendBBSModel(IBaseCallback callback) {
		super(callback);
	}

	public void putBitmapInTask(HashMap<String,Bitmap> paramHashMap) {
		if(task==null)
			return;
		// A null or empty map is skipped, so the task's bitmap parameters stay as they were.
		if(paramHashMap!=null&&paramHashMap.size()>0){
			task.buildRequestBitmapParam(paramHashMap);
		}
	}
	
	@Override
	protected BaseTaskBody createTask(int type,
			HashMap<String, String> paramHashMap) {
		task.buildRequestParam(paramHashMap);
		return task;
	}
}
