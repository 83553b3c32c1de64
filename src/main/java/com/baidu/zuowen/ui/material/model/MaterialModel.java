/*
 * Turns a task type constant into a configured request task for the material screens. createTask
 * picks the task class from the type, stamps the type on it and passes it the request parameters.
 * Types it does not handle are passed on to BaseModel. The callback given to the constructor goes
 * straight to BaseModel.
 */
package com.baidu.zuowen.ui.material.model;

import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.base.BaseModel;
import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.ui.fullmark.FavStatusTask;
import com.baidu.zuowen.ui.material.model.task.DeleteMaterialCollectTask;
import com.baidu.zuowen.ui.material.model.task.GetMaterialDetailTask;
import com.baidu.zuowen.ui.material.model.task.GetMaterialListTask;
import com.baidu.zuowen.ui.material.model.task.MaterialCollectTask;

import java.util.HashMap;

/**
 * @description: 素材模块的Model，维护数据，处理业务逻辑
 */
public class MaterialModel extends BaseModel {
	
    //task types
    /** 用户查看热门素材 **/
    public final static int TYPE_GET_HOTLIST = 0; 
    /** 用户请求素材详情 **/
    public final static int TYPE_GET_DETAIL = 1; 
    /** 用户收藏某个素材**/
    public final static int TYPE_COLLECT = 2; 
    /** 用户获取某个素材的收藏状态 **/
    public final static int TYPE_GET_FAV_STATUS = 3; 
    /** 用户取消收藏某个素材**/
    public final static int TYPE_UNCOLLECT = 4; 
  
	private GetMaterialListTask mRankListTask;
	private GetMaterialDetailTask mGetMaterialDetailTask;
	private MaterialCollectTask mMaterialCollectTask;
	private FavStatusTask mFavStatusTask;
	private DeleteMaterialCollectTask mDeleteMaterialCollectTask;

	public MaterialModel(IBaseCallback callback) {
		super(callback);
	}

	@Override
	protected BaseTaskBody createTask(int type,
			HashMap<String, String> paramHashMap) {
		// Each handled type builds a new task on every call and stores it in its field, so each
		// field holds only the latest task of that kind, and that same instance is what gets
		// returned.
		BaseTaskBody task=null ;
		switch (type) {
		case TYPE_GET_HOTLIST:
			mRankListTask = new GetMaterialListTask();
			// taskType carries the model's type constant, not the task class's static TASK_TYPE.
			mRankListTask.taskType = type;
			mRankListTask.buildRequestParam(paramHashMap);
			task=mRankListTask;
			break;
		case TYPE_GET_DETAIL:
			mGetMaterialDetailTask = new GetMaterialDetailTask();
			mGetMaterialDetailTask.taskType = type;
			mGetMaterialDetailTask.buildRequestParam(paramHashMap);
			task=mGetMaterialDetailTask;
			break;
		case TYPE_COLLECT:
			mMaterialCollectTask = new MaterialCollectTask();
			mMaterialCollectTask.taskType = type;
			mMaterialCollectTask.buildRequestParam(paramHashMap);
			task=mMaterialCollectTask;
			break;
		case TYPE_GET_FAV_STATUS:
			mFavStatusTask = new FavStatusTask();
			mFavStatusTask.taskType = type;
			mFavStatusTask.buildRequestParam(paramHashMap);
			task=mFavStatusTask;
			break;
		case TYPE_UNCOLLECT:
			mDeleteMaterialCollectTask = new DeleteMaterialCollectTask();
			mDeleteMaterialCollectTask.taskType = type;
			mDeleteMaterialCollectTask.buildRequestParam(paramHashMap);
			task=mDeleteMaterialCollectTask;
			break;
		// Any type other than 0 to 4 is left to BaseModel.createTask.
		default:
			task = super.createTask(type, paramHashMap);
			break;
		}
		return task;
	}

}
