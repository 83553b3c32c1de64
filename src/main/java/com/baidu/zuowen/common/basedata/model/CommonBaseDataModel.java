/*
 * Builds the request task for the common base data. createTask ignores both of its arguments and
 * returns a CommonDataTask tagged TYPE_GETCOMMON_DATA. The request carries the method "get", the
 * last server timestamp saved by Data.parseJson and the app's version code.
 */
package com.baidu.zuowen.common.basedata.model;

import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.base.BaseModel;
import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;
import com.baidu.commonx.reader.utils.DeviceUtils;

import java.util.HashMap;

/**
 * 作文分类、阶段、删选
 */
public class CommonBaseDataModel extends BaseModel {

	public static final int TYPE_GETCOMMON_DATA = 0;
	
	
	public CommonBaseDataModel(IBaseCallback callback) {
		super(callback);
	}
	@Override
	protected BaseTaskBody createTask(int type,
			HashMap<String, String> paramHashMap) {
		// Falls back to "0" when no timestamp has been stored yet, so the first request sends
		// local_data_ts=0.
		String ts = AppPreferenceHelper.getInstance(ZuowenApplication.instance()).getString("ts_common_base_data", "0");
		CommonDataTask commonDataTask = new CommonDataTask();
		commonDataTask.taskType = TYPE_GETCOMMON_DATA;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("__method__", "get");
		map.put("local_data_ts", ts);
		map.put("version_code", DeviceUtils.getAppVersionCode(ZuowenApplication.instance())+"");
		commonDataTask.buildRequestParam(map);
		return commonDataTask;
	}

	
}
