/*
 * Network task that fetches a user's profile data from "/naapi/getmyinfo" on the server base URL.
 * It first takes a copy of the caller's parameters, then builds the HTTP request from that copy
 * and empties it. The JSON response is parsed into a VisitUserInfoEntity, whose status supplies
 * the status code and error message. The disk-cache hooks are overridden, but they only call the
 * base class, so caching behaves as BaseTaskBody defines it.
 */
package com.baidu.zuowen.ui.user.visitor.model;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.user.visitor.data.visitorinfo.VisitUserInfoEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 *
 * 访客个人信息 ,
 *
 */
public class VisitorInfoTask extends BaseTaskBody {
	
	private final String TAG = VisitorInfoTask.class.getName();

	public static int TASK_TYPE = 0;

	private HashMap<String, String> paramHashMap = new HashMap<String, String>();

	private VisitUserInfoEntity mVisitUserInfoEntity;
	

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
		HttpRequestEntity request = new HttpRequestEntity(ServerUrlConstant.SERVER_BASE_URL(), "/naapi/getmyinfo");
		Set<String> keyset = paramHashMap.keySet();
		for (Iterator<String> ite = keyset.iterator(); ite.hasNext();) {
			String key = ite.next();
			request.putParam(key, paramHashMap.get(key));
		}
		// After the parameters are put on the request the map is emptied. A second build without a
		// fresh buildRequestParam call therefore sends no parameters.
		paramHashMap.clear();
		return request;
	}

	@Override
	public void buildRequestParam(HashMap<String, String> temp) {
		if (paramHashMap == null) {
			paramHashMap = new HashMap<String, String>();
		} else {
			// Replaces rather than merges, so keys from a previous request are not resent.
			paramHashMap.clear();
		}
		paramHashMap.putAll(temp);
	}
	
	@Override
	protected Object readCacheFromDisk() {
		// Delegates unchanged. This override exists only as a place to change cache reading for
		// this task.
		return super.readCacheFromDisk();
	}

	@Override
	protected void writeCache2Disk(Object dataEntity) {
		// Delegates unchanged to the base class's cache write.
		super.writeCache2Disk(dataEntity);
	}
	
	@Override
	protected synchronized Object parseJson(String jsonString) {
		try {
			mVisitUserInfoEntity = new VisitUserInfoEntity();
			mVisitUserInfoEntity.parseJson(jsonString);
			return mVisitUserInfoEntity;
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage(), e);
		}
		return null;
	}

	@Override
	protected synchronized boolean hasDataEntity() {
		return mVisitUserInfoEntity != null;
	}

	@Override
	protected String getToken() {
		return "";
	}

	@Override
	protected int getStatusCode() {
		// Falls back to status code 1 when no entity has been parsed or it has no status.
		if(mVisitUserInfoEntity != null && mVisitUserInfoEntity.getStatus() != null){
			return mVisitUserInfoEntity.getStatus().getCode();
		}		
		return 1;
	}
	
	@Override
	protected String getErrorMsg() {
		// Returns an empty string when the entity, its status or the status message is missing.
		// Otherwise it returns the message's toString text.
		if(mVisitUserInfoEntity != null && mVisitUserInfoEntity.getStatus() != null){
			if(mVisitUserInfoEntity.getStatus().getMsg()!= null){
				return mVisitUserInfoEntity.getStatus().getMsg().toString();
			}			
		}
		return "";
	}

}
