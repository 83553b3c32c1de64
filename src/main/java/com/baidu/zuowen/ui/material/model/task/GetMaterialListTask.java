/*
 * Fetches the hot material list and keeps a disk copy of it. buildRequestParam copies the caller's
 * parameters, and buildRequestEntity sends them to gethotmateriallist and then empties the map.
 * parseJson stores the parsed HotMaterialEntity, which writeCache2Disk saves and the status
 * getters read. The cache read takes no parameters, so every request reads back the same stored
 * list whatever its parameters were.
 */
package com.baidu.zuowen.ui.material.model.task;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.material.data.list.HotMaterialEntity;
import com.baidu.zuowen.utils.DiskCacheUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * @description: 获取素材列表
 */
public class GetMaterialListTask extends BaseTaskBody {

	/**
	 * 任务类型
	 */
	public static int TASK_TYPE = 0;

	/**
	 * 请求参数
	 */
	private HashMap<String, String> paramHashMap = new HashMap<String, String>();

	private HotMaterialEntity mHotMaterialEntity;

	/**
	 * LogCat标记
	 */
	private final String TAG = GetMaterialListTask.class.getName();

	@Override
	protected Object readCacheFromDisk() {		
		return DiskCacheUtil.readMaterialTabData2Cache();
	}

	@Override
	protected void writeCache2Disk(Object object) {
		// Ignores the argument and saves the entity from the last parse; nothing is written before
		// a parse has run.
		if(mHotMaterialEntity!=null){
			DiskCacheUtil.writeMaterialTabData2Cache(mHotMaterialEntity);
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
				"/zuowenapi/gethotmateriallist");
		Set<String> keys = paramHashMap.keySet();
		Iterator<String> iterator = keys.iterator();
		String key;
		while (iterator.hasNext()) {
			key = iterator.next();
			httpRequestEntity.putParam(key, paramHashMap.get(key));
		}
		// Cleared after copying, so each request needs its own buildRequestParam call.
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
	protected synchronized Object parseJson(String json) {
		try {
			// Set before parsing, so a parse error still leaves hasDataEntity true even though
			// null is returned.
			this.mHotMaterialEntity = new HotMaterialEntity();
			this.mHotMaterialEntity.parseJson(json);
			return this.mHotMaterialEntity;
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage(), e);
		}
		return null;
	}

	@Override
	protected synchronized boolean hasDataEntity() {
		if (mHotMaterialEntity != null) {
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
		// Gives 1 when no entity or no status was parsed, and otherwise the status code from the
		// reply.
		return mHotMaterialEntity != null ? mHotMaterialEntity.getStatus()!= null?mHotMaterialEntity.getStatus().getCode():1: 1;
	}

	@Override
	protected String getErrorMsg() {
		return mHotMaterialEntity != null ?mHotMaterialEntity.getStatus() != null ?mHotMaterialEntity.getStatus().getMsg()!= null ?mHotMaterialEntity.getStatus().getMsg().toString():"":"": "";	}

}
