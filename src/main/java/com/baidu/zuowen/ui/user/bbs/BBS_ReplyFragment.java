/*
 * Shows the user's BBS replies in a pull-to-refresh list with a header row, loading them from
 * MyBBSModel one page at a time and letting a long press delete one reply. First setup, every
 * onResume, pull-down and the error view's refresh button all request page 1; pull-up requests
 * mPageNum + 1 only while the server's has_more flag is true. Results arrive through onSuccess and
 * onFail, which read pullStyle to decide whether ReplyAdapter replaces or appends rows, then end
 * the refresh animation. Deletion runs from long press to confirm dialog to a server request, then
 * removes the stored row locally at once.
 */
package com.baidu.zuowen.ui.user.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.commonx.base.app.BaseFragment;
import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshBase;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshListView;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;
import com.baidu.commonx.util.StringUtil;
import com.baidu.zuowen.ui.circle.bbs.BBSDetailActivity;
import com.baidu.zuowen.ui.user.data.collect.delete.DELETE_Entity;
import com.baidu.zuowen.ui.user.data.getreplybbs.List;
import com.baidu.zuowen.ui.user.data.getreplybbs.RelyBBSEntity;
import com.baidu.zuowen.ui.user.model.MyBBSModel;
import com.baidu.zuowen.utils.CommonUtils;
import com.baidu.zuowen.widget.DialogCancelListener;
import com.baidu.zuowen.widget.DialogConfirmListener;
import com.baidu.zuowen.widget.LoadingView;
import com.baidu.zuowen.widget.MyAlertDialogFragment;
import com.baidu.zuowen.widget.ToastInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class BBS_ReplyFragment extends BaseFragment implements
		IBaseCallback {

    /**
     * Values of pullStyle; ReplyAdapter.setData uses them to clear the rows on refresh or append
     * them on load-more.
     */
    private static final int PULLDOWN_TOREFRESH = 0;
    private static final int PULLUP_TOLOADMORE = 1;

	private MyBBSModel mMyBBSModel;

	private LoadingView mLoadingView = null;
	private PullToRefreshListView mPullToRefreshListView;
	private ReplyAdapter mAdapter;
	private LayoutInflater mInflater;
	private RelativeLayout mError;
	/**
	 * Set just before each page request and read when a result arrives, so it describes the most
	 * recently started request.
	 */
	private int pullStyle = PULLDOWN_TOREFRESH;
	/**
	 * Page number the server reported in its last successful list response; load-more asks for
	 * this plus one.
	 */
	private int mPageNum = 1;
	/**
	 * Copied from the server's has_more on each list response, with null treated as false; while
	 * false, pulling up only shows a last-page toast.
	 */
	private boolean has_more = false;
    private View mEmptyView;
    private MyAlertDialogFragment mNewFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // Kept for ReplyAdapter row inflation and toast views, so rows can only be built after
        // onCreateView has run.
        mInflater = inflater;
        return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_bbs_listview;
	}
	@Override
	protected void initViews() {
		// The model reports back to this fragment through IBaseCallback's onSuccess and onFail.
		mMyBBSModel = new MyBBSModel(this);
		initValues();
	}

	private void initValues() {
        if (getActivity() != null) {
            mEmptyView = View.inflate(getActivity(), R.layout.layout_empty_view, null);
        }
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview_bbs);
		mPullToRefreshListView.setEmptyView(mEmptyView);
		View headerView = LayoutInflater.from(ZuowenApplication.instance())
				.inflate(R.layout.layout_listheader, null);
		// The header shifts positions: list position 0 is this header and row i sits at position i
		// + 1, so the click handlers ask the wrapping adapter, not ReplyAdapter, for the item.
		mPullToRefreshListView.getRefreshableView().addHeaderView(headerView);
		setCommon();
		ListView mListview = mPullToRefreshListView.getRefreshableView();
		mLoadingView = (LoadingView) findViewById(R.id.loadingview_bbs_listview);

		mError = (RelativeLayout) findViewById(R.id.relativelayout_bbs_listview_error);
		mError.setVisibility(View.GONE);
		if (mError != null) {
			final TextView mEmptyTextView = (TextView) mError.findViewById(R.id.empty_view_divider_id);
            Button mEmptyRefresh = (Button)mError.findViewById(R.id.empty_view_refresh_id);
            mEmptyRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets the tip text, then retries page 1 with the loading view shown.
                    mEmptyTextView.setText(CommonUtils.getErrorTipStr());
                    showLoadingView();
                    pullDownToRefresh();
                }
            });

            TextView mEmptySet = (TextView) mError.findViewById(R.id.empty_view_setting_network_id);
            mEmptySet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the system Settings screen through its generic action so the user can
                    // check the network.
                    Intent intent = new Intent("android.settings.SETTINGS");
                    startActivity(intent);
                }
            });
		}

		mAdapter = new ReplyAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
                Intent intent = new Intent(getActivity(), BBSDetailActivity.class);
                // The header yields a non-List item, so only real reply rows open the detail
                // screen, keyed by their discussion id as a string.
                Object item = parent.getAdapter().getItem(position);
                if (item != null && item instanceof List) {
                    intent.putExtra("bbsid", "" + ((List) item).getDiscussionId());
                    startActivity(intent);
                }
			}
		});
		mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// For the header this item is null, so the stored delete object is null and
				// confirming the dialog later deletes nothing.
				Object item = parent.getAdapter().getItem(position);
				final HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) parent
						.getAdapter();
				((ReplyAdapter) headerViewListAdapter.getWrappedAdapter())
						.setDeleteObject(item);
				toDeleteMsg();
				return true;
			}
		});
		showLoadingView();
		pullDownToRefresh();
	}

	/**
	 * Asks for confirmation; the answer comes back through cancelListener or confirmListener, and
	 * both dismiss mNewFragment.
	 */
	public void toDeleteMsg(){
		mNewFragment = MyAlertDialogFragment.newInstance("确实要删除此条信息吗?", R.drawable.prompt_warn,
				cancelListener, confirmListener);
		mNewFragment.show(getFragmentManager(), "dialog");
	}
	
	/**
	 * Sends each id as an indexed form field; for example ids {42, 7} become
	 * response_id_list[0]=42 and response_id_list[1]=7.
	 */
	public void deleteMsg(int[] msgId) {
		HashMap<String, String> paramHashMap = new HashMap<String, String>();
		for (int i = 0; i < msgId.length; i++) {
			paramHashMap.put("response_id_list" + "[" + i + "]", "" + msgId[i]);
		}
        mMyBBSModel.getDataFromServerByType(MyBBSModel.TYPE_DELETE_REPLYBBS, paramHashMap);
		// The row is removed locally right after the request is issued, without waiting for the
		// server; the DELETE_Entity result only produces a toast.
		mAdapter.removeEntity();
	}

	private DialogCancelListener cancelListener = new DialogCancelListener() {
		@Override
		public void onCancel() {
			mNewFragment.dismiss();
		}
	};

	private DialogConfirmListener confirmListener = new DialogConfirmListener() {
		@Override
		public void onConfirm() {
			mNewFragment.dismiss();
			// Only a row stored by the long-press handler with a non-null response id is deleted;
			// the id is narrowed with intValue.
			com.baidu.zuowen.ui.user.data.getreplybbs.List entity = mAdapter.getDeleteEntity();
			if (entity != null && entity.getResponseId() != null) {
                deleteMsg(new int[]{entity.getResponseId().intValue()});
			}
		}
	};

	private void setCommon() {
		// BOTH enables pull-down refresh and pull-up load-more; onSuccess narrows this to
		// PULL_FROM_START once the server reports no more pages.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// getLoadingLayoutProxy(true, false) targets the top refresh header and (false, true) the
		// bottom load-more footer.
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setLastUpdatedLabel("");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setPullLabel("下拉刷新");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在刷新");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("放开刷新");

		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setLastUpdatedLabel("");
		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉加载");
		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载");
		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("放开加载");
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pullDownToRefresh();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pullUpToLoadMore();
					}
				});
	}

	private void pullDownToRefresh() {
		pullStyle = PULLDOWN_TOREFRESH;
		// Reads the time saved by the last successful list load under this class name, falling
		// back to now when nothing is stored, and shows it as the last-updated label.
		long mlast = AppPreferenceHelper.getInstance(ZuowenApplication.instance()).
                getLong(BBS_ReplyFragment.class.getName(), System.currentTimeMillis());
		String label = "上次更新:" + DateUtils.formatDateTime(getActivity(), mlast,
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
		mPullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(
				label);
		HashMap<String, String> paramHashMap = new HashMap<String, String>();
		// Refresh always restarts from page 1; setData then clears the old rows.
		paramHashMap.put("page", "1");
        mMyBBSModel.getDataFromServerByType(MyBBSModel.TYPE_GET_REPLYBBS, paramHashMap);
	}

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 each time the fragment resumes, in addition to the request initValues
        // already started.
        pullDownToRefresh();
    }

	private void pullUpToLoadMore() {
		// No request is sent past the last page, so onRefreshComplete is called here to stop the
		// pull-up footer.
		if (has_more == false) {
			ToastInfo toast = ToastInfo.getInstance(getActivity());
			toast.setView(mInflater, R.drawable.prompt_warn, "已经是最后一页了");
			toast.show(0);
			if (mPullToRefreshListView != null) {
				mPullToRefreshListView.onRefreshComplete();
			}
		} else {
			pullStyle = PULLUP_TOLOADMORE;
			HashMap<String, String> paramHashMap = new HashMap<String, String>();
			// For example, after the server reported page 2 this asks for page 3.
			paramHashMap.put("page", "" + (mPageNum + 1));
            mMyBBSModel.getDataFromServerByType(MyBBSModel.TYPE_GET_REPLYBBS, paramHashMap);
		}
	}

	/**
	 * Replaces the loading view with the network error panel.
	 */
	private void hideLoadingShowError() {
		mError.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
		mLoadingView.stopLoading();
	}

	private void hideLoadingView() {
		mLoadingView.setVisibility(View.GONE);
		mLoadingView.stopLoading();
        judgeShowEmptyView();
	}

    /**
     * Hides the error panel and, when the adapter has no rows, re-attaches the empty view.
     */
    private void judgeShowEmptyView() {
        mError.setVisibility(View.GONE);
        if (mAdapter != null && mAdapter.getCount() == 0) {
            mPullToRefreshListView.setEmptyView(mEmptyView);
        }
    }

	private void showLoadingView() {
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.startLoading();
		mError.setVisibility(View.GONE);
	}

	@Override
	public void onSuccess(int statusCode, Object result) {
        // Tells the response types apart by class. A RelyBBSEntity with data is a list page, a
        // DELETE_Entity with a status is a delete result, and anything else shows the error panel.
        if (result instanceof RelyBBSEntity && ((RelyBBSEntity) result).getData() != null) {
            java.util.List<com.baidu.zuowen.ui.user.data.getreplybbs.List> list = ((RelyBBSEntity) result).getData().getList();
            has_more = (((RelyBBSEntity) result).getData().getHas_more()!=null) ? ((RelyBBSEntity) result).getData().getHas_more().booleanValue() : false;
            // mPageNum follows the page the server returned, not the one requested, so the next
            // load-more builds on what actually arrived.
            mPageNum = ((RelyBBSEntity) result).getData().getPage();
            mAdapter.setData(list, pullStyle);
            if (list != null && list.size() > 0 && pullStyle == PULLUP_TOLOADMORE) {
                // After appending a non-empty page, scrolls 80 pixels over 200 ms so the new rows
                // come into view.
                mPullToRefreshListView.getRefreshableView().smoothScrollBy(80, 200);
            }
            // On the last page pull-up is turned off, leaving only refresh.
            if (has_more == false) {
                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            // Stores the success time that pullDownToRefresh later shows as the last-updated
            // label.
            AppPreferenceHelper.getInstance(ZuowenApplication.instance()).
                    putLong(BBS_ReplyFragment.class.getName(), System.currentTimeMillis());
            hideLoadingView();
        } else if (result instanceof DELETE_Entity && ((DELETE_Entity) result).getStatus() != null) {
            if (getActivity() != null) {
                ToastInfo toast = ToastInfo.getInstance(getActivity());
                toast.setView(mInflater, R.drawable.prompt_correct, ((DELETE_Entity) result).getStatus().getMsg());
                toast.show(0);
            }
        } else {
            hideLoadingShowError();
        }
        // Runs for every result type, so the refresh indicator is ended whichever branch was
        // taken.
        if (mPullToRefreshListView != null) {
            mPullToRefreshListView.onRefreshComplete();
            mPullToRefreshListView.getRefreshableView().scrollBy(0, -1);
        }
	}

	@Override
	public void onFail(int requestType, int statusCode, Object result) {
        // A non-null failure result is shown as a toast through its toString.
        if (result != null && getActivity() != null) {
            ToastInfo toast = ToastInfo.getInstance(getActivity());
            toast.setView(mInflater, R.drawable.prompt_error, result.toString());
            toast.show(0);
        }
        // The error panel replaces the list only when there are no rows; otherwise the existing
        // rows stay visible.
        if (mAdapter == null || mAdapter.getCount() == 0) {
            hideLoadingShowError();
        }
        if (mPullToRefreshListView != null) {
            mPullToRefreshListView.onRefreshComplete();
        }
	}

	/**
	 * Holds the reply rows and the one row picked for deletion; positions here exclude the list
	 * header.
	 */
	class ReplyAdapter extends BaseAdapter {
		ArrayList<com.baidu.zuowen.ui.user.data.getreplybbs.List> datas = new ArrayList<com.baidu.zuowen.ui.user.data.getreplybbs.List>();
		/**
		 * Set by long press and read by confirmListener; cleared only after a successful local
		 * removal.
		 */
		private Object removeEntity;

		/**
		 * Does nothing if no row is stored or it is no longer in datas, for example after a
		 * refresh replaced the rows.
		 */
		public void removeEntity() {
			if (removeEntity != null) {
				if (datas.contains(removeEntity)) {
					datas.remove(removeEntity);
					notifyDataSetChanged();
					removeEntity = null;
				}
			}
		}

		public com.baidu.zuowen.ui.user.data.getreplybbs.List getDeleteEntity() {
			if (removeEntity != null
					&& removeEntity instanceof com.baidu.zuowen.ui.user.data.getreplybbs.List) {
				return (com.baidu.zuowen.ui.user.data.getreplybbs.List) removeEntity;
			}
			return null;
		}

        public void setDeleteObject(Object entity) {
            removeEntity = entity;
        }

        /**
         * A null page changes nothing and skips the notify. Refresh replaces all rows, load-more
         * appends, and any other style leaves the rows as they are but still notifies.
         */
        public void setData(java.util.List<com.baidu.zuowen.ui.user.data.getreplybbs.List> temp, int pullStyle) {
            if (temp == null) {
                return;
            }
            if (pullStyle == PULLDOWN_TOREFRESH) {
                datas.clear();
                datas.addAll(temp);
            } else if (pullStyle == PULLUP_TOLOADMORE) {
                datas.addAll(temp);
            }
            notifyDataSetChanged();
        }

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null past the end instead of throwing.
			return (position < datas.size()) ? datas.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Holder pattern: a recycled row keeps its TextViews in its tag, so findViewById runs
			// only when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.listitem_bbs_reply, null);
				holder.tv_content = (TextView) convertView.findViewById(R.id.textview_listitem_bbs_reply_bbsContent);
				holder.tv_time = (TextView) convertView.findViewById(R.id.textview_listitem_bbs_reply_time);
                holder.tv_from = (TextView) convertView.findViewById(R.id.textview_listitem_bbs_reply_from);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			com.baidu.zuowen.ui.user.data.getreplybbs.List entity = datas.get(position);
			// The grey span covers characters 0 to 3, which is exactly the three-character reply
			// prefix, so the reply text keeps the view's own color.
			String content = "回复："+StringUtil.replaceSpace(entity.getContent());
			SpannableString sp = new SpannableString(content);
			sp.setSpan(new ForegroundColorSpan(0xff999999), 0, 3,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tv_content.setText(sp);

            // A null title or time is shown as empty text, so a recycled row never keeps the
            // previous row's values.
            holder.tv_from .setText((entity.getDiscussionTitle()!=null) ? entity.getDiscussionTitle() : "");

            holder.tv_time.setText((entity.getCreateTsShow()!=null) ? entity.getCreateTsShow() : "");
			return convertView;
		}

		class ViewHolder {
            TextView tv_from;
			TextView tv_content;
			TextView tv_time;
		}
	}
}
