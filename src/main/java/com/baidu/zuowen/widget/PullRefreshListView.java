/*
 * Wraps the pull-to-refresh list so that one IPullRefreshCallBack receives pull-down refreshes,
 * pull-up load-more requests and a no-more-data signal. setCallBack must receive a non-null
 * callback: it registers this view as its own refresh listener and then turns on both pull
 * directions and sets the header and footer labels. The caller sets hasMore to decide whether a
 * pull-up asks for more data or reports that there is none, and getPullType tells it which kind of
 * pull was last dispatched.
 */
package com.baidu.zuowen.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshBase;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshListView;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;

/**
 * 封装了带下拉刷新上拉加载更多功能的listview
 */
public class PullRefreshListView extends PullToRefreshListView implements PullToRefreshBase.OnRefreshListener2
{
	public static final int PULLTO_REFRESH = 0;

	//上拉加载更多
	public static final int PULLTO_LOADMORE = 1;

	/**
	 * 列表中是否还有更多数据可以加载
	 */
	private boolean hasMore = true;

	private IPullRefreshCallBack mCallBack;
	/**
	 * Changes only when a refresh or load-more is dispatched; a pull-up with no more data leaves
	 * the previous value.
	 */
	private int pullStyle = PULLTO_REFRESH;

	public PullRefreshListView(Context context)
	{
		super(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * 有无更多数据可加载
	 * @param hasMore true 可以加载
	 */
	public void setHasMore(boolean hasMore)
	{
		this.hasMore = hasMore;
	}

	/**
	 * 设置回调接口
	 * @param callBack 回调接口
	 */
	public void setCallBack(IPullRefreshCallBack callBack)
	{
		mCallBack = callBack;
		setOnRefreshListener(this);
		setCommon();
	}

	private void setCommon()
	{
		// BOTH enables pulling from the top and from the bottom.
		this.setMode(Mode.BOTH);
		AppPreferenceHelper.getInstance(ZuowenApplication.instance()).getLong(mCallBack.getClass().getName(),
				System.currentTimeMillis());
		// The (true, false) proxy sets the labels of the top layout and the (false, true) proxy
		// those of the bottom layout.
		getLoadingLayoutProxy(true, false).setLastUpdatedLabel("");
		getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
		getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");

		getLoadingLayoutProxy(false, true).setLastUpdatedLabel("");
		getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
		getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView)
	{
		if (mCallBack != null)
		{
			AppPreferenceHelper.getInstance(ZuowenApplication.instance()).getLong(mCallBack.getClass().getName(),
					System.currentTimeMillis());
			getLoadingLayoutProxy().setLastUpdatedLabel("");
			pullStyle = PULLTO_REFRESH;
			mCallBack.pullDownToRefresh();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView)
	{
		if (mCallBack != null)
		{
			// When hasMore is false, the callback gets pullNoData instead of a load-more request.
			if (hasMore)
			{
				pullStyle = PULLTO_LOADMORE;
				mCallBack.pullUpToLoadMore();
			}
			else
			{
				mCallBack.pullNoData();
			}
		}
	}

	public int getPullType()
	{
		// Returns PULLTO_REFRESH or PULLTO_LOADMORE, so the callback can tell whether to replace
		// or append data.
		return pullStyle;
	}

	/**
	 * 下拉刷新和上拉加载更多回调接口
	 *
	 */
	public interface IPullRefreshCallBack
	{
		/**
		 * 下拉刷新
		 */
		void pullDownToRefresh();

		/**
		 * 上拉加载更多
		 */
		void pullUpToLoadMore();

		/**
		 * 列表中没有新数据加载
		 */
		void pullNoData();
	}

}
