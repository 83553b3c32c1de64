/*
 * Builds the publish request for WriteIdeaActivity. createTask ignores the type code and always
 * returns a new PublishTask filled from the map.
 */
package com.baidu.zuowen.ui.detail.model;

import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.base.BaseModel;
import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.ui.detail.model.task.PublishTask;

import java.util.HashMap;

public class PublishModel extends BaseModel {
    private PublishTask publishTask;

    public PublishModel(IBaseCallback callback) {
        super(callback);
    }

    @Override
    protected BaseTaskBody createTask(int type, HashMap<String, String> paramHashMap) {
    	// Every type, including the 0 that WriteIdeaActivity sends, gives a PublishTask.
    	publishTask = new PublishTask();
    	publishTask.buildRequestParam(paramHashMap);
        return publishTask;
    }
}
