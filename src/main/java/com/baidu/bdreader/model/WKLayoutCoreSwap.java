/*
 * Plain pair of page indices, begin and end, held in public mutable fields with no checks.
 */
package com.baidu.bdreader.model;

/**
 * LDF缓存块所含的页码范围
 */
public class WKLayoutCoreSwap {
    public int mBeginPageIndex;
    public int mEndPageIndex;

    public WKLayoutCoreSwap(int beginPageIndex, int endPageIndex) {
        mBeginPageIndex = beginPageIndex;
        mEndPageIndex = endPageIndex;
    }
}
