/*
 * Declares a public and an internal method for attaching an empty-state View.
 */
package com.baidu.zuowen.common.lib.pulltorefresh.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {
    public void setEmptyViewInternal(View emptyView);
    public void setEmptyView(View emptyView);
}
