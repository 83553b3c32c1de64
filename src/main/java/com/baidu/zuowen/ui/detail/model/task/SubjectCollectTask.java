/*
 * Sends caller-supplied parameters to the fav endpoint and parses the JSON reply into a
 * Collect_Entity. Parameters flow from buildRequestParam into the map, then into the request built
 * by buildRequestEntity, which empties the map. parseJson keeps the entity that the status,
 * error-message and hasDataEntity methods read. getCollect_Entity also lets callers read that
 * entity directly.
 */
package com.baidu.zuowen.ui.detail.model.task;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.detail.data.collect.Collect_Entity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class SubjectCollectTask extends BaseTaskBody {
	private static final String TAG = "SubjectCollectTask";
	private Collect_Entity mCollect_Entity;
	private HashMap<String, String> paramHashMap = new HashMap<String, String>();

	/**
	 * Returns null until parseJson has run; unlike parseJson this getter is not synchronized.
	 */
	public Collect_Entity getCollect_Entity() {
		return mCollect_Entity;
	}

	@Override
	protected String getPreferenceKey() {
		return "";
	}

	@Override
	protected String getToken() {
		return "";
	}

	@Override
	protected int getRequestType() {
		return 0;
	}

	@Override
	protected int getStatusCode() {
		if (null != mCollect_Entity && null != mCollect_Entity.getStatus()) {
			return mCollect_Entity.getStatus().getCode();
		}
		// A missing entity or status is reported as code 1.
		return 1;
	}

	@Override
	protected String getErrorMsg() {
		if (null != mCollect_Entity && null != mCollect_Entity.getStatus()
				&& null != mCollect_Entity.getStatus().getMsg()) {
			return mCollect_Entity.getStatus().getMsg().toString();
		}
		return "";
	}

	@Override
	protected HttpRequestEntity buildRequestEntity() {
		HttpRequestEntity requestEntity = new HttpRequestEntity(
				ServerUrlConstant.SERVER_BASE_URL(), "/zuowenapi/fav");
		Set<String> keyset = paramHashMap.keySet();
		Iterator<String> iterator = keyset.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			requestEntity.putParam(key, paramHashMap.get(key));
		}
		// Clearing after the copy means each buildRequestParam call feeds exactly one built
		// request.
		paramHashMap.clear();
		return requestEntity;
	}

	@Override
	public void buildRequestParam(HashMap<String, String> temp) {
		if (paramHashMap == null) {
			paramHashMap = new HashMap<String, String>();
		} else {
			paramHashMap.clear();
		}
		// The earlier entries were cleared above, so the map holds only temp's keys; a null temp
		// throws NullPointerException.
		paramHashMap.putAll(temp);

	}

	@Override
	protected synchronized Object parseJson(String result) {
		try {
			// Assigned before parsing, so a failed parse leaves this entity in place and
			// hasDataEntity returns true.
			this.mCollect_Entity = new Collect_Entity();
			this.mCollect_Entity.parseJson(result);
			return this.mCollect_Entity;
		} catch (Exception e) {
			LogUtil.e(TAG, " SubjectCollectTask mCollect_Entity parse error ");
			return null;
		}
	}

	@Override
	protected synchronized boolean hasDataEntity() {
		return mCollect_Entity != null;
	}

}
