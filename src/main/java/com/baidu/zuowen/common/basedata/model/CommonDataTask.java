/*
 * Fetches all the base data with an HTTP GET to the /zuowenapi/getallbasedata path, parses the
 * response into a CommonBaseDataEntity and reads or writes it through the disk cache. parseJson
 * keeps its result in mTempEntity, and hasDataEntity, getStatusCode and getErrorMsg read that
 * field. Because of this, those three methods report on the most recent parse. parseJson and
 * hasDataEntity synchronize on the task instance.
 */
package com.baidu.zuowen.common.basedata.model;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.basedata.data.CommonBaseDataEntity;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.utils.DiskCacheUtil;

public class CommonDataTask extends BaseTaskBody {
	
	private final String TAG = CommonDataTask.class.getName();

	/**
	 * Created on the first buildRequestEntity call and reused on every later one.
	 */
	private HttpRequestEntity requestEntity;
	
	private CommonBaseDataEntity mTempEntity;
  
    public static int TASK_TYPE = 12;
    		
	@Override
	protected String getPreferenceKey() {
		return "token_cache_common_base_data";
	}

	@Override
	protected int getRequestType() {
		return GET_HTTP_REQUEST_TYPE;
	}

	@Override
	protected String getToken() {
		return "";
	}

	@Override
	protected HttpRequestEntity buildRequestEntity() {
		if (requestEntity == null) {
			requestEntity = new HttpRequestEntity(ServerUrlConstant.SERVER_BASE_URL(), false, "/zuowenapi/getallbasedata");
		}
		return requestEntity;
	}

	@Override
	protected Object readCacheFromDisk() {
		return DiskCacheUtil.readCommonBaseDataEntity();
	}

	@Override
	protected void writeCache2Disk(Object object) {
		DiskCacheUtil.writeCommonBaseData2Cache((CommonBaseDataEntity) object);
	}

	@Override
	protected synchronized Object parseJson(String result) {
        // The result is null only when the response string is null. If parsing throws, the error
        // is logged and the partly filled entity is still returned and stored.
        CommonBaseDataEntity fromJson = null;
		if (result != null) {
			try {
				fromJson = new CommonBaseDataEntity();
				fromJson.parseJson(result);
			} catch (Exception e) {
				LogUtil.e(TAG, "CommonBaseDataEntity parse error");
			}
			
		}
		mTempEntity = fromJson;
		return fromJson;
	}

	@Override
	protected synchronized boolean hasDataEntity() {
		// mTempEntity holds the entity from the most recently parsed response.
		return mTempEntity != null;
	}

	@Override
	protected int getStatusCode() {
		// Gives 0 when there is no parsed entity or the entity has no status.
		return mTempEntity != null && mTempEntity.getStatus() != null ? mTempEntity.getStatus().getCode() : 0;
	}

	@Override
	protected String getErrorMsg() {
		// Gives an empty string when the entity, its status or its message is missing.
		return mTempEntity != null && mTempEntity.getStatus() != null && mTempEntity.getStatus().getMsg() != null
				? mTempEntity.getStatus().getMsg().toString() : "";
	}

	

}
