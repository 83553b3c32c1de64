/*
 * Sends the request to the fav endpoint and parses the reply into a MaterialCollect_Entity.
 * buildRequestParam copies the parameters in, and buildRequestEntity moves them onto the request
 * and then empties the map. This task serves nothing from disk and stores nothing there. The
 * parsed entity is exposed through getCollect_Entity and read by the status getters.
 */
package com.baidu.zuowen.ui.material.model.task;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.material.data.collect.MaterialCollect_Entity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * @description: 收藏素材Task
 */
public class MaterialCollectTask extends BaseTaskBody {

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
	private static final String TAG = "MaterialCollectTask";

	private MaterialCollect_Entity mMaterialCollect_Entity;

	/**
	 * Returns the entity from the latest parseJson call, or null if none has run yet.
	 */
	public MaterialCollect_Entity getCollect_Entity() {
		return mMaterialCollect_Entity;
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
	protected HttpRequestEntity buildRequestEntity() {
		HttpRequestEntity httpRequestEntity = new HttpRequestEntity(
				ServerUrlConstant.SERVER_BASE_URL(), "/zuowenapi/fav");		
		Set<String> keys = paramHashMap.keySet();
		Iterator<String> iterator = keys.iterator();
		String key;
		while (iterator.hasNext()) {
			key = iterator.next();
			httpRequestEntity.putParam(key, paramHashMap.get(key));
		}
		// After this the map is empty, so reusing the task needs another buildRequestParam call.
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
		paramHashMap.putAll(hashMap);
	}

	@Override
	protected Object readCacheFromDisk() {
		// Always null, so there is no cached reply to serve.
		return null;
	}

	/**
	 * Stores nothing on disk, whatever the entity holds.
	 */
	@Override
	protected void writeCache2Disk(Object object) {
		if (mMaterialCollect_Entity != null) {
		}
	}

	@Override
	protected synchronized Object parseJson(String json) {
		try {
			// Assigned before parsing, so after a parse failure null is returned, yet
			// getCollect_Entity and hasDataEntity still see the new entity.
			this.mMaterialCollect_Entity = new MaterialCollect_Entity();
			this.mMaterialCollect_Entity.parseJson(json);
			return this.mMaterialCollect_Entity;
		} catch (Exception e) {
			LogUtil.e(TAG, " MaterialCollectTask mCollect_Entity parse error");
		}
		return null;
	}

	@Override
	protected synchronized boolean hasDataEntity() {
		return mMaterialCollect_Entity != null;
	}

	@Override
	protected String getToken() {
		return "";
	}

	@Override
	protected int getStatusCode() {
		// Gives 1 unless an entity with a status was parsed, in which case it gives the code from
		// the reply.
		return mMaterialCollect_Entity != null && mMaterialCollect_Entity.getStatus() != null ? mMaterialCollect_Entity.getStatus().getCode() : 1;
	}

	@Override
	protected String getErrorMsg() {
		return mMaterialCollect_Entity != null && mMaterialCollect_Entity.getStatus() != null && mMaterialCollect_Entity.getStatus().getMsg() != null ?
				mMaterialCollect_Entity.getStatus().getMsg().toString() : "";
	}
}
