/*
 * The only task type this model handles itself, TYPE_BIND_SERVER, creates a PushRequestTask loaded
 * with the given parameters. Every other type goes to BaseModel.createTask.
 */
package com.baidu.zuowen.push;

import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.base.BaseModel;
import com.baidu.zuowen.base.BaseTaskBody;

import java.util.HashMap;

public class PushRequestModel extends BaseModel {
    
    public static final int TYPE_BIND_SERVER = 0;
    
    private PushRequestTask mPushRequestTask;
    
    public PushRequestModel(IBaseCallback pushRequestHandler) {
        super(pushRequestHandler);
    }

    @Override
    protected BaseTaskBody createTask(int type, HashMap<String, String> paramHashMap) {
        switch (type) {
        	case TYPE_BIND_SERVER:
                // Each call replaces the stored task, so the field holds only the latest one.
                mPushRequestTask = new PushRequestTask();
                mPushRequestTask.buildRequestParam(paramHashMap);
                return mPushRequestTask;
            default:
                return super.createTask(type, paramHashMap);
        }
    }
}
