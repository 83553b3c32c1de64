/*
 * Builds the network task for one of four requests about the user's forum activity: listing sent
 * posts, listing replies, deleting sent posts or deleting replies. createTask switches on the type
 * code, makes a new task of the matching class, loads the caller's parameter map into it through
 * buildRequestParam, stores it in that kind's field and returns it. The field therefore points at
 * the latest task of its kind. BaseModel decides when createTask is called and what runs the
 * returned task.
 */
package com.baidu.zuowen.ui.user.model;

import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.base.BaseModel;
import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.ui.user.model.task.DeleteMyBBSRelyTask;
import com.baidu.zuowen.ui.user.model.task.DeleteMyBBSSendTask;
import com.baidu.zuowen.ui.user.model.task.MyBBSRelyTask;
import com.baidu.zuowen.ui.user.model.task.MyBBSSendTask;

import java.util.HashMap;

public class MyBBSModel extends BaseModel{
    /**
     * createTask compares the incoming type against these four values, and each value selects
     * exactly one task class.
     */
    public static final int TYPE_GET_SENDBBS = 0;
    public static final int TYPE_GET_REPLYBBS = 1;
    public static final int TYPE_DELETE_SENDBBS = 2;
    public static final int TYPE_DELETE_REPLYBBS = 3;
    private MyBBSSendTask mMyBBSSendTask;
    private MyBBSRelyTask mMyBBSRelyTask;
    private DeleteMyBBSSendTask mDeleteMyBBSSendTask;
    private DeleteMyBBSRelyTask mDeleteMyBBSRelyTask;
    private final String TAG = MyBBSModel.class.getName();
    
    public MyBBSModel(IBaseCallback target) {
        super(target);
    }

    @Override
    protected BaseTaskBody createTask(int type, HashMap<String, String> paramHashMap) {
        // Stays null for any code outside 0 to 3, because the default branch returns nothing else
        // and does not call the base class.
        BaseTaskBody BaseTaskBody = null;
        switch (type) {
            case TYPE_GET_SENDBBS:
                // Each call makes a new instance, so the returned task holds only this call's
                // parameters and, later, only its own parsed response.
                mMyBBSSendTask = new MyBBSSendTask();
                mMyBBSSendTask.buildRequestParam(paramHashMap);
                BaseTaskBody = mMyBBSSendTask;
                break;
            case TYPE_GET_REPLYBBS:
                mMyBBSRelyTask = new MyBBSRelyTask();
                mMyBBSRelyTask.buildRequestParam(paramHashMap);
                BaseTaskBody = mMyBBSRelyTask;
                break;
            case TYPE_DELETE_SENDBBS:
                mDeleteMyBBSSendTask = new DeleteMyBBSSendTask();
                mDeleteMyBBSSendTask.buildRequestParam(paramHashMap);
                BaseTaskBody = mDeleteMyBBSSendTask;
                break;
            case TYPE_DELETE_REPLYBBS:
                mDeleteMyBBSRelyTask = new DeleteMyBBSRelyTask();
                mDeleteMyBBSRelyTask.buildRequestParam(paramHashMap);
                BaseTaskBody = mDeleteMyBBSRelyTask;
                break;
            default:
                break;
        }
        return BaseTaskBody;
    }

    
}
