/*
 * Requests the detail of one material and keeps a disk copy of it. buildRequestParam copies the
 * parameters and records the id, and buildRequestEntity sends them to getmaterialdetail and then
 * empties the map. parseJson stores the parsed MaterialDetailEntity. writeCache2Disk saves that
 * entity and the status getters read it, while readCacheFromDisk looks up the cached detail by the
 * recorded id.
 */
package com.baidu.zuowen.ui.material.model.task;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.material.data.detail.MaterialDetailEntity;
import com.baidu.zuowen.utils.DiskCacheUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * @description: 请求素材详情 Task
 */
public class GetMaterialDetailTask extends BaseTaskBody {

	/**
	 * 任务类型
	 */
	public static int TASK_TYPE = 0;

	/**
	 * 请求参数
	 */
	private HashMap<String, String> paramHashMap = new HashMap<String, String>();

	/**
	 * The requested material id, kept for the cache read after the parameters are consumed.
	 */
	private String mMaterialId;

	private MaterialDetailEntity mMaterialDetailEntity;

	/**
	 * LogCat标记
	 */
	private final String TAG = GetMaterialDetailTask.class.getName();

	/**
	 * Serves the cached detail of the requested material id.
	 */
	@Override
	protected Object readCacheFromDisk() {
		return DiskCacheUtil.readMaterialDetailDataCache(mMaterialId);
	}

	@Override
	protected void writeCache2Disk(Object object) {
		// Saves the entity from this task's last parse rather than the argument, and writes
		// nothing before a parse has run.
		if (mMaterialDetailEntity != null) {
			DiskCacheUtil.writeMaterialDetailData2Cache(mMaterialDetailEntity);
		}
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
				ServerUrlConstant.SERVER_BASE_URL(),
				"/zuowenapi/getmaterialdetail");
		Set<String> keys = paramHashMap.keySet();
		Iterator<String> iterator = keys.iterator();
		String key;
		while (iterator.hasNext()) {
			key = iterator.next();
			httpRequestEntity.putParam(key, paramHashMap.get(key));
		}
		// Emptied after use, so building again needs a new buildRequestParam call to carry any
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
		paramHashMap.putAll(hashMap);
		// Taken from the caller's map; with no "id" key this is null, and the cache lookup
		// receives null.
		mMaterialId = hashMap.get("id");
	}

	@Override
	protected synchronized Object parseJson(String json) {
		try {
			// Assigned before parsing, so after a parse error the field still holds the new entity
			// and hasDataEntity reports true.
			this.mMaterialDetailEntity = new MaterialDetailEntity();
			this.mMaterialDetailEntity.parseJson(json);
			return this.mMaterialDetailEntity;
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage(), e);
		}
		return null;
	}

	@Override
	protected synchronized boolean hasDataEntity() {
		if (mMaterialDetailEntity != null) {
			return true;
		}
		return false;
	}

	@Override
	protected String getToken() {
		return "";
	}

	@Override
	protected int getStatusCode() {
		// Yields 1 when there is no entity or the entity has no status; otherwise it yields the
		// code from the reply.
		return mMaterialDetailEntity != null ? mMaterialDetailEntity.getStatus()!= null?mMaterialDetailEntity.getStatus().getCode():1: 1;
	}

	@Override
	protected String getErrorMsg() {
		return mMaterialDetailEntity != null ?mMaterialDetailEntity.getStatus() != null ?mMaterialDetailEntity.getStatus().getMsg()!= null ?mMaterialDetailEntity.getStatus().getMsg().toString():"":"": "";
	}
}
