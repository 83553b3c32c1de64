/*
 * Maps a request type to a new task whose request parameters are built from the given map. Types
 * 0, 1 and 2 get the essay-list, favorite-status and diary-list tasks, and any other type falls
 * back to BaseModel's createTask.
 */
package com.baidu.zuowen.ui.fullmark;

import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.base.BaseModel;
import com.baidu.zuowen.base.BaseTaskBody;

import java.util.HashMap;

public class FullMarkEssayModel extends BaseModel {
	
	/*
	 * 得到满分作文列表
	 */
	public static final int TYPE_GET_ESSAYLIST = 0;
	/**
	 * 获取收藏数的参数，即收藏状态
	 */
	public static final int TYPE_GET_FAV_STATUS = 1;
	/**
	 * 获取日志列表数据
	 */
	public static final int TYPE_GET_DIARYLIST = 2;

	private FullMarkEssayTask mFullMarkEssayTask;
	private FavStatusTask mFavStatusTask;
	private DiaryListTask mDiaryListTask;

	public FullMarkEssayModel(IBaseCallback callback) {
		super(callback);
	}

	@Override
	protected BaseTaskBody createTask(int type, HashMap<String, String> param) {
		BaseTaskBody task = null;
		switch (type) {
		/*
		 * 满分作文列表任务
		 */
		case TYPE_GET_ESSAYLIST:
			// Each call creates a fresh task and stores it in its field, replacing the previous
			// one.
			mFullMarkEssayTask = new FullMarkEssayTask();
			mFullMarkEssayTask.buildRequestParam(param);
			task = mFullMarkEssayTask;
			break;
		/*
		 * 收藏状态任务
		 */
		case TYPE_GET_FAV_STATUS:
			mFavStatusTask = new FavStatusTask();
			mFavStatusTask.buildRequestParam(param);
			task = mFavStatusTask;
			break;
		case TYPE_GET_DIARYLIST:
			mDiaryListTask = new DiaryListTask();
			mDiaryListTask.buildRequestParam(param);
			task = mDiaryListTask;
			break;
		default:
			task = super.createTask(type, param);
			break;
		}
		return task;
	}
}
