/*
 * Sends a request to the "/zuowenapi/deletenotice" endpoint and turns the reply into a
 * DeleteNoticeEntity. Callers first pass their parameters to buildRequestParam, which copies them
 * into paramHashMap. buildRequestEntity then moves them into the HTTP request and empties the map.
 * The parsed entity is kept in a field, and the status code and error message are read from it. No
 * disk cache is used.
 */
package com.baidu.zuowen.ui.message.model;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.message.data.deletenotice.DeleteNoticeEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class DeleteMsgListTask extends BaseTaskBody {

	/**
	 * Matches SysMsgModel.TYPE_DELETE_SYSMSG, the type under which SysMsgModel creates this task.
	 */
	public static int TASK_TYPE = 1;
	private final String TAG = DeleteMsgListTask.class.getName();

	private DeleteNoticeEntity mDeleteNoticeEntity;

	private HashMap<String,String> paramHashMap;
	
	
	public DeleteMsgListTask(){
		paramHashMap = new HashMap<String,String>();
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
	public void buildRequestParam(HashMap<String, String> temp) {
		if(paramHashMap == null){
			paramHashMap = new HashMap<String,String>();
		}else{
			// Clearing first means each call replaces the earlier parameters instead of merging
			// with them.
			paramHashMap.clear();
		}
		
		paramHashMap.putAll(temp);
		
	}
	
	@Override
	protected HttpRequestEntity buildRequestEntity() {
		HttpRequestEntity requestEntity = new HttpRequestEntity(ServerUrlConstant.SERVER_BASE_URL(),
				"/zuowenapi/deletenotice");
		Set<String> keyset = paramHashMap.keySet();
		Iterator<String> iterator = keyset.iterator();
		while(iterator.hasNext()){
			String key = iterator.next();
			requestEntity.putParam(key, paramHashMap.get(key));
		}
		// The map is emptied after copying. A second build without a new buildRequestParam call
		// would therefore send the request with no parameters.
		paramHashMap.clear();
		return requestEntity;
	}

	@Override
	protected Object readCacheFromDisk() {
		return null;
	}

	@Override
	protected void writeCache2Disk(Object object) {
		super.writeCache2Disk(object);
	}

	@Override
	protected synchronized Object parseJson(String result) {
		try {
			// The field is assigned before parsing. After a parse exception, hasDataEntity still
			// reports true, even though null is returned.
			mDeleteNoticeEntity = new DeleteNoticeEntity();
			mDeleteNoticeEntity.parseJson(result);
			return mDeleteNoticeEntity;
		} catch (Exception e) {
			LogUtil.e(TAG, "mDeleteNoticeEntity parse error");
			return null;
		}
	}

	@Override
	protected synchronized boolean hasDataEntity() {
		return mDeleteNoticeEntity != null;
	}

	@Override
	protected String getToken() {
		return "";
	}

	@Override
	protected int getStatusCode() {
		// Falls back to 1 when no entity or status has been parsed yet.
		return (mDeleteNoticeEntity != null && mDeleteNoticeEntity.getStatus() != null) ? mDeleteNoticeEntity.getStatus().getCode() : 1;
	}

	@Override
	protected String getErrorMsg() {
		// Returns an empty string unless an entity, its status and the status message are all
		// present.
		return (mDeleteNoticeEntity != null && mDeleteNoticeEntity.getStatus() != null && mDeleteNoticeEntity.getStatus().getMsg() != null ) ? mDeleteNoticeEntity.getStatus().getMsg().toString() : "";
	}

}
