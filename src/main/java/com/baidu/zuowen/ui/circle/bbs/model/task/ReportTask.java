/*
 * Sends a report about a post and parses the reply. buildRequestParam copies the caller's
 * parameters, buildRequestEntity sends them to the "/naapi/report" path, and parseJson builds a
 * ReportEntity. That entity's status is read by getStatusCode and getErrorMsg.
 */
package com.baidu.zuowen.ui.circle.bbs.model.task;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.circle.bbs.data.report.ReportEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * <调用举报贴子的task>
 */

public class ReportTask extends BaseTaskBody {

	private final String TAG = ReportTask.class.getName();
	public static int TASK_TYPE = 0;
	private ReportEntity mReportEntity;
	private HashMap<String, String> paramHashMap = new HashMap<String, String>();
	
	public ReportTask() {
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
		// Earlier parameters are cleared first; a null map makes HashMap.putAll throw a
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
				"/naapi/report");
		Set<String> keyset = paramHashMap.keySet();
		Iterator<String> ite = keyset.iterator();
		while(ite.hasNext()){
			String key = ite.next();
			requestEntity.putParam(key, paramHashMap.get(key));
		}
		// Emptying the map makes parameters single-use: {"id":"5"} is sent once, and a rebuild
		// without buildRequestParam sends none.
		paramHashMap.clear();
		return requestEntity;
	}

	@Override
	protected synchronized Object parseJson(String result) {
		try {
			// Set before parsing, so if parsing throws, null is returned but this field stays
			// non-null and hasDataEntity reports true.
			mReportEntity = new ReportEntity();
			mReportEntity.parseJson(result);
			return mReportEntity;
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage(), e);
		}
		return null;
	}

	@Override
	protected synchronized boolean hasDataEntity() {
		return mReportEntity != null;
	}

	@Override
	protected String getToken() {
		return "";
	}

	@Override
	protected int getStatusCode() {
		// Returns 1 when there is no parsed entity or it has no status.
		if(mReportEntity != null && mReportEntity.getStatus() != null){
			return mReportEntity.getStatus().getCode();
		}else{
			return 1;
		}
	}

	@Override
	protected String getErrorMsg() {
		if(mReportEntity != null && mReportEntity.getStatus() != null
				&& mReportEntity.getStatus().getMsg()!=null){
			return mReportEntity.getStatus().getMsg().toString();
		}else{
			return "";
		}
	}
	
}
