/*
 * Chooses between fetching the user's solution list (code 0) and deleting an entry (code 2). The
 * matching task is built fresh with a copy of the caller's parameters; other codes go to
 * BaseModel.createTask.
 */
package com.baidu.zuowen.ui.user.model;

import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.base.BaseModel;
import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.ui.user.model.task.DeleteMyIdeaTask;
import com.baidu.zuowen.ui.user.model.task.GetMyIdeaTask;

import java.util.HashMap;

public class MyIdeaModel extends BaseModel{
    public static final int TYPE_GET_IDEA = 0;
    /**
     * Code 1 is not used here, so a value of 1 reaches the default branch and is handled by the
     * base class.
     */
    public static final int TYPE_DELETE_IDEA = 2;
    private GetMyIdeaTask mMyIdeatTask;
    private DeleteMyIdeaTask mDeleteMyIdeaTask;
    
    public MyIdeaModel(IBaseCallback target) {
        super(target);
    }
    @Override
    protected BaseTaskBody createTask(int type, HashMap<String, String> paramHashMap) {
        BaseTaskBody baseTaskBody = null;
        switch(type){
            case TYPE_GET_IDEA:
                mMyIdeatTask = new GetMyIdeaTask();
                mMyIdeatTask.buildRequestParam(paramHashMap);
                baseTaskBody = mMyIdeatTask;
                break;
            case TYPE_DELETE_IDEA:
                mDeleteMyIdeaTask = new DeleteMyIdeaTask();
                mDeleteMyIdeaTask.buildRequestParam(paramHashMap);
                baseTaskBody = mDeleteMyIdeaTask;
                break;
            default:
                baseTaskBody = super.createTask(type, paramHashMap);
            break;
        }
        return baseTaskBody;
    }
}
