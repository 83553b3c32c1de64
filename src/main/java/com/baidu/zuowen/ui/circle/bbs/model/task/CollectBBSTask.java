/*
 * Sends the request that adds a post to favorites and reads the reply. buildRequestParam copies
 * parameters in, buildRequestEntity turns them into request params for the "/naapi/fav" path, and
 * parseJson turns the JSON reply into a CollectEntity. That entity's status then supplies
 * getStatusCode and getErrorMsg.
 */
package com.baidu.zuowen.ui.circle.bbs.model.task;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.circle.bbs.data.collect.CollectEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * <收藏贴子的task>
 */

public class CollectBBSTask extends BaseTaskBody {

	private final String TAG = CollectBBSTask.class.getName();
	public static int TASK_TYPE = 0;
	private CollectEntity mCollectEntity;
	private HashMap<String, String> paramHashMap = new HashMap<String, String>();
	
	public CollectBBSTask() {
	}
	
	@Override
	protected String getPreferenceKey() {
		return "";
	}
	@Override
	protected int getRequestType() {
		return 0;
	}
	@Override
	public void buildRequestParam(HashMap<String, String> temp) {
		// Earlier parameters are dropped before the copy; a null map makes HashMap.putAll throw a
		// NullPointerException.
		if(paramHashMap == null){
			paramHashMap = new HashMap<String, String>();
		}else{
			paramHashMap.clear();
		}
		paramHashMap.putAll(temp);
	}

	@Override
	protected HttpRequestEntity buildRequestEntity() {
		HttpRequestEntity requestEntity = new HttpRequestEntity(
				ServerUrlConstant.SERVER_BASE_URL(),
				"/naapi/fav");
		Set<String> keyset = paramHashMap.keySet();
		Iterator<String> ite = keyset.iterator();
		while(ite.hasNext()){
			String key = ite.next();
			requestEntity.putParam(key, paramHashMap.get(key));
		}
		// The map is emptied after use, so {"id":"5"} gives one param, and a second build without
		// a new buildRequestParam gives none.
		paramHashMap.clear();
		return requestEntity;
	}

	@Override
	protected synchronized Object parseJson(String result) {
		try {
			// The field is set before parsing, so after a parse exception it still holds the new
			// entity: null is returned, yet hasDataEntity reports true.
			mCollectEntity = new CollectEntity();
			mCollectEntity.parseJson(result);
			return mCollectEntity;
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage(), e);
		}
		return null;
	}

	@Override
	protected synchronized boolean hasDataEntity() {
		return mCollectEntity != null;
	}

	@Override
	protected String getToken() {
		return "";
	}

	@Override
	protected int getStatusCode() {
		// Returns 1 when no entity has been parsed or the entity has no status object.
		if(mCollectEntity != null && mCollectEntity.getStatus() != null){
			return mCollectEntity.getStatus().getCode();
		}else{
			return 1;
		}
	}

	@Override
	protected String getErrorMsg() {
		if(mCollectEntity != null && mCollectEntity.getStatus() != null
				&& mCollectEntity.getStatus().getMsg()!=null){
			return mCollectEntity.getStatus().getMsg().toString();
		}else{
			return "";
		}
	}
	
}
