package com.baidu.commonx.reader;

import android.widget.ImageView;

import com.baidu.commonx.reader.exception.ReaderBaseException;

/**
 * 回调
 */
public interface ILayoutCallBack {
	/**
	 * 预加载 显示加载图片
	 */
	public void onPreload();
	/**
	 * 加载成功 隐藏加载图片
	 */
	public void onLoadSuccess();
	/**
	 * 加载失败 显示错误信息
	 */
	public void onLoadFail(ReaderBaseException e);
	/**
	 * 加载 图片
	 */
	public void onLoadImage(ImageView imageView, String dataString);
}
