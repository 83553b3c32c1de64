/*
 * Maps a request type to the task that carries it out, creating a fresh CreateDataTask for the
 * list request and passing any other type to BaseModel.
 */
package com.baidu.zuowen.createdata.model;

import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.base.BaseModel;
import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.createdata.CreateDataTask;

import java.util.HashMap;

public class CreateDataModel extends BaseModel {

    public static final int TYPE_GET_ALLIST = 0;

    private CreateDataTask mCreateDataTask;

    public CreateDataModel(IBaseCallback callback) {
        super(callback);

    }

    /**
     * Each list request gets a new task loaded with the caller's parameters, and mCreateDataTask
     * holds only the latest one.
     */
    @Override
    protected BaseTaskBody createTask(int type,
            HashMap<String, String> paramHashMap) {
        BaseTaskBody task;
        switch (type) {
        case TYPE_GET_ALLIST:
            mCreateDataTask = new CreateDataTask();
            mCreateDataTask.buildRequestParam(paramHashMap);
            task = mCreateDataTask;
            break;
        default:
            task = super.createTask(type, paramHashMap);
            break;
        }
        return task;
    }

}
