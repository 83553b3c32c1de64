/*
 * Network task that sends the stored parameters to "/zuowenapi/locationat" on the server base URL
 * and parses the reply into a LocationTransEntity. buildRequestParam must run before
 * buildRequestEntity, because building the entity consumes and clears the stored map. No disk
 * cache is read or written. Status code and error message come from the parsed entity, with
 * fallbacks when it or its status is absent.
 */
package com.baidu.zuowen.ui.guide.model;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.guide.data.LocationTransEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class LocationTask extends BaseTaskBody {
	public static int TASK_TYPE = 0;
	private static final String TAG = "LocationTask";
	private HashMap<String, String> paramHashMap = new HashMap<String, String>();

	private LocationTransEntity mLocationTransEntity;

	@Override
	protected int getRequestType() {
		return 0;
	}

	@Override
	protected HttpRequestEntity buildRequestEntity() {
		HttpRequestEntity entity = new HttpRequestEntity(
				ServerUrlConstant.SERVER_BASE_URL() , "/zuowenapi/locationat");
		Set<String> key = paramHashMap.keySet();
		for (Iterator<String> it = key.iterator(); it.hasNext();) {
			String s = it.next();
			entity.putParam(s, paramHashMap.get(s));
		}
		// Clearing makes the parameters single-use: a second build sends none unless
		// buildRequestParam is called again first.
		paramHashMap.clear();
		return entity;
	}

	@Override
	public void buildRequestParam(HashMap<String, String> params) {
		// The field is initialised at declaration, so the else branch is the usual path; it
		// replaces the previous parameters rather than merging with them.
		if (paramHashMap==null){
			paramHashMap = new HashMap<String, String>();
		}else{
			paramHashMap.clear();
		}
		paramHashMap.putAll(params);
	}

	@Override
	protected Object readCacheFromDisk() {
		return null;
	}

	@Override
	protected void writeCache2Disk(Object dataEntity) {

	}

	@Override
	protected String getPreferenceKey() {
		return "token_cache_sysmsg";
	}

	@Override
	protected synchronized Object parseJson(String response) {
		try {
			// A fresh entity is created for each response. Any exception during parsing makes this
			// return null instead of propagating.
			mLocationTransEntity = new LocationTransEntity();
			mLocationTransEntity.parseJson(response);
			return mLocationTransEntity;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected synchronized boolean hasDataEntity() {
		return mLocationTransEntity != null;
	}

	@Override
	protected String getToken() {
		return "token_cache_sysmsg";
	}

	@Override
	protected int getStatusCode() {
		// Falls back to 1 when nothing was parsed or the entity has no status; otherwise it
		// returns the server's code.
		return (mLocationTransEntity == null
				|| mLocationTransEntity.getStatus() == null ? 1
				: mLocationTransEntity.getStatus().getCode());
	}

	@Override
	protected String getErrorMsg() {
		// An empty string stands in for a missing entity, status or message.
		return (mLocationTransEntity == null
				|| mLocationTransEntity.getStatus() == null
				|| mLocationTransEntity.getStatus().getMsg() == null ? ""
				: mLocationTransEntity.getStatus().getMsg().toString());
	}

}
