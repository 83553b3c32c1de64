/*
 * Fetches the system notice list from "/zuowenapi/getnoticelist" and parses the reply into a
 * GetNoticeEntity. Parameters follow the same sequence as the delete task: buildRequestParam
 * copies them in, and buildRequestEntity drains them into the request and clears the map. The
 * status code, error message and hasDataEntity all read the last parsed GetNoticeEntity. The
 * preference key and the token both return "token_cache_sysmsg", but readCacheFromDisk always
 * returns null.
 */
package com.baidu.zuowen.ui.message.model;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.message.data.deletenotice.DeleteNoticeEntity;
import com.baidu.zuowen.ui.message.data.getnotice.GetNoticeEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 获取系统通知
 */
public class SysMsgTask extends BaseTaskBody {

	private static final String TAG = "SysMsgTask";
	/**
	 * Matches SysMsgModel.TYPE_GET_SYSMSG.
	 */
	public static int TASK_TYPE = 0;

	private DeleteNoticeEntity mDeleteNoticeEntity;
	private GetNoticeEntity mGetNoticeEntity;

	private HashMap<String,String> paramHashMap;
	
	
	public SysMsgTask(){
		paramHashMap = new HashMap<String,String>();
	}
	
	
	
	public DeleteNoticeEntity getDeleteNoticeEntity() {
		return mDeleteNoticeEntity;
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
		HttpRequestEntity requestEntity = new HttpRequestEntity(ServerUrlConstant.SERVER_BASE_URL(),
				"/zuowenapi/getnoticelist");
		
		Set<String> keyset = paramHashMap.keySet();
		Iterator<String> iterator = keyset.iterator();
		while(iterator.hasNext()){
			String key = iterator.next();
			requestEntity.putParam(key, paramHashMap.get(key));
		}
		
		// Emptying the map means the entity built next carries no parameters unless
		// buildRequestParam runs again.
		paramHashMap.clear();
		
		return requestEntity;
	}
	
	@Override
	public void buildRequestParam(HashMap<String, String> temp) {
		if(paramHashMap == null){
			paramHashMap = new HashMap<String,String>();
		}else{
			// Replaces, rather than merges, any parameters left from an earlier call.
			paramHashMap.clear();
		}
		paramHashMap.putAll(temp);
	}

	@Override
	protected Object readCacheFromDisk() {
		return null;
	}

	@Override
	protected void writeCache2Disk(Object object) {
		if (mGetNoticeEntity != null) {
		}
	}

	@Override
	protected synchronized Object parseJson(String result) {
		try {
			// Assigned before parsing, so a failed parse still leaves a non-null entity for
			// hasDataEntity and the status getters.
			mGetNoticeEntity = new GetNoticeEntity();
			mGetNoticeEntity.parseJson(result);
			return mGetNoticeEntity;
		} catch (Exception e) {
			LogUtil.e(TAG, " mGetNoticeEntity parse error ");
			return null;
		}
	}

	@Override
	protected synchronized boolean hasDataEntity() {
		return mGetNoticeEntity != null;
	}

	@Override
	protected String getToken() {
		return "token_cache_sysmsg";
	}

	@Override
	protected int getStatusCode() {
		// The status code defaults to 1 when nothing has been parsed or the reply has no status.
		return (mGetNoticeEntity != null && mGetNoticeEntity.getStatus() != null) ? mGetNoticeEntity.getStatus()
				.getCode() : 1;
	}

	@Override
	protected String getErrorMsg() {
		return (mGetNoticeEntity != null && mGetNoticeEntity.getStatus() != null && mGetNoticeEntity.getStatus().getMsg() != null) ? mGetNoticeEntity
				.getStatus().getMsg().toString() : "";
	}

}
