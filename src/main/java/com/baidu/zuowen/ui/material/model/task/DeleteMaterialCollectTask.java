/*
 * Builds the request to the unfav endpoint and parses the reply into an UnCollect_Entity.
 * buildRequestParam must run first to copy the parameters in. buildRequestEntity then puts them on
 * a request to that path and empties the map. getStatusCode and getErrorMsg read the status of the
 * entity that parseJson stored.
 */
package com.baidu.zuowen.ui.material.model.task;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.detail.data.deletecollect.UnCollect_Entity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * @description: 素材取消收藏 Task
 */
public class DeleteMaterialCollectTask extends BaseTaskBody {

	/**
	 * 任务类型
	 */
	public static int TASK_TYPE = 0;

	/**
	 * 请求参数
	 */
	private HashMap<String, String> paramHashMap = new HashMap<String, String>();

	/**
	 * LogCat标记
	 */
	private final String TAG = DeleteMaterialCollectTask.class.getName();

	private UnCollect_Entity mUnCollect_Entity;

	@Override
	protected String getPreferenceKey() {
		return "";
	}

	@Override
	protected int getRequestType() {
		return 0;
	}

	@Override
	protected HttpRequestEntity buildRequestEntity() {
		HttpRequestEntity httpRequestEntity = new HttpRequestEntity(
				ServerUrlConstant.SERVER_BASE_URL(), "/zuowenapi/unfav");
		Set<String> keys = paramHashMap.keySet();
		Iterator<String> iterator = keys.iterator();
		String key;
		while (iterator.hasNext()) {
			key = iterator.next();
			httpRequestEntity.putParam(key, paramHashMap.get(key));
		}
		// Clearing here means that building again without a new buildRequestParam call sends no
		// parameters.
		paramHashMap.clear();
		return httpRequestEntity;
	}

	@Override
	public void buildRequestParam(HashMap<String, String> hashMap) {
		if (paramHashMap == null) {
			paramHashMap = new HashMap<String, String>();
		} else {
			paramHashMap.clear();
		}
		// Copies the entries, so later changes to the caller's map do not reach the request. A
		// null map throws NullPointerException from putAll.
		paramHashMap.putAll(hashMap);
	}

	@Override
	protected synchronized Object parseJson(String json) {
		try {
			// The field is set before parsing, so it stays non-null even when parsing throws and
			// null is returned.
			this.mUnCollect_Entity = new UnCollect_Entity();
			this.mUnCollect_Entity.parseJson(json);
			return this.mUnCollect_Entity;
		} catch (Exception e) {
			LogUtil.e(TAG, " DeleteMaterialCollectTask mUnCollect_Entity parse error");
		}
		return null;
	}

	@Override
	protected synchronized boolean hasDataEntity() {
		return mUnCollect_Entity != null;
	}

	@Override
	protected String getToken() {
		return "";
	}

	@Override
	protected int getStatusCode() {
		// Falls back to code 1 when there is no entity or no status.
		return mUnCollect_Entity != null && mUnCollect_Entity.getStatus() != null ? mUnCollect_Entity.getStatus().getCode() : 1;
	}

	@Override
	protected String getErrorMsg() {
		return mUnCollect_Entity != null && mUnCollect_Entity.getStatus() != null && mUnCollect_Entity.getStatus().getMsg() != null ?
			mUnCollect_Entity.getStatus().getMsg().toString() : "";
	}
}
