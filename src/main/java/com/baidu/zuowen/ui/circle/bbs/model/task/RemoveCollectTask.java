/*
 * Sends the request that removes a post from favorites, on the "/zuowenapi/unfav" path, and parses
 * the reply. buildRequestParam stores the caller's parameters, buildRequestEntity copies them into
 * the request, and parseJson yields a RemoveCollectEntity. The status of that entity gives the
 * code and message.
 */
package com.baidu.zuowen.ui.circle.bbs.model.task;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.circle.bbs.data.removecollect.RemoveCollectEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * <取消收藏贴子的task>
 */

public class RemoveCollectTask extends BaseTaskBody {

	private final String TAG = RemoveCollectTask.class.getName();
	public static int TASK_TYPE = 0;
	private RemoveCollectEntity mRemoveCollectEntity;
	private HashMap<String, String> paramHashMap = new HashMap<String, String>();
	
	public RemoveCollectTask() {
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
		// Replaces any earlier parameters; a null map makes HashMap.putAll throw a
		// NullPointerException.
		if(paramHashMap == null){
			paramHashMap = new HashMap<String, String>();
		}else{
			paramHashMap.clear();
		}
		paramHashMap.putAll(temp);
	}

	@Override
	protected HttpRequestEntity buildRequestEntity() {
		HttpRequestEntity requestEntity = new HttpRequestEntity(
				ServerUrlConstant.SERVER_BASE_URL(),
				"/zuowenapi/unfav");
		Set<String> keyset = paramHashMap.keySet();
		Iterator<String> ite = keyset.iterator();
		while(ite.hasNext()){
			String key = ite.next();
			requestEntity.putParam(key, paramHashMap.get(key));
		}
		// After the copy the map is emptied, so {"id":"5"} is sent once, and a later build with no
		// new parameters sends none.
		paramHashMap.clear();
		return requestEntity;
	}

	@Override
	protected synchronized Object parseJson(String result) {
		try {
			// Assigned before parsing, so a failed parse leaves this field set and hasDataEntity
			// true even though null is returned.
			mRemoveCollectEntity = new RemoveCollectEntity();
			mRemoveCollectEntity.parseJson(result);
			return mRemoveCollectEntity;
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage(), e);
		}
		return null;
	}

	@Override
	protected synchronized boolean hasDataEntity() {
		return mRemoveCollectEntity != null;
	}

	@Override
	protected String getToken() {
		return "";
	}

	@Override
	protected int getStatusCode() {
		// Returns 1 when nothing has been parsed or the entity has no status.
		if(mRemoveCollectEntity != null && mRemoveCollectEntity.getStatus() != null){
			return mRemoveCollectEntity.getStatus().getCode();
		}else{
			return 1;
		}
	}

	@Override
	protected String getErrorMsg() {
		// The message is taken only when entity, status and message all exist; otherwise the
		// method returns a blank string.
		if(mRemoveCollectEntity != null && mRemoveCollectEntity.getStatus() != null
				&& mRemoveCollectEntity.getStatus().getMsg()!=null){
			return mRemoveCollectEntity.getStatus().getMsg().toString();
		}else{
			return "";
		}
	}
	
}
