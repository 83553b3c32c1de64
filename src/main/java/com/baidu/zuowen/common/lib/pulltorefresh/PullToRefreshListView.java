/*
 * Puts a ListView inside the pull-to-refresh base and answers the base's two readiness checks by
 * testing whether the first or last row sits flush against the padded edge. The list reports its
 * scrolling back here. onScroll stores whether the end is in view in mLastItemVisible, and
 * onScrollStateChanged reads that flag once scrolling stops to call OnLastItemVisibleListener.
 * Empty views given to either this view or the inner list are moved into the base's wrapper frame
 * before the list is told about them.
 */
package com.baidu.zuowen.common.lib.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.zuowen.common.lib.pulltorefresh.internal.EmptyViewMethodAccessor;

/**
 * 可下拉刷新、上拉加载的 ListView；滚动停在最后一项时通知 OnLastItemVisibleListener。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    /**
     * Written on every scroll callback and read when the state turns idle, so it holds the
     * position at which the list came to rest.
     */
    private boolean mLastItemVisible;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new InternalListView(context, attrs);
        // 布局里的 id 留给本视图，列表本身用 android:id/list
        listView.setId(android.R.id.list);
        // Registering this view is what keeps mLastItemVisible current; replacing the list's
        // scroll listener elsewhere would stop the last-item callback.
        listView.setOnScrollListener(this);
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    /**
     * 空视图放在列表上面的同一个容器里，列表为空时由 ListView 显示它。
     */
    public final void setEmptyView(View emptyView) {
        FrameLayout wrapper = getRefreshableViewWrapper();
        if (emptyView != null) {
            // A view can have only one parent, so it is detached from any earlier container before
            // it is added to the wrapper.
            ViewParent parent = emptyView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(emptyView);
            }
            wrapper.addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        ((InternalListView) getRefreshableView()).setEmptyViewInternal(emptyView);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        // With no adapter, an empty adapter or no laid-out rows there is nothing to scroll, so
        // pulling is allowed at once.
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        // With top padding 10, a first child whose top is 10 passes; a top of 4 means the list is
        // still scrolled.
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        int last = list.getChildCount() - 1;
        // With 20 items, position 19 must be visible and its bottom must fit within height minus
        // bottom padding; for example, a bottom of 790 in an 800-high list with padding 10 passes.
        return list.getLastVisiblePosition() == adapter.getCount() - 1
                && list.getChildAt(last).getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With 20 items, first visible 15 and 4 visible, 15 + 4 = 19 reaches 20 - 1, so the flag
        // is set; zero items always clears it.
        mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Acting only on SCROLL_STATE_IDLE means a fling toward the end notifies once, when it
        // stops, not on every frame.
        if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible && mOnLastItemVisibleListener != null) {
            mOnLastItemVisibleListener.onLastItemVisible();
        }
    }

    private class InternalListView extends ListView implements EmptyViewMethodAccessor {

        InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyView(View emptyView) {
            // Redirects callers that hold the raw list, so their empty view still lands in the
            // wrapper frame.
            PullToRefreshListView.this.setEmptyView(emptyView);
        }
    }
}
