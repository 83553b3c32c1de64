/*
 * Captures a ListView's scroll state as its first visible position plus the pixel top of that row,
 * and restores it with setSelectionFromTop. The snapshot is taken in the constructor, so the list
 * must already be laid out for the offset to mean anything. The values are final and can be
 * reapplied any number of times.
 */
package com.baidu.zuowen.common.utils;

import android.util.Log;
import android.view.View;
import android.widget.ListView;

public class ListPosition {
    private static final int INVALID_TAB_ID = -1;

    private final int mTabId;

    private final int mRowId;

    private final int mOffset;

    /**
     * 创建一个用于存储ListView滚动位置的对象
     * 
     * @param tabId 存储该滚动位置对象的tabId
     * @param list 需要保存的listview
     */
    public ListPosition(int tabId, ListView list) {
        mTabId = tabId;
        mRowId = list.getFirstVisiblePosition();

        View listTopView = null;
        if (list.getCount() != 0) {
            listTopView = list.getChildAt(0);
        }
        if (listTopView != null) {
            // A child's top is negative when its row is partly scrolled off. For example, row 5
            // scrolled 30 px up gives mRowId 5 and mOffset -30, which scrollToPos passes back
            // unchanged.
            mOffset = listTopView.getTop();
        } else {
            mOffset = 0;
        }
    }

    /**
     * 创建一个用于存储ListView滚动位置的对象
     * 
     * @param list 需要保存的listview
     */
    public ListPosition(ListView list) {
        mTabId = INVALID_TAB_ID;
        mRowId = list.getFirstVisiblePosition();

        View listTopView = null;
        if (list.getCount() != 0) {
            listTopView = list.getChildAt(0);
        }
        if (listTopView != null) {
            mOffset = listTopView.getTop();
        } else {
            mOffset = 0;
        }
        
        Log.d("ListPosition", "mRowId:" + mRowId + " mOffset:" + mOffset);
    }

    /**
     * 滚动到指定位置
     * 
     * @param list 需要还原的listview
     */
    public void scrollToPos(ListView list) {
        list.setSelectionFromTop(mRowId, mOffset);
    }
}
