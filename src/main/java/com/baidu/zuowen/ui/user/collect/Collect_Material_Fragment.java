/*
 * Shows the user's collected materials in a pull-to-refresh list. Rows come from the server
 * through MyCollectModel, whose replies arrive in onSuccess or onFail, or from MaterialDataManager
 * when no network was available at start. pullStyle is set before each load and tells setData
 * whether to replace the rows or append to them. Deleting takes three steps: a long press records
 * the row index in the adapter, the confirm dialog reads that entity back, and deleteMsg sends the
 * request and drops the row locally. A detail screen that returns RESULT_REFRESH removes its row
 * by position.
 */
package com.baidu.zuowen.ui.user.collect;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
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

import com.baidu.commonx.util.NetworkUtil;
import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.base.MyBaseFragment;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshBase;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshListView;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;
import com.baidu.zuowen.ui.material.MaterialDataManager;
import com.baidu.zuowen.ui.material.MaterialDetailActivity;
import com.baidu.zuowen.ui.material.NoLineClickSpan;
import com.baidu.zuowen.ui.user.data.collect.delete.DELETE_Entity;
import com.baidu.zuowen.ui.user.data.collect.material.Data;
import com.baidu.zuowen.ui.user.data.collect.material.MaterialCollectEntity;
import com.baidu.zuowen.ui.user.data.collect.material.MaterialList;
import com.baidu.zuowen.ui.user.model.MyCollectModel;
import com.baidu.zuowen.utils.CommonUtils;
import com.baidu.zuowen.widget.DialogCancelListener;
import com.baidu.zuowen.widget.DialogConfirmListener;
import com.baidu.zuowen.widget.LoadingView;
import com.baidu.zuowen.widget.MyAlertDialogFragment;
import com.baidu.zuowen.widget.ToastInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 收藏 素材Fragment
 */
public class Collect_Material_Fragment extends MyBaseFragment implements IBaseCallback {

	/**
	 * Page size for local database queries; server requests do not send it.
	 */
	private static final int PAGECOUNT = 20;

	static final private int PULLDOWN_TOREFRESH = 0;

	static final private int PULLUP_TOLOADMORE = 1;

	private PullToRefreshListView mPullToRefreshListView;

	private LoadingView mLoadingView = null;

	private MyCollectModel mMyCollectModel;

	private MaterialListAdapter mMaterialListAdapter;

	/**
	 * Shared between the request and its reply: onSuccess hands it to setData, so it must be set
	 * before the request is sent.
	 */
	private int pullStyle = PULLDOWN_TOREFRESH; // 标记下拉列表刷新

	/**
	 * Page number last reported by the server; load-more asks for the page after it.
	 */
	private int mPageNum = 1;

	/**
	 * Set only from server replies; while it is false, load-more shows a last-page toast instead
	 * of sending a request.
	 */
	private boolean has_more = false;

	/**
	 * Stops a second load-more while one is in flight, since both the last-item listener and the
	 * pull-up gesture call pullUpToLoadMore. Any non-delete success or any failure clears it.
	 */
	private boolean mLoadingMore = false;

	private RelativeLayout mError;

	private View mEmptyView;

	/**
	 * Type code written into each delete entry; fetch requests pass the same value as a literal.
	 */
	private static final String TYPE_MATERIAL = "13";

	private MyAlertDialogFragment mNewFragment;

	/**
	 * Fixed once in initValues from network availability; when true, both pull directions read the
	 * local database instead of the server.
	 */
	private boolean fromDB = false;

	/**
	 * Used as the request code for the detail screen; RESULT_REFRESH is the result code that means
	 * the opened row should be removed.
	 */
	public final static int RESULT_NOTREFRESH = 0;

	public final static int RESULT_REFRESH = 1;

	// 取消点击监听
	private DialogCancelListener cancelListener = new DialogCancelListener() {

		@Override
		public void onCancel() {
			mNewFragment.dismiss();
		}
	};

	// 确定点击监听
	private DialogConfirmListener confirmListener = new DialogConfirmListener() {

		@Override
		public void onConfirm() {
			// The delete goes ahead only if the adapter's recorded index still points at a row
			// with a non-null id.
			mNewFragment.dismiss();
			MaterialList entity = mMaterialListAdapter.getDeleteEntity();
			if (entity != null && entity.id != null) {
				deleteMsg(new String[] { entity.id });
			}
		}
	};

