/*
 * Fetches a circle's data and post list and parses the reply, serving both list types of
 * CircleDetailModel. Parameters are copied in by buildRequestParam and sent to the
 * "/naapi/getgroupdata" path by buildRequestEntity. parseJson builds a CircleDetailEntity, whose
 * status answers getStatusCode and getErrorMsg.
 */
package com.baidu.zuowen.ui.circle.bbs.model.task;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.circle.bbs.data.circledetail.CircleDetailEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * <调用获取圈子详情的task>
 */

public class GetCircleDetailTask extends BaseTaskBody {

	private final String TAG = GetCircleDetailTask.class.getName();
	public static int TASK_TYPE = 0;
	private CircleDetailEntity mCircleDetailEntity;
	private HashMap<String, String> paramHashMap = new HashMap<String, String>();
	
	public GetCircleDetailTask() {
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
		// Old parameters are cleared before the new ones are copied; a null argument makes
		// HashMap.putAll throw a NullPointerException.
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
				"/naapi/getgroupdata");
		Set<String> keyset = paramHashMap.keySet();
		Iterator<String> ite = keyset.iterator();
		while(ite.hasNext()){
			String key = ite.next();
			requestEntity.putParam(key, paramHashMap.get(key));
		}
		// Parameters are used up by one build: after {"page":"1"} is sent, the map is empty until
		// buildRequestParam runs again.
		paramHashMap.clear();
		return requestEntity;
	}

	@Override
	protected synchronized Object parseJson(String result) {
		try {
			// The entity is stored before it parses, so a parse exception still leaves the field
			// non-null and hasDataEntity true, while null is returned.
			mCircleDetailEntity = new CircleDetailEntity();
			mCircleDetailEntity.parseJson(result);
			return mCircleDetailEntity;
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Synchronized like parseJson, so this check waits for a parse in progress on the same task to
	 * finish.
	 */
	@Override
	protected synchronized boolean hasDataEntity() {
		return mCircleDetailEntity != null;
	}

	@Override
	protected String getToken() {
		return "";
	}

	@Override
	protected int getStatusCode() {
		// Returns 1 when no entity or no status is present.
		if(mCircleDetailEntity != null && mCircleDetailEntity.getStatus() != null){
			return mCircleDetailEntity.getStatus().getCode();
		}else{
			return 1;
		}
	}

	@Override
	protected String getErrorMsg() {
		if(mCircleDetailEntity != null && mCircleDetailEntity.getStatus() != null
				&& mCircleDetailEntity.getStatus().getMsg()!=null){
			return mCircleDetailEntity.getStatus().getMsg().toString();
		}else{
			return "";
		}
	}
}
