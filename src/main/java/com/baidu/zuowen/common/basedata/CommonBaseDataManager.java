/*
 * Loads the app's common base data, first from the server through CommonBaseDataModel and, when
 * that fails or returns unusable data, from the bundled asset file commonbasedata.json. The single
 * instance acts as the model's callback, so the server result arrives in onSuccess or onFail, and
 * both paths end by calling the caller's callback. The loaded entity is kept in mEntity for
 * getCommonData, and init also starts a background HandlerThread and binds mHandler to its looper.
 */
package com.baidu.zuowen.common.basedata;

import android.os.Handler;
import android.os.HandlerThread;

import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.common.basedata.data.CommonBaseDataEntity;
import com.baidu.zuowen.common.basedata.model.CommonBaseDataModel;
import com.baidu.commonx.util.FileHelper;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CommonBaseDataManager implements IBaseCallback{
	
	/**
	 * Guards the lazy creation of instance in instance().
	 */
	private static Object lock = new Object();
	private static CommonBaseDataManager instance;
	//基础数据的model
	private CommonBaseDataModel mModel;
	//基础数据Entity
	private CommonBaseDataEntity mEntity;
	//基础数据的Handler
	private Handler mHandler;
	//基础数据的线程
	private HandlerThread handlerThread = new HandlerThread("CommonBaseData");
	//callback
	private IBaseCallback mCallback = new IBaseCallback() {
		
		@Override
		public void onSuccess(int taskType, Object data) {}
		
		@Override
		public void onFail(int taskType, int errorCode, Object message) {}
	};		
	
	private CommonBaseDataManager(){
	}
	
	/**
	 * 开始startInit的工作
	 */
	public void init(IBaseCallback callback){
		if(callback != null){
			mCallback = callback;
		}
		// The model reports back to this object, so server results come into onSuccess or onFail
		// below.
		mModel = new CommonBaseDataModel(this);
		//1.先请求服务器数据
		mModel.getDataFromServerByType(CommonBaseDataModel.TYPE_GETCOMMON_DATA, null);
		//2.启动基础数据的线程
		if(null != handlerThread && !handlerThread.isAlive()){
			handlerThread.start();
		}
		mHandler = new Handler(handlerThread.getLooper());
	}
	
	public static CommonBaseDataManager instance(){
		synchronized(lock){
			if(null == instance){
				instance = new CommonBaseDataManager();
			}
		}
		return instance;
	}
	
	
	/**
	 * 请求服务器获取失败了
	 */
	@Override
	public void onFail(int taskType, int errorCode, Object message) {
		//如果没有成功就去拿assert.json
		readAssertJson();
	}

	/**
	 * 请求服务器基础数据成功,设置本地的基础数据
	 */
	@Override
	public void onSuccess(int taskType, Object data) {
		if(null != data && data instanceof CommonBaseDataEntity){
			mEntity = (CommonBaseDataEntity) data;
			// Data is accepted only if it has a body and a status whose code is 0; anything else
			// falls back to the asset file.
			if(mEntity != null && mEntity.getData() != null && mEntity.getStatus() != null && mEntity.getStatus().getCode() == 0){
				mCallback.onSuccess(0, mEntity);
			}else{
				readAssertJson();
			}
		}else if(null == mEntity){
			readAssertJson();
		}
	}
	
	/**
	 * 如果服务器请求失败或则数据解析失败的话会走这个方法
	 */
	private void readAssertJson(){
		try {
			//1.获取json
			String json = FileHelper.readAssetsFile(com.baidu.zuowen.ZuowenApplication.instance(), "commonbasedata.json");
			mEntity = new CommonBaseDataEntity();
			mEntity.parseJson(json);
			if(mEntity != null && mEntity.getData() != null){
				mCallback.onSuccess(0, mEntity);
			}
		} catch (Exception e) {
			e.printStackTrace();
			//如果解析失败,就返回客户端错误
			mCallback.onFail(0, 1, "无法完成初始化");
		}
	}
	
	/**
	 * 返回基础数据
	 */
	public CommonBaseDataEntity getCommonData(){
		return mEntity;
	}

	/**
	 * Source retention means this annotation is discarded at compile time and never seen at
	 * runtime.
	 */
	@Documented
	@Retention(RetentionPolicy.SOURCE)
	@interface Warning {
		String msg();
	}
}
