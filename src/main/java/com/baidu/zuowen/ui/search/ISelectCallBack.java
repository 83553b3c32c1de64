/*
 * Interface that hands an implementer the int position that was selected.
 */
package com.baidu.zuowen.ui.search;

public interface ISelectCallBack {
	public void selectCallBack(int position);
}
