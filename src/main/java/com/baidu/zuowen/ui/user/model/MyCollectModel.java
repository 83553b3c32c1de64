/*
 * Builds the network task for the user's collections: listing collected subjects, essays or
 * materials, or removing a collected item. Each known code gets a new task. The task is loaded
 * with a copy of the caller's parameter map, kept in its field and returned. Any other code is
 * passed to BaseModel.createTask, and whatever that returns becomes the result.
 */
package com.baidu.zuowen.ui.user.model;

import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.base.BaseModel;
import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.ui.user.model.task.DeleteMyCollectTask;
import com.baidu.zuowen.ui.user.model.task.MyCollectEssayTask;
import com.baidu.zuowen.ui.user.model.task.MyCollectMaterialTask;
import com.baidu.zuowen.ui.user.model.task.MyCollectSubjectTask;

import java.util.HashMap;

public class MyCollectModel extends BaseModel{
    /**
     * The switch matches by value, so the order here does not matter: 2 is the delete request and
     * 3 fetches materials.
     */
    public static final int TYPE_GET_COLLECT_SUBJECT = 0;
    public static final int TYPE_GET_COLLECT_ESSAY = 1;
    public static final int TYPE_DELETE_COLLECT = 2;
    public static final int TYPE_GET_COLLECT_MATERIAL = 3;
    private MyCollectSubjectTask mMyCollectSubjectTask;
    private MyCollectEssayTask mMyCollectEssayTask;
    private DeleteMyCollectTask mDeleteMyCollectTask;
    private MyCollectMaterialTask mMyCollectMaterialTask;
    
    public MyCollectModel(IBaseCallback target) {
        super(target);
    }
    @Override
    protected BaseTaskBody createTask(int type, HashMap<String, String> paramHashMap) {
        BaseTaskBody baseTaskBody = null;
        switch(type){
            case TYPE_GET_COLLECT_SUBJECT:
                // Parameters are loaded straight after construction because each task's
                // buildRequestEntity copies its stored map into the HTTP request and then empties
                // it, so a task built without this step would send none.
                mMyCollectSubjectTask = new MyCollectSubjectTask();
                mMyCollectSubjectTask.buildRequestParam(paramHashMap);
                baseTaskBody = mMyCollectSubjectTask;
            break;
            
            case TYPE_GET_COLLECT_ESSAY:
                mMyCollectEssayTask = new MyCollectEssayTask();
                mMyCollectEssayTask.buildRequestParam(paramHashMap);
                baseTaskBody = mMyCollectEssayTask;
            break;
            case TYPE_DELETE_COLLECT:
                mDeleteMyCollectTask = new DeleteMyCollectTask();
                mDeleteMyCollectTask.buildRequestParam(paramHashMap);
                baseTaskBody = mDeleteMyCollectTask;
            break;
            case TYPE_GET_COLLECT_MATERIAL:
                mMyCollectMaterialTask = new MyCollectMaterialTask();
                mMyCollectMaterialTask.buildRequestParam(paramHashMap);
                baseTaskBody = mMyCollectMaterialTask;
            break;
            
            // Unrecognised codes fall back to the base class, so a code the base class handles
            // still works through this model.
            default:
                baseTaskBody = super.createTask(type, paramHashMap);
            break;
        }
        return baseTaskBody;
    }
}
