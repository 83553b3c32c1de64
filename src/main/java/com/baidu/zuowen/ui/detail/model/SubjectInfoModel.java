/*
 * Maps type codes for collecting, uncollecting and coin requests to new task objects. Subject and
 * solution collection share one task class, and so do the two delete cases, so only the parameter
 * map tells them apart. Only the two coin tasks get their taskType set. Code 2 has no case and,
 * like any other unknown code, goes to the base class.
 */
package com.baidu.zuowen.ui.detail.model;

import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.base.BaseModel;
import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.ui.detail.model.task.DeleteSubjectCollectTask;
import com.baidu.zuowen.ui.detail.model.task.ExchangeCoinTask;
import com.baidu.zuowen.ui.detail.model.task.GetCoinNumTask;
import com.baidu.zuowen.ui.detail.model.task.SubjectCollectTask;

import java.util.HashMap;

public class SubjectInfoModel extends BaseModel {
    // 收藏题目
    public static final int TYPE_COLLECT_SUBJECT = 0;
    public static final int TYPE_DELETE_COLLECT_SUBJECT = 1;
    public static final int TYPE_EXCHANGE_COIN = 3;//兑换分币
    public static final int TYPE_GET_COINNUM = 4;//获取分币
    //收藏思路
    public static final int TYPE_COLLECT_SOLUTION = 5;
    public static final int TYPE_DELETE_COLLECT_SOLUTION = 6;

    private SubjectCollectTask subjectCollectTask;
    private DeleteSubjectCollectTask deleteSubjectCollectTask;
    private ExchangeCoinTask mExchangeCoinTask;
    private GetCoinNumTask mGetCoinNumTask;

    public SubjectInfoModel(IBaseCallback callback) {
        super(callback);
    }

    @Override
    protected BaseTaskBody createTask(int type, HashMap<String, String> paramHashMap) {
    	// For example, type 5 (collect solution) builds the same SubjectCollectTask as type 0, and
    	// type 6 builds the same delete task as type 1.
    	switch(type){
    	case TYPE_COLLECT_SUBJECT:
    	case TYPE_COLLECT_SOLUTION:
    		subjectCollectTask = new SubjectCollectTask();
    		subjectCollectTask.buildRequestParam(paramHashMap);
    		return subjectCollectTask;
    	case TYPE_DELETE_COLLECT_SUBJECT:
    	case TYPE_DELETE_COLLECT_SOLUTION:
    		deleteSubjectCollectTask = new DeleteSubjectCollectTask();
    		deleteSubjectCollectTask.buildRequestParam(paramHashMap);
    		return deleteSubjectCollectTask;
    	// Coin tasks record their code in taskType; the collect and delete tasks above do not.
    	case TYPE_EXCHANGE_COIN:
    		mExchangeCoinTask = new ExchangeCoinTask();
    		mExchangeCoinTask.taskType = TYPE_EXCHANGE_COIN;
    		mExchangeCoinTask.buildRequestParam(paramHashMap);
    		return mExchangeCoinTask;
    	case TYPE_GET_COINNUM:
    		mGetCoinNumTask = new GetCoinNumTask();
    		mGetCoinNumTask.taskType = TYPE_GET_COINNUM;
    		mGetCoinNumTask.buildRequestParam(paramHashMap);
    		return mGetCoinNumTask;
    	default:
    		return super.createTask(type, paramHashMap);
    	}
    }
}
