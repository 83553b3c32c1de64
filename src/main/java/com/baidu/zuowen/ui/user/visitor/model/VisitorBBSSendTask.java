/*
 * Network task that requests "/naapi/getmypostlist" on the server base URL. buildRequestParam
 * copies the caller's parameters into an internal map, and buildRequestEntity moves them onto the
 * HTTP request and then empties the map, so each set of parameters feeds one request. The response
 * text is parsed into a VisitorSendBBSEntity. Its status then supplies the status code and error
 * message.
 */
package com.baidu.zuowen.ui.user.visitor.model;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.user.visitor.data.sendbbs.VisitorSendBBSEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 *
 * BBS 发送数据Task
 *
 */
public class VisitorBBSSendTask extends BaseTaskBody {

	private final String TAG = VisitorBBSSendTask.class.getName();

	public static int TASK_TYPE = 0;

	private HashMap<String, String> paramHashMap = new HashMap<String, String>();

	private VisitorSendBBSEntity mSendBBSEntity;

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
		HttpRequestEntity request = new HttpRequestEntity(ServerUrlConstant.SERVER_BASE_URL(), "/naapi/getmypostlist");
		Set<String> keyset = paramHashMap.keySet();
		for (Iterator<String> ite = keyset.iterator(); ite.hasNext();) {
			String key = ite.next();
			request.putParam(key, paramHashMap.get(key));
		}
		// Emptying the map means a second buildRequestEntity call without a new buildRequestParam
		// sends no parameters.
		paramHashMap.clear();
		return request;
	}

	@Override
	public void buildRequestParam(HashMap<String, String> temp) {
		if (paramHashMap == null) {
			paramHashMap = new HashMap<String, String>();
		} else {
			// Clearing first drops keys left from an earlier call. Only the entries in temp are
			// sent.
			paramHashMap.clear();
		}
		// A null temp makes putAll throw a NullPointerException.
		paramHashMap.putAll(temp);
	}


	@Override
	protected synchronized Object parseJson(String jsonString) {
		try {
			mSendBBSEntity = new VisitorSendBBSEntity();
			mSendBBSEntity.parseJson(jsonString);
			return mSendBBSEntity;
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage(), e);
		}
		return null;
	}

	@Override
	protected synchronized boolean hasDataEntity() {
		return mSendBBSEntity != null;
	}

	@Override
	protected String getToken() {
		return "";
	}

	@Override
	protected int getStatusCode() {
		// Returns 1 when there is no entity yet or its status is missing. Otherwise it returns the
		// server's status code.
		if(mSendBBSEntity != null && mSendBBSEntity.getStatus() != null){
			return mSendBBSEntity.getStatus().getCode();
		}		
		return 1;
	}
	
	@Override
	protected String getErrorMsg() {
		// Returns the server message as text, or an empty string when the entity, its status or
		// the message is missing.
		if(mSendBBSEntity != null && mSendBBSEntity.getStatus() != null){
			if(mSendBBSEntity.getStatus().getMsg()!= null){
				return mSendBBSEntity.getStatus().getMsg().toString();
			}			
		}
		return "";
	}

}
