/*
 * Turns a user-account request code into a ready task: fetch the profile, save the profile, check
 * whether gold has been received, or transfer gold. Each case builds a new task, fills its
 * parameters from the caller's map and returns it. Only the gold-check case also sets the task's
 * taskType field. Codes outside 0 to 3 produce null.
 */
package com.baidu.zuowen.ui.user.model;

import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.base.BaseModel;
import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.ui.user.model.task.GetUserInfoTask;
import com.baidu.zuowen.ui.user.model.task.IsReceiveGoldTask;
import com.baidu.zuowen.ui.user.model.task.SaveUserInfoTask;
import com.baidu.zuowen.ui.user.model.task.TransferGoldTask;

import java.util.HashMap;

public class UserModel extends BaseModel {
    /** 获取用户信息 */
    public static final int TYPE_GET_USERINFO = 0;
    /** 保存/修改用户信息 */
    public static final int TYPE_SAVE_USERINFO = 1;
    /** 查询是否已领取金币 */
    public static final int TYPE_IS_RECEIVE_GOLD = 2;
    /** 领取金币 */
    public static final int TYPE_TRANSFER_GOLD = 3;
    /**
     * Each field holds the latest task of its kind; createTask overwrites it on every request of
     * that type.
     */
    private GetUserInfoTask mGetUserInfoTask;
    private SaveUserInfoTask mSaveUserInfoTask;
    private IsReceiveGoldTask mIsReceiveGoldTask;
    private TransferGoldTask mTransferGoldTask;
    private static final String TAG = "UserModel";

    /**
     * The constructor makes one of each task, so every field is non-null before the first request;
     * createTask replaces them with fresh instances, so these first objects are never the ones
     * returned.
     */
    public UserModel(IBaseCallback target) {
        super(target);
        mGetUserInfoTask = new GetUserInfoTask();
        mSaveUserInfoTask = new SaveUserInfoTask();
        mIsReceiveGoldTask = new IsReceiveGoldTask();
        mTransferGoldTask = new TransferGoldTask();
    }

    @Override
    protected BaseTaskBody createTask(int type, HashMap<String, String> paramHashMap) {
        // Remains null when the type matches no case, and that null is what the caller receives.
        BaseTaskBody baseTaskBody = null;
        switch (type) {
            case TYPE_GET_USERINFO:
                mGetUserInfoTask = new GetUserInfoTask();
                mGetUserInfoTask.buildRequestParam(paramHashMap);
                baseTaskBody = mGetUserInfoTask;
                break;
            case TYPE_SAVE_USERINFO:
                mSaveUserInfoTask = new SaveUserInfoTask();
                mSaveUserInfoTask.buildRequestParam(paramHashMap);
                baseTaskBody = mSaveUserInfoTask;
                break;
            case TYPE_IS_RECEIVE_GOLD:
                mIsReceiveGoldTask = new IsReceiveGoldTask();
                mIsReceiveGoldTask.buildRequestParam(paramHashMap);
                // This sets the type on the gold check task that is returned.
                mIsReceiveGoldTask.taskType = TYPE_IS_RECEIVE_GOLD;
                baseTaskBody = mIsReceiveGoldTask;
                break;
            case TYPE_TRANSFER_GOLD:
                mTransferGoldTask = new TransferGoldTask();
                mTransferGoldTask.buildRequestParam(paramHashMap);
                baseTaskBody = mTransferGoldTask;
                break;
            // Unlike the collection and solution models, there is no call to super.createTask
            // here.
            default:
                break;
        }
        return baseTaskBody;
    }
}
