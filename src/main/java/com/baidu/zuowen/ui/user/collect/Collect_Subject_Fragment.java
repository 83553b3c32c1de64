/*
 * Shows the user's collected subjects in a pull-to-refresh list with paging; a tap opens a detail
 * screen, and a long press deletes an entry after a confirm dialog. Every request goes through
 * mMyCollectModel, which is built with this fragment as its IBaseCallback, and results come back
 * to onSuccess or onFail. pullStyle is set just before each list request and tells onSuccess
 * whether ReplyAdapter should replace its rows (refresh of page 1) or append them (next page).
 * mPageNum and has_more are taken from each reply. Deleting takes two steps: the long-pressed
 * position is parked in the adapter, and only the confirm listener reads it back and sends the
 * request.
 */
package com.baidu.zuowen.ui.user.collect;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.commonx.util.StringUtil;
import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.base.MyBaseFragment;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshBase;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshListView;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;
import com.baidu.commonx.util.NetworkUtil;
import com.baidu.zuowen.ui.detail.SubjectDetailActivity;
import com.baidu.zuowen.ui.user.data.collect.delete.DELETE_Entity;
import com.baidu.zuowen.ui.user.data.collect.subject.Data;
import com.baidu.zuowen.ui.user.data.collect.subject.List;
import com.baidu.zuowen.ui.user.data.collect.subject.SubjectEntity;
import com.baidu.zuowen.ui.user.model.MyCollectModel;
import com.baidu.zuowen.utils.CommonUtils;
import com.baidu.zuowen.utils.MTJUtil;
import com.baidu.zuowen.widget.DialogCancelListener;
import com.baidu.zuowen.widget.DialogConfirmListener;
import com.baidu.zuowen.widget.LoadingView;
import com.baidu.zuowen.widget.MyAlertDialogFragment;
import com.baidu.zuowen.widget.ToastInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class Collect_Subject_Fragment extends MyBaseFragment implements IBaseCallback {
	/**
	 * Values of pullStyle; onSuccess and ReplyAdapter.setData compare against them to choose
	 * between replace and append.
	 */
	private static final int PULLDOWN_TOREFRESH = 0;
	private static final int PULLUP_TOLOADMORE = 1;
	/**
	 * Sent as the "type" parameter of every list request and as each fav[i][type] of a delete
	 * request.
	 */
	private static final String TYPE_SUBJECT = "7";

	/**
	 * Result codes compared in onActivityResult; only RESULT_REFRESH with a valid "position" extra
	 * removes a row.
	 */
	public static final int RESULT_NOTREFRESH = 0;
	public static final int RESULT_REFRESH = 1;

	private PullToRefreshListView mPullToRefreshListView;
	private ReplyAdapter mAdapter;
	private LayoutInflater mInflater;

	private MyCollectModel mMyCollectModel;
	private LoadingView mLoadingView = null;
	private RelativeLayout mError;
	private View mEmptyView;
	private MyAlertDialogFragment mNewFragment;

	/**
	 * Set right before a list request is sent and read when the reply arrives, so a reply is
	 * handled by the style of the most recent request.
	 */
	private int pullStyle = PULLDOWN_TOREFRESH;
	/**
	 * Last page number reported by the server; the next load-more asks for mPageNum + 1, so 1
	 * leads to a request for page "2".
	 */
	private int mPageNum = 1;
	/**
	 * Starts false, so loading more is refused until the first reply says more pages exist.
	 */
	private boolean has_more = false;
	/**
	 * True while a load-more request is waiting for its reply.
	 */
	private boolean mLoadingMore = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept for inflating adapter rows and toast views, so it must be set before any getView or
		// toast.
		mInflater = inflater;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_collect_listview;
	}

	@Override
	protected void initViews() {
		// The model has to exist before initValues, which ends by sending the first refresh
		// request.
		mMyCollectModel = new MyCollectModel(this);
		initValues();
	}

	private void initValues() {


		if (getActivity() != null) {
			mEmptyView = View.inflate(getActivity(), R.layout.layout_empty_view, null);
		}
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview_collect);
		// Null when there was no activity to inflate it from.
		mPullToRefreshListView.setEmptyView(mEmptyView);
		// Reaching the last row loads the next page the same way a pull-up gesture does.
		mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				pullUpToLoadMore();
			}
		});
		setCommon();


		ListView mListview = mPullToRefreshListView.getRefreshableView();
		mLoadingView = (LoadingView) findViewById(R.id.loadingview_collect_listview);
		mError = (RelativeLayout) findViewById(R.id.relativelayout_collect_listview_error);
		// The error panel starts hidden; it appears only through hideLoadingShowError.
		mError.setVisibility(View.GONE);

		if (mError != null) {
			final TextView mEmptyTextView = (TextView) mError.findViewById(R.id.empty_view_divider_id);
			final Button mEmptyRefresh = (Button) mError.findViewById(R.id.empty_view_refresh_id);
			mEmptyRefresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Retry resets the error text, shows the spinner and asks for page 1 again.
					mEmptyTextView.setText(CommonUtils.getErrorTipStr());
					showLoadingView();
					pullDownToRefresh();
				}
			});

			final TextView mEmptySet = (TextView) mError.findViewById(R.id.empty_view_setting_network_id);
			mEmptySet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the system settings screen so the user can check the network.
					Intent intent = new Intent("android.settings.SETTINGS");
					startActivity(intent);
				}
			});
		}

		mAdapter = new ReplyAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				MTJUtil.MTJClick("my_center_fav_title_click_v3");
				Intent intent = new Intent(getActivity(), SubjectDetailActivity.class);
				// getItem returns null past the end, so the instanceof check also guards positions
				// beyond the data.
				Object item = mAdapter.getItem(position);
				if (item != null && item instanceof List) {
					intent.putExtra("subjectId", ((List)item).getId());
					intent.putExtra("position", position);
					// Request code 0 and the "position" extra are what onActivityResult checks to
					// drop this row when the detail screen reports a change.
					startActivityForResult(intent, 0);
				}
			}
		});

		mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Without a network the long press does nothing, but it is still consumed.
				if (NetworkUtil.isNetworkAvailable(ZuowenApplication.instance())) {
					toDeleteMsg(position);
				}
				// Returning true marks the long press as handled, so no item click follows it.
				return true;
			}
		});

		showLoadingView();
		pullDownToRefresh();
	}

	public void toDeleteMsg(int entityIndex) {
		// The index is only stored here; nothing is sent until the dialog's confirm listener runs.
		mAdapter.setDeleteIndex(entityIndex);
		mNewFragment = MyAlertDialogFragment.newInstance("确实要删除此条信息吗?", R.drawable.prompt_warn, cancelListener, confirmListener);
		mNewFragment.show(getFragmentManager(), "dialog");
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
			// Null if the stored index no longer falls within the data, in which case nothing is
			// sent.
			List entity = mAdapter.getDeleteEntity();
			if (entity != null && entity.getId() != null) {
				deleteMsg(new String[]{entity.getId()});
			}
		}
	};

	/**
	 * Builds one pair of indexed keys per id: two ids give fav[0][type], fav[0][id], fav[1][type],
	 * fav[1][id], each type being "7".
	 */
	public void deleteMsg(String[] msgId) {
		HashMap<String, String> paramHashMap = new HashMap<String, String>();
		for (int i = 0; i < msgId.length; i++) {
			paramHashMap.put("fav[" + i + "][type]", TYPE_SUBJECT);
			paramHashMap.put("fav[" + i + "][id]", msgId[i]);
		}
		mMyCollectModel.getDataFromServerByType(MyCollectModel.TYPE_DELETE_COLLECT, paramHashMap);
		// The row is removed at once, without waiting for the reply; a later success reply only
		// shows its message in a toast.
		mAdapter.removeEntity();
	}



	private void setCommon() {
		// BOTH turns on the header (pull down to refresh) and the footer (pull up to load more).
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Proxy (true, false) sets the header labels; (false, true) below sets the footer labels.
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");

		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("");
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");

		// Both gestures lead into the same methods used by the retry button and the last-row
		// listener.
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullDownToRefresh();
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullUpToLoadMore();
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Row removal is driven only by the position the detail screen sends back; a missing extra
		// gives -1 and is ignored.
		if (requestCode == 0 && resultCode == RESULT_REFRESH && data != null) {
			int position = data.getIntExtra("position", -1);
			if (position >= 0 && mAdapter.datas.size() > position) {
				mAdapter.datas.remove(position);
				mAdapter.notifyDataSetChanged();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Always asks for page 1; the reply resets mPageNum and has_more and replaces every row.
	 */
	private void pullDownToRefresh() {
		pullStyle = PULLDOWN_TOREFRESH;
		// Reads the last successful load time stored by onSuccess, defaulting to now when none is
		// stored.
		long lastTime = AppPreferenceHelper.getInstance(ZuowenApplication.instance()).getLong(Collect_Subject_Fragment.class.getName(), System.currentTimeMillis());
		String label = "上次更新:" + DateUtils.formatDateTime(ZuowenApplication.instance(), lastTime, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);

		HashMap<String, String> paramHashMap = new HashMap<String, String>();
		paramHashMap.put("page", "1");
		paramHashMap.put("type", TYPE_SUBJECT);
		mMyCollectModel.getDataFromServerByType(MyCollectModel.TYPE_GET_COLLECT_SUBJECT, paramHashMap);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Called by both the pull-up gesture and the last-row listener, so mLoadingMore stops a second
	 * request for the same page while one is pending.
	 */
	private void pullUpToLoadMore() {
		if (!has_more) {
			ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
			toast.setView(mInflater, R.drawable.prompt_warn, "已经是最后一页了");
			toast.show(Toast.LENGTH_SHORT);
			// Ends the footer animation that the pull-up started, since no request is sent on this
			// branch.
			if (mPullToRefreshListView != null) {
				mPullToRefreshListView.onRefreshComplete();
			}
		} else if (!mLoadingMore) {
			// Cleared in onSuccess for non-delete replies and in onFail for task types other than
			// 2.
			mLoadingMore = true;
			pullStyle = PULLUP_TOLOADMORE;

			HashMap<String, String> paramHashMap = new HashMap<String, String>();
			paramHashMap.put("page", (mPageNum + 1) + "");
			paramHashMap.put("type", TYPE_SUBJECT);

			mMyCollectModel.getDataFromServerByType(MyCollectModel.TYPE_GET_COLLECT_SUBJECT, paramHashMap);
		}
	}

	private void hideLoadingShowError() {
		mError.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
		mLoadingView.stopLoading();
	}

	/**
	 * Stops the spinner, then hides the error panel and shows the empty view if no rows are left.
	 */
	private void hideLoadingView() {
		mLoadingView.setVisibility(View.GONE);
		mLoadingView.stopLoading();
		judgeShowEmptyView();
	}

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

	/**
	 * Handles list replies, delete replies and anything else; every path ends the refresh
	 * animation.
	 */
	@Override
	public void onSuccess(int statusCode, Object result) {
		// Delete replies leave the flag alone, so a pending page request stays guarded.
		if (!(result instanceof DELETE_Entity)) {
			mLoadingMore = false;
		}
		if (result instanceof SubjectEntity && ((SubjectEntity)result).getData() != null) {
			Data data = ((SubjectEntity)result).getData();
			java.util.List<List> list = ((SubjectEntity)result).getData().getList();
			// A null flag counts as no more pages, so further pull-ups only show the last-page
			// toast.
			has_more = data.getHasMore() != null ? data.getHasMore() : false;
			mPageNum = ((SubjectEntity)result).getData().getPage();

			// Replaces the rows after a refresh or appends them after a load-more; a null list
			// keeps the current rows.
			mAdapter.setData(list, pullStyle);

			if (list != null && list.size() > 0) {
				if (pullStyle == PULLUP_TOLOADMORE) {
					// Scrolls down 80 pixels over 200 ms, presumably so the newly appended rows
					// come into view.
					mPullToRefreshListView.getRefreshableView().smoothScrollBy(80, 200);
				}
			}

			// Stores the time of this successful load under the class name, the key
			// pullDownToRefresh reads.
			AppPreferenceHelper.getInstance(ZuowenApplication.instance()).putLong(Collect_Subject_Fragment.class.getName(), System.currentTimeMillis());
			hideLoadingView();
		} else if(result instanceof DELETE_Entity && ((DELETE_Entity)result).getStatus() != null) {
			ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
			toast.setView(mInflater, R.drawable.prompt_correct, ((DELETE_Entity)result).getStatus().getMsg());
			toast.show(Toast.LENGTH_SHORT);
		} else {
			// A reply that is neither a list with data nor a delete with a status counts as an
			// error.
			hideLoadingShowError();
		}
		if (mPullToRefreshListView != null) {
			mPullToRefreshListView.onRefreshComplete();
			mPullToRefreshListView.getRefreshableView().scrollBy(0, 0);
		}
	}

	@Override
	public void onFail(int taskType, int statusCode, Object result) {
		// Task type 2 does not clear mLoadingMore, so only other failures re-enable load-more.
		if (taskType != 2) {
			mLoadingMore = false;
		}
		switch (statusCode) {
			// Status code 2 logs the account out when the fragment is still attached to an
			// activity.
			case 2: {
				if (getActivity() != null) {
					SapiInfoHelper.getInstance().accountLogout(getActivity());
				}
			}
			break;
			default:
				break;
		}

		if (result != null) {
			ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
			toast.setView(mInflater, R.drawable.prompt_error, result.toString());
			toast.show(Toast.LENGTH_SHORT);
		}
		// The error panel replaces the list only when there are no rows to show; otherwise the
		// rows stay and only the toast appears.
		if (mAdapter == null || mAdapter.getCount() == 0) {
			hideLoadingShowError();
		}
		if (mPullToRefreshListView != null) {
			mPullToRefreshListView.onRefreshComplete();
		}
	}

	/**
	 * Holds the rows in datas, which onActivityResult also edits directly, and tracks the single
	 * row picked for deletion.
	 */
	class ReplyAdapter extends BaseAdapter {
		public ArrayList<List> datas = new ArrayList<List>();
		String defaultTitle = "选材思路:  ";
		/**
		 * -1 means no row is picked; it goes back to -1 only after a successful removeEntity.
		 */
		private int removeEntityIndex = -1;

		public void removeEntity() {
			// Out-of-range indexes, including -1, are ignored, so a second call after one removal
			// does nothing.
			if (removeEntityIndex < datas.size() && removeEntityIndex >= 0) {
				datas.remove(removeEntityIndex);
				notifyDataSetChanged();
				removeEntityIndex = -1;
			}
		}

		public List getDeleteEntity() {
			return (removeEntityIndex < datas.size() && removeEntityIndex >= 0 ) ? datas.get(removeEntityIndex) : null;
		}

		public void setDeleteIndex(int index) {
			removeEntityIndex = index;
		}

		/**
		 * Any pullStyle other than the two known values changes nothing but still notifies the
		 * list.
		 */
		public void setData(java.util.List<List> temp, int pullStyle) {
			if (temp != null) {
				if (pullStyle == PULLDOWN_TOREFRESH) {
					datas.clear();
					datas.addAll(temp);
				} else if (pullStyle == PULLUP_TOLOADMORE) {
					datas.addAll(temp);
				}
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null past the end instead of throwing; negative positions are not checked.
			return position < datas.size() ? datas.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Rows are inflated with no parent and reused through the ViewHolder tag.
				convertView = mInflater.inflate(R.layout.listitem_subject, null);
				holder.tv_title = (TextView) convertView.findViewById(R.id.textview_subject_title);
				holder.tv_source = (TextView) convertView.findViewById(R.id.textview_subject_from);
				holder.tv_summary = (TextView) convertView.findViewById(R.id.textview_subject_summary);
				holder.tv_viewCount = (TextView) convertView.findViewById(R.id.textview_subject_times);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			convertView.findViewById(R.id.subject_header_divider).setVisibility(View.GONE);

			List entity = datas.get(position);
			// replaceSpace is applied to the title and the source before display; a null title
			// shows as empty text.
			holder.tv_title.setText(entity.getTitle() != null ? StringUtil.replaceSpace(entity.getTitle()) : "");

			String source = entity.getSource() != null ? StringUtil.replaceSpace(entity.getSource()) : "";
			// The source's parent view is hidden with it, so an empty source collapses its whole
			// line.
			if (TextUtils.isEmpty(source)) {
				((View)holder.tv_source.getParent()).setVisibility(View.GONE);
			} else {
				((View)holder.tv_source.getParent()).setVisibility(View.VISIBLE);
				holder.tv_source.setText(source);
			}

			String summary = entity.getHotSolution() != null ? entity.getHotSolution() : "";
			// The prefix is 7 characters, so for a summary "ab" the text has 9 characters and
			// characters 0 to 7 take the color_ff999999 color.
			SpannableStringBuilder spanBuilder = new SpannableStringBuilder(defaultTitle + summary);
			spanBuilder.setSpan(new ForegroundColorSpan(ZuowenApplication.instance().getResources().getColor(R.color.color_ff999999)), 0, defaultTitle.length(),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			holder.tv_summary.setText(spanBuilder);

			// A null count shows as "0个思路".
			holder.tv_viewCount.setText(entity.solutionCount != null ? entity.solutionCount + "个思路" : "0个思路");

			// 对空的控件设置不可见
			if (TextUtils.isEmpty(entity.getTitle())) {
				// Visibility is set on every call because reused rows may keep the state of an
				// earlier item.
				holder.tv_title.setVisibility(View.GONE);
			} else {
				holder.tv_title.setVisibility(View.VISIBLE);
			}

			if (TextUtils.isEmpty(entity.getHotSolution())) {
				holder.tv_summary.setVisibility(View.GONE);
			} else {
				holder.tv_summary.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_title;
			TextView tv_source;
			TextView tv_summary;
			TextView tv_viewCount;
		}
	}

}
