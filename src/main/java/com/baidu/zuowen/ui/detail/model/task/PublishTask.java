/*
 * Sends caller-supplied parameters to the create-solution endpoint and turns the JSON reply into a
 * PublishEntity. buildRequestParam replaces the staged parameters and buildRequestEntity moves
 * them into the request. parseJson stores the entity, and the status code, error message and
 * hasDataEntity are all read from that entity.
 */
package com.baidu.zuowen.ui.detail.model.task;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.detail.data.publish.PublishEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class PublishTask extends BaseTaskBody {
	private final String TAG = PublishTask.class.getName();
	private PublishEntity publishEntity;
	private HashMap<String, String> paramHashMap = new HashMap<String, String>();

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

		// This task returns 1 here, where IdeaTask and SubjectCollectTask return 0.
		return 1;
	}

	/* 取得返回的状态码 */
	@Override
	protected int getStatusCode() {

		if (null != publishEntity && null != publishEntity.getStatus()) {

			return publishEntity.getStatus().getCode();
		}

		// 1 is returned when no entity or status is available, the same fallback the other tasks
		// use.
		return 1;
	}

	@Override
	protected String getErrorMsg() {

		if (null != publishEntity && null != publishEntity.getStatus()
				&& null != publishEntity.getStatus().getMsg()) {

			return publishEntity.getStatus().getMsg().toString();
		}

		return "";
	}

	@Override
	protected HttpRequestEntity buildRequestEntity() {
		HttpRequestEntity requestEntity = new HttpRequestEntity(
				ServerUrlConstant.SERVER_BASE_URL(),
				"/zuowenapi/createsolution");
		Set<String> keyset = paramHashMap.keySet();
		Iterator<String> iterator = keyset.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			requestEntity.putParam(key, paramHashMap.get(key));
		}
		// The staged map is cleared after it is copied, so parameters must be set again before
		// each new request.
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

		// Any earlier entries are dropped first, so only the keys in temp are sent; a null temp
		// throws NullPointerException.
		paramHashMap.putAll(temp);
	}

	@Override
	protected synchronized Object parseJson(String result) {

		try {

			// The new entity is assigned before parsing, so after a parse exception hasDataEntity
			// still reports true.
			this.publishEntity = new PublishEntity();
			this.publishEntity.parseJson(result);
			return this.publishEntity;
		} catch (Exception e) {

			LogUtil.e(TAG, "publishEntity parse error");
			return null;
		}
	}

	@Override
	protected synchronized boolean hasDataEntity() {

		return publishEntity != null;
	}
}