	private LayoutInflater mInflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept so that later toast views can be inflated from it.
		mInflater = inflater;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_collect_listview;
	}

	@Override
	protected void initViews() {
		// The model must exist before initValues, because initValues ends by starting the first
		// load through it.
		mMyCollectModel = new MyCollectModel(this);
		initValues();
	}

	/**
	 * 初始化变量
	 */
	private void initValues() {

		if (null != getActivity()) {
			// Without an activity, mEmptyView stays null and the list gets no empty view.
			mEmptyView = View.inflate(getActivity(), R.layout.layout_empty_view, null);
		}

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview_collect);
		mPullToRefreshListView.setEmptyView(mEmptyView);
		// Reaching the last row also loads more, even without a pull-up gesture.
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
		mError.setVisibility(View.GONE);
		if (mError != null) {

			final TextView mEmptyTextView = (TextView) mError.findViewById(R.id.empty_view_divider_id);

			Button mEmptyRefresh = (Button) mError.findViewById(R.id.empty_view_refresh_id);
			mEmptyRefresh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The retry button resets the tip text, shows the spinner and reloads from the
					// first page.
					mEmptyTextView.setText(CommonUtils.getErrorTipStr());
					showLoadingView();
					pullDownToRefresh();
				}
			});

			TextView mEmptySet = (TextView) mError.findViewById(R.id.empty_view_setting_network_id);
			mEmptySet.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the system settings screen so the user can turn on a network.
					Intent intent = new Intent("android.settings.SETTINGS");
					startActivity(intent);
				}
			});
		}
		mMaterialListAdapter = new MaterialListAdapter();
		mListview.setAdapter(mMaterialListAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), MaterialDetailActivity.class);
				// getItem returns null past the end of the list. The position is sent along so
				// that onActivityResult can remove that row.
				MaterialList item = (MaterialList) mMaterialListAdapter.getItem(position);
				if (null != item && item instanceof MaterialList) {
					intent.putExtra("id", item.id);
					intent.putExtra("position", position);
					startActivityForResult(intent, RESULT_NOTREFRESH);
				}
			}
		});
		mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Delete is offered only while online; returning true consumes the long press so a
				// normal click does not also fire.
				if (NetworkUtil.isNetworkAvailable(ZuowenApplication.instance())) {
					toDeleteMsg(position);
				}
				return true;
			}
		});
		// fromDB is decided only here, so a network change later does not switch the data source.
		fromDB = !(NetworkUtil.isNetworkAvailable(ZuowenApplication.instance()));
		showLoadingView();
		pullDownToRefresh();
	}

	// 收藏删除干掉数据
	public void toDeleteMsg(int entityIndex) {
		// The index is stored before the dialog is shown, because the confirm listener reads the
		// entity back from the adapter.
		mMaterialListAdapter.setDeleteIndex(entityIndex);
		mNewFragment = MyAlertDialogFragment.newInstance("确实要删除此条信息吗?", R.drawable.prompt_warn, cancelListener, confirmListener);
		mNewFragment.show(getFragmentManager(), "dialog");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RESULT_NOTREFRESH && resultCode == RESULT_REFRESH) {
			if (data != null) {
				// A missing position defaults to -1 and is ignored, as is any position beyond the
				// current list.
				int position = data.getIntExtra("position", -1);
				if (position >= 0 && mMaterialListAdapter.list.size() > position) {
					mMaterialListAdapter.list.remove(position);
					mMaterialListAdapter.notifyDataSetChanged();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void deleteMsg(String[] msgId) {
		HashMap<String, String> paramHashMap = new HashMap<String, String>();
		// Builds indexed form fields. For ids "a" and "b" this gives fav[0][type]=13,
		// fav[0][id]=a, fav[1][type]=13 and fav[1][id]=b.
		for (int i = 0; i < msgId.length; i++) {
			paramHashMap.put("fav[" + i + "][type]", TYPE_MATERIAL);
			paramHashMap.put("fav[" + i + "][id]", msgId[i]);
		}
		mMyCollectModel.getDataFromServerByType(MyCollectModel.TYPE_DELETE_COLLECT, paramHashMap);
		// The row is removed at once without waiting for the reply; the server's answer only
		// produces a toast in onSuccess.
		mMaterialListAdapter.removeEntity();
	}

	/**
	 * 设置下拉刷新上拉加载
	 */
	private void setCommon() {
		// BOTH enables pull-down refresh at the top and pull-up load at the bottom; the labels
		// below are set separately for each end.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置lastUpdatedLabel为空字符串，
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("");
		// pulllabel：用户拉动listview时的文本 ，
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		// refreshinglabel:释放手开始刷新时候的文本 ，
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
		// releaselable：用户拉动listview超过刷新箭头时的文本 
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("");
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");

		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullDownToRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullUpToLoadMore();
			}

		});
	}

	/**
	 * 下拉刷新
	 */
	private void pullDownToRefresh() {
		// Setting this to refresh makes setData clear the list before adding rows.
		pullStyle = PULLDOWN_TOREFRESH;
		if (fromDB) {
			// In database mode the first PAGECOUNT rows are read synchronously from offset 0, so
			// the spinner and refresh indicator are stopped right here.
			List<MaterialList> list = MaterialDataManager.queryMaterialList(0, PAGECOUNT);
			mMaterialListAdapter.setData(list, pullStyle);
			hideLoadingView();
			if (list != null && list.size() > 0 && pullStyle == PULLUP_TOLOADMORE) {
				mPullToRefreshListView.getRefreshableView().smoothScrollBy(80, 200);
			}
			if (mPullToRefreshListView != null) {
				mPullToRefreshListView.onRefreshComplete();
				mPullToRefreshListView.getRefreshableView().scrollBy(0, 0);
			}
		} else {
			long time = AppPreferenceHelper.getInstance(ZuowenApplication.instance()).getLong(
					Collect_Material_Fragment.class.getName(), System.currentTimeMillis());
			String s = "上次更新:" + DateUtils.formatDateTime(ZuowenApplication.instance(), time,
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
			HashMap<String, String> paramHashMap = new HashMap<String, String>();
			// A refresh always asks for page 1; the reply replaces the list and resets mPageNum.
			paramHashMap.put("page", "1");
			paramHashMap.put("type", "13");
			mMyCollectModel.getDataFromServerByType(MyCollectModel.TYPE_GET_COLLECT_MATERIAL, paramHashMap);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 上拉加载
	 */
	private void pullUpToLoadMore() {
		if (fromDB) {
			pullStyle = PULLUP_TOLOADMORE;
			// The offset is the current row count. For example, with 40 rows shown this reads rows
			// 40 to 59.
			List<MaterialList> list = MaterialDataManager.queryMaterialList(mMaterialListAdapter.getCount(), 20);
			// An empty or null result means the local data is exhausted, so the list is left
			// unchanged and a last-page toast is shown.
			if (null != list && list.size() > 0) {

				mMaterialListAdapter.setData(list, pullStyle);
				hideLoadingView();
				if (mPullToRefreshListView != null) {
					mPullToRefreshListView.onRefreshComplete();
					mPullToRefreshListView.getRefreshableView().scrollBy(0, 0);
				}
			} else {
				ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
				toast.setView(mInflater, R.drawable.prompt_warn, "已经是最后一页了");
				toast.show(Toast.LENGTH_SHORT);
				if (mPullToRefreshListView != null) {
					mPullToRefreshListView.onRefreshComplete();
				}
			}
		} else {
			if (!has_more) {
				ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
				toast.setView(mInflater, R.drawable.prompt_warn, "已经是最后一页了");
				toast.show(Toast.LENGTH_SHORT);
				if (mPullToRefreshListView != null) {
					mPullToRefreshListView.onRefreshComplete();
				}
			} else {
				// A request is already pending, so this one is dropped; the pending reply will
				// clear the flag.
				if (mLoadingMore) {
					return;
				}
				mLoadingMore = true;
				pullStyle = PULLUP_TOLOADMORE;
				HashMap<String, String> paramHashMap = new HashMap<String, String>();
				// The arithmetic runs before the string concatenation, so mPageNum 2 sends "3".
				paramHashMap.put("page", mPageNum + 1 + "");
				paramHashMap.put("type", "13");
				mMyCollectModel.getDataFromServerByType(MyCollectModel.TYPE_GET_COLLECT_MATERIAL, paramHashMap);
			}
		}

	}

	/**
	 * 隐藏LOADING显示错误
	 */
	private void hideLoadingShowError() {
		// Shows the error panel with its retry and settings actions in place of the spinner.
		mError.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
		mLoadingView.stopLoading();
	}

	/**
	 * 隐藏LOADING
	 */
	private void hideLoadingView() {
		mLoadingView.setVisibility(View.GONE);
		mLoadingView.stopLoading();
		judgeShowEmptyView();
	}

	/**
	 * 显示EMPTY 或LISTVIEW
	 */
	private void judgeShowEmptyView() {
		// Hides the error panel and reattaches the empty view when the adapter has no rows.
		mError.setVisibility(View.GONE);
		if (mMaterialListAdapter != null && mMaterialListAdapter.getCount() == 0) {
			mPullToRefreshListView.setEmptyView(mEmptyView);
		}
	}

	/**
	 * 显示 LOADING
	 */
	private void showLoadingView() {
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.startLoading();
		mError.setVisibility(View.GONE);
	}

	@Override
	public void onSuccess(int statusCode, Object result) {
		// Delete replies leave mLoadingMore as it is, because a load-more may still be waiting for
		// its own reply.
		if (!(result instanceof DELETE_Entity)) {
			mLoadingMore = false;
		}
		if (result instanceof MaterialCollectEntity && ((MaterialCollectEntity) result).getData() != null) {
			Data data = ((MaterialCollectEntity) result).getData();
			List<MaterialList> list = ((MaterialCollectEntity) result).getData().getList();
			// A missing hasMore counts as no more pages.
			has_more = data.getHasMore() != null ? data.getHasMore().booleanValue() : false;
			mPageNum = ((MaterialCollectEntity) result).getData().getPage();
			mMaterialListAdapter.setData(list, pullStyle);
			// After a non-empty page is appended, the list scrolls 80 pixels over 200 ms to bring
			// the new rows into view.
			if (list != null && list.size() > 0 && pullStyle == PULLUP_TOLOADMORE) {
				mPullToRefreshListView.getRefreshableView().smoothScrollBy(80, 200);
			}

			// Stores the time of the last successful load under this class's name as the key.
			AppPreferenceHelper.getInstance(ZuowenApplication.instance()).putLong(
					Collect_Material_Fragment.class.getName(), System.currentTimeMillis());
			hideLoadingView();
		}
		// 删除成功消息提示
		else if (result instanceof DELETE_Entity && ((DELETE_Entity) result).getStatus() != null) {
			ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
			toast.setView(mInflater, R.drawable.prompt_correct, ((DELETE_Entity) result).getStatus().getMsg());
			toast.show(Toast.LENGTH_SHORT);
		} else {
			// Any other reply, such as one with null data, an unknown type or a delete reply
			// without a status, shows the error panel.
			hideLoadingShowError();
		}

		// The refresh indicator is stopped whatever the reply was.
		if (mPullToRefreshListView != null) {
			mPullToRefreshListView.onRefreshComplete();
			mPullToRefreshListView.getRefreshableView().scrollBy(0, 0);
		}
	}

	@Override
	public void onFail(int taskType, int statusCode, Object result) {
		mLoadingMore = false;
		switch (statusCode) {
		case 2:// 用户未登录
			if (null != getActivity()) {
				SapiInfoHelper.getInstance().accountLogout(getActivity());
			}
			break;

		default:
			break;
		}
		// Whatever the server returned as the failure result is shown as a toast.
		if (result != null) {
			ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
			toast.setView(mInflater, R.drawable.prompt_error, result.toString());
			toast.show(Toast.LENGTH_SHORT);
		}
		// The error panel replaces the list only when there are no rows; rows already loaded stay
		// visible after a failed load-more.
		if (mMaterialListAdapter == null || mMaterialListAdapter.getCount() == 0) {
			hideLoadingShowError();
		}
		if (mPullToRefreshListView != null) {
			mPullToRefreshListView.onRefreshComplete();
		}

	}

	/**
	 * 素材列表适配器
	 * 
	 */

	class MaterialListAdapter extends BaseAdapter {

		public ArrayList<MaterialList> list = new ArrayList<MaterialList>();

		/**
		 * -1 means no row is chosen for deletion; it is reset to -1 after each removal.
		 */
		private int removeEntityIndex = -1;

		public void removeEntity() {
			// An out-of-range index is ignored, so a stale index cannot remove the wrong row or
			// throw.
			if (removeEntityIndex < list.size() && removeEntityIndex >= 0) {
				list.remove(removeEntityIndex);
				notifyDataSetChanged();
				removeEntityIndex = -1;
			}
		}

		public MaterialList getDeleteEntity() {
			// Returns null for an out-of-range index, which makes the confirm listener skip the
			// delete.
			return removeEntityIndex < list.size() && removeEntityIndex >= 0 ? list.get(removeEntityIndex) : null;
		}

		public void setDeleteIndex(int index) {
			removeEntityIndex = index;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		public void setData(List<MaterialList> temp, int pullStyle) {
			if (temp != null) {
				// A refresh replaces the rows and a load-more appends them; a null list changes
				// nothing and sends no notification.
				if (pullStyle == PULLDOWN_TOREFRESH) {
					list.clear();
					list.addAll(temp);
				} else if (pullStyle == PULLUP_TOLOADMORE) {
					list.addAll(temp);
				}
				notifyDataSetChanged();
			}

		}

		@Override
		public Object getItem(int position) {
			// Returns null past the end rather than throwing.
			return position < list.size() ? list.get(position) : null;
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
				// Inflated with the application context and no parent.
				convertView = LayoutInflater.from(ZuowenApplication.instance())
						.inflate(R.layout.list_item_material, null);

				holder.titleTextView = (TextView) convertView.findViewById(R.id.textview_materiallist_title);
				holder.collectNum = (TextView) convertView.findViewById(R.id.textview_materiallist_collectnum);
				holder.content = (TextView) convertView.findViewById(R.id.textview_materiallist_content);
				holder.tags = (TextView) convertView.findViewById(R.id.textview_materiallist_tags);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MaterialList entity = list.get(position);
			holder.titleTextView.setText(TextUtils.isEmpty(entity.getTitle()) ? "" : entity.getTitle());
			holder.collectNum.setText(entity.favCount + "人收藏");
			holder.content.setText(entity.content == null ? "" : entity.content);
			// Each tag plus the separator fills the next range of tagString, so the spans are
			// placed one after another. For example, with tags of lengths 2 and 3 and a separator
			// of length s, the spans cover 0 to 2+s and 2+s to 5+2s.
			SpannableString sp = new SpannableString(entity.tagString);
			int startIndex = 0;
			for (int i = 0; i < entity.tags.size(); i++) {
				final String clickString = entity.tags.get(i) + com.baidu.zuowen.ui.material.data.list.List.Separator;
				// The spans only colour the tags with the given colour; their click handlers do
				// nothing.
				sp.setSpan(new NoLineClickSpan(clickString, 0xff999999) {
					@Override
					public void onClick(View widget) {
					}
				}, startIndex, startIndex + clickString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				startIndex = startIndex +clickString.length();
			}
			// LinkMovementMethod is needed for the text view to dispatch clicks to its spans.
			holder.tags.setMovementMethod(LinkMovementMethod.getInstance());
			holder.tags.setText(sp);
			holder.tags.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.tag_label), null,
					null, null);
			// Keeping the tag view unfocusable lets taps on the row still reach the list's item
			// click listener.
			holder.tags.setFocusable(false);
			holder.tags.setCompoundDrawablePadding(15);
			holder.position = position;
			return convertView;
		}

		/**
		 * Holds the four text views of a recycled row so that getView can skip repeated
		 * findViewById calls.
		 */
		class ViewHolder {
			TextView titleTextView, collectNum, content, tags;
			View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View view) {
				}
			};
			int position;
		}
	}

}
