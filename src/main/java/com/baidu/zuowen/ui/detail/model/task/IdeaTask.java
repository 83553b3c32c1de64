/*
 * Sends caller-supplied parameters to the solution-list endpoint and turns the JSON reply into an
 * IdeaEntity. buildRequestParam stages the parameters, buildRequestEntity copies them into the
 * request, and the entity kept by parseJson is the shared state that getStatusCode, getErrorMsg
 * and hasDataEntity read.
 */
package com.baidu.zuowen.ui.detail.model.task;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.detail.data.idea.IdeaEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class IdeaTask extends BaseTaskBody {
	private final String TAG = IdeaTask.class.getName();
	private IdeaEntity ideaEntity;
	/**
	 * Staged parameters; the map is emptied once a request is built, so each staged set is sent at
	 * most once.
	 */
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

		return 0;
	}

	/*
	 * 取得返回的状态码
	 */
	@Override
	protected int getStatusCode() {

		if (null != ideaEntity && null != ideaEntity.getStatus()) {

			return ideaEntity.getStatus().getCode();
		}

		// If nothing has been parsed or the reply carried no status, 1 is reported as the code.
		return 1;
	}

	@Override
	protected String getErrorMsg() {

		if (null != ideaEntity && null != ideaEntity.getStatus()
				&& null != ideaEntity.getStatus().getMsg()) {

			return ideaEntity.getStatus().getMsg().toString();
		}

		return "";
	}

	@Override
	protected HttpRequestEntity buildRequestEntity() {
		HttpRequestEntity requestEntity = new HttpRequestEntity(
				ServerUrlConstant.SERVER_BASE_URL(), "/zuowenapi/getsolutionlist");
		Set<String> keyset = paramHashMap.keySet();
		Iterator<String> iterator = keyset.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			requestEntity.putParam(key, paramHashMap.get(key));
		}
		// Because of this clear, building a second request without calling buildRequestParam again
		// sends no parameters.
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

		// The entries are copied, so later changes to temp do not reach the request; a null temp
		// makes putAll throw NullPointerException.
		paramHashMap.putAll(temp);
	}

	@Override
	protected synchronized Object parseJson(String result) {

		try {

			// The field is set before parsing, so if parsing throws, it still holds this entity
			// and hasDataEntity returns true.
			this.ideaEntity = new IdeaEntity();
			this.ideaEntity.parseJson(result);
			return this.ideaEntity;
		} catch (Exception e) {

			LogUtil.e(TAG, "ideaEntity parse error ");
			return null;
		}
	}

	@Override
	protected synchronized boolean hasDataEntity() {

		return ideaEntity != null;
	}
}
