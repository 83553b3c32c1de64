package com.baidu.zuowen.ui.main.model;

import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.base.BaseModel;
import com.baidu.zuowen.base.BaseTaskBody;

import java.util.HashMap;

/**
 * 首页的Model：首页数据和未读消息数
 */
public class MainModel extends BaseModel {
    /** 首页数据 */
    public static final int TYPE_GET_INDEX_DATA = 0;
    /** 未读消息数 */
    public static final int TYPE_GET_UNREAD_COUNT = 1;

    public MainModel(IBaseCallback callback) {
        super(callback);
    }

    @Override
    protected BaseTaskBody createTask(int type, HashMap<String, String> paramHashMap) {
        BaseTaskBody task;
        switch (type) {
            case TYPE_GET_INDEX_DATA:
                task = new IndexDataTask();
                break;
            case TYPE_GET_UNREAD_COUNT:
                task = new UnreadCountTask();
                break;
            default:
                return super.createTask(type, paramHashMap);
        }
        task.buildRequestParam(paramHashMap);
        return task;
    }
}
