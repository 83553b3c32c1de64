/*
 * Requests the data of one discussion post and parses it. buildRequestParam copies the caller's
 * parameters, buildRequestEntity sends them to the "/naapi/getdiscussiondata" path, and parseJson
 * fills a BBSDetailEntity. The status of that entity backs getStatusCode and getErrorMsg.
 */
package com.baidu.zuowen.ui.circle.bbs.model.task;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.circle.bbs.data.bbsdetail.BBSDetailEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * <调用获取贴子详情的task>
 */

public class GetBBSDetailTask extends BaseTaskBody {

	@SuppressWarnings("unused")
	private final String TAG = GetBBSDetailTask.class.getName();
	public static int TASK_TYPE = 0;
	private BBSDetailEntity mBBSDetailEntity;
	private HashMap<String, String> paramHashMap = new HashMap<String, String>();
	
	public GetBBSDetailTask() {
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
		// Each call replaces the earlier parameters; passing null makes HashMap.putAll throw a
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
				"/naapi/getdiscussiondata");
		Set<String> keyset = paramHashMap.keySet();
		Iterator<String> ite = keyset.iterator();
		while(ite.hasNext()){
			String key = ite.next();
			requestEntity.putParam(key, paramHashMap.get(key));
		}
		// Clearing here means each request consumes its parameters: {"id":"5"} is sent once, and a
		// rebuild without new parameters sends none.
		paramHashMap.clear();
		return requestEntity;
	}

	@Override
	protected synchronized Object parseJson(String result) {
		try {
			// The field is assigned before parsing, so even if parsing throws, hasDataEntity still
			// reports true.
			mBBSDetailEntity = new BBSDetailEntity();
			mBBSDetailEntity.parseJson(result);
			return mBBSDetailEntity;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Unlike the other tasks, a parse failure falls back to BaseTaskBody's parseJson instead
		// of returning null.
		return super.parseJson(result);
	}
	@Override
	protected synchronized boolean hasDataEntity() {
		return mBBSDetailEntity != null;
	}

	@Override
	protected String getToken() {
		return "";
	}

	@Override
	protected int getStatusCode() {
		// Returns 1 when there is no parsed entity or it lacks a status.
		if(mBBSDetailEntity != null && mBBSDetailEntity.getStatus() != null){
			return mBBSDetailEntity.getStatus().getCode();
		}else{
			return 1;
		}
	}

	@Override
	protected String getErrorMsg() {
		if(mBBSDetailEntity != null && mBBSDetailEntity.getStatus() != null
				&& mBBSDetailEntity.getStatus().getMsg()!=null){
			return mBBSDetailEntity.getStatus().getMsg().toString();
		}else{
			return "";
		}
	}
}
