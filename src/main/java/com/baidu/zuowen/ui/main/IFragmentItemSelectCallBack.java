/*
 * Callback that receives the index of the tab the user tapped.
 */
package com.baidu.zuowen.ui.main;

public interface IFragmentItemSelectCallBack {
	/**
	 * 
	 * @param position
	 *            回调，返回当前的tab
	 */
	void onFragmentTabClick(int position);
}
