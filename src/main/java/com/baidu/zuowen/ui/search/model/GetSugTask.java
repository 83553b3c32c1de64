/*
 * Fetches search suggestions from the /zuowenapi/sug endpoint as a task body. buildRequestParam
 * copies the caller's parameters, and buildRequestEntity then puts them on a request to the server
 * base URL. parseJson fills a SugEntity, and its status drives hasDataEntity, getStatusCode and
 * getErrorMsg. readCacheFromDisk always returns null, so no cached result is read.
 */
package com.baidu.zuowen.ui.search.model;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.search.data.SugEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class GetSugTask extends BaseTaskBody {

	private static final String TAG = "GetSugTask";
	public static int TASK_TYPE = 0;
	private SugEntity mSugEntity;
	private HashMap<String, String> paramHashMap = new HashMap<String, String>();

	public SugEntity getDeleteNoticeEntity() {
		return mSugEntity;
	}

	@Override
	protected String getPreferenceKey() {
		return "token_cache_sysmsg";
	}

	@Override
	protected int getRequestType() {
		return 0;
	}

	@Override
	protected HttpRequestEntity buildRequestEntity() {
		HttpRequestEntity mRequestEntity = new HttpRequestEntity(
				ServerUrlConstant.SERVER_BASE_URL(), "/zuowenapi/sug");
		Set<String> keyset = paramHashMap.keySet();
		Iterator<String> iterator = keyset.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			mRequestEntity.putParam(key, paramHashMap.get(key));
		}
		// Clearing after the copy means a second buildRequestEntity call with no new
		// buildRequestParam sends no parameters.
		paramHashMap.clear();
		return mRequestEntity;
	}

	@Override
	public void buildRequestParam(HashMap<String, String> map) {
		// The stored map is replaced, not merged, so keys from an earlier call are dropped; a null
		// argument makes putAll throw a NullPointerException.
		if (paramHashMap == null) {
			paramHashMap = new HashMap<String, String>();
		} else {
			paramHashMap.clear();
		}
		paramHashMap.putAll(map);
	}

	@Override
	protected Object readCacheFromDisk() {
		return null;
	}

	@Override
	protected void writeCache2Disk(Object cacheObj) {
		if (mSugEntity != null) {
		}
	}

	@Override
	protected synchronized Object parseJson(String response) {

		try {
			// Any parse exception is logged and resets the entity to null, so hasDataEntity
			// reports false and getStatusCode falls back to 1.
			mSugEntity = new SugEntity();
			mSugEntity.parseJson(response);
			return mSugEntity;

		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage(), e);
			mSugEntity = null;
		}

		return null;
	}

	@Override
	protected synchronized boolean hasDataEntity() {
		return mSugEntity != null;
	}

	@Override
	protected String getToken() {
		return "token_cache_sysmsg";
	}

	@Override
	protected int getStatusCode() {
		if (mSugEntity != null && mSugEntity.getStatus() != null) {
			return mSugEntity.getStatus().getCode();
		}

		return 1;
	}

	@Override
	protected String getErrorMsg() {
		// Every link in the status chain is checked, so a missing entity, status or message yields
		// an empty string.
		if (mSugEntity != null && mSugEntity.getStatus() != null
				&& mSugEntity.getStatus().getMsg() != null) {
			return mSugEntity.getStatus().getMsg().toString();
		}

		return "";
	}

}
