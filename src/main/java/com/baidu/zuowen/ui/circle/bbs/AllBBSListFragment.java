/*
 * Shows a circle's discussion threads as a pull-to-refresh list, with a header for pinned threads,
 * the circle's avatar and counts, and a follow button. Each request goes through
 * CircleDetailModel, and every result comes back through onSuccess or onFail. On each success the
 * header and adapter are rebuilt from the returned CircleDetailEntity, which is also kept in
 * mCircleDetailEntity for the click handlers. A pull-down sends an empty "ts" and replaces the
 * rows. A load-more sends the last row's reply timestamp and appends rows; the pullStyle and
 * mLoadingMore fields coordinate the two. Join and quit replies only flip the cached joined flag
 * and member count, then redraw the header.
 */
package com.baidu.zuowen.ui.circle.bbs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.baidu.commonx.base.BitmapUtils;
import com.baidu.commonx.base.bitmap.BitmapDisplayConfig;
import com.baidu.commonx.base.bitmap.callback.BitmapLoadCallBack;
import com.baidu.commonx.base.bitmap.callback.BitmapLoadFrom;
import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.base.MyBaseFragment;
import com.baidu.zuowen.common.imageengine.NetImageEngine;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshBase;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.zuowen.common.sapi.v6.activity.LoginActivity;
import com.baidu.commonx.util.StringUtil;
import com.baidu.zuowen.push.uricenter.URICenterManager;
import com.baidu.zuowen.ui.circle.bbs.data.circledetail.CircleDetailEntity;
import com.baidu.zuowen.ui.circle.bbs.data.circledetail.Data;
import com.baidu.zuowen.ui.circle.bbs.data.circledetail.List;
import com.baidu.zuowen.ui.circle.bbs.data.circledetail.StikyDiscussionList;
import com.baidu.zuowen.ui.circle.bbs.model.CircleDetailModel;
import com.baidu.zuowen.ui.circle.circlelist.data.postresult.PostCommonResult;
import com.baidu.zuowen.ui.circle.circlelist.data.removeadd.Result_Entity;
import com.baidu.zuowen.ui.user.visitor.VisitUserDetailActivity;
import com.baidu.zuowen.utils.AnimationUtils;
import com.baidu.zuowen.utils.CommonUtils;
import com.baidu.zuowen.utils.MTJUtil;
import com.baidu.zuowen.widget.DialogCancelListener;
import com.baidu.zuowen.widget.DialogConfirmListener;
import com.baidu.zuowen.widget.LoadingView;
import com.baidu.zuowen.widget.MyAlertDialogFragment;
import com.baidu.zuowen.widget.PullRefreshListView;
import com.baidu.zuowen.widget.ToastInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 全部帖子列表
 */
public class AllBBSListFragment extends MyBaseFragment implements
		IBaseCallback, PullRefreshListView.IPullRefreshCallBack {
	private final String TAG = AllBBSListFragment.class.getName();
	
	/**
	 * Kept from onCreateView so the header, rows and toasts can inflate views later.
	 */
	private LayoutInflater mInflater;
	private CircleDetailModel mBBSListModel;
	private PullRefreshListView mPullRefreshListView;
	private AllBBSAdapter mBBSAdapter;
	private LoadingView mLoadingView;
	private RelativeLayout mError;// 网络错误
	private View mEmptyView;
	/**
	 * Circle id sent as "group_id" with every list request and in join/quit requests; it must be
	 * non-empty or the host activity is finished.
	 */
	private String mGroupId = "";

	private boolean has_more = false;// ture表示还有更多，false表示下面没有更多
	private boolean mLoadingMore = false;// 上拉加载请求进行中

	private CircleDetailEntity mCircleDetailEntity;

	/**
	 * Values for pullStyle; the adapter and onSuccess compare against them and against the literal
	 * 1.
	 */
	private static final int PULLDOWN_TOREFRESH = 0;
	private static final int PULLUP_TOLOADMORE = 1;

	/**
	 * Kind of the request in flight: set by pullDownToRefresh and pullUpToLoadMore, then read when
	 * the reply arrives to choose between replacing and appending rows.
	 */
	private int pullStyle = PULLDOWN_TOREFRESH;

	// 收到刷新广播后，onResume时是否需要刷新
	private boolean isNeedRefresh = false;
	
	/**
	 * Registered in initData and unregistered in onDestroy; it only sets isNeedRefresh, so the
	 * reload waits until the next onResume.
	 */
	private BroadcastReceiver mReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.mInflater = inflater;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_bbs_listview;
	}

	@Override
	protected void initViews() {
		mBBSListModel = new CircleDetailModel(this);
		// Same layout id as mError, so an empty list reuses the network-error layout as its empty
		// view.
		mEmptyView = (RelativeLayout) findViewById(R.id.relativelayout_bbs_listview_error);
		this.initData();
	}

	private void initData() {
		findViewById(R.id.imagview_mygroup_divider).setVisibility(View.GONE);
		mLoadingView =  (LoadingView) findViewById(R.id.loadingview_bbs_listview);
		mError =  (RelativeLayout) findViewById(R.id.relativelayout_bbs_listview_error);

		// An id that is null or empty skips the whole setup and closes the host activity.
		mGroupId = getArguments().getString("circle_id");
		if(null != mGroupId && 0 != mGroupId.length()) {		
			if (null != mError) {
				final TextView mEmptyTextView = (TextView) mError
						.findViewById(R.id.empty_view_divider_id);
				Button mEmptyRefresh = (Button) mError
						.findViewById(R.id.empty_view_refresh_id);
				mEmptyRefresh.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The retry button resets the tip text, shows the spinner and reloads the
						// first page.
						mEmptyTextView.setText(CommonUtils.getErrorTipStr());
						showLoadingView();
						pullDownToRefresh();

					}
				});

				TextView mEmptySet = (TextView) mError
						.findViewById(R.id.empty_view_setting_network_id);
				mEmptySet.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
						startActivity(intent); 
					}
				});
			}				
			mReceiver = new BroadcastReceiver() {
			
				@Override
				public void onReceive(Context context, Intent intent) {
					isNeedRefresh = true;
				}
			};
			// The local broadcast is listened for only when the fragment is attached at this
			// point; onDestroy unregisters only a receiver it created.
			if(null != getActivity())
			{
			IntentFilter filter = new IntentFilter("com.baidu.zuowen.ui.circle.CircleDetailFragment.refresh");
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, filter);
			}
			showLoadingView();
			pullDownToRefresh();
		}
		else
		{
			getActivity().finish();
		}
	}
	
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(null != getActivity() && mReceiver != null)
        {
        	LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        }
        
    }
	
	/**
	 * Switches the list to another circle and reloads from the first page; a null or empty id
	 * closes the host activity instead.
	 */
	public void loadBBSList(String groupId) {
		if(null != groupId && 0 != groupId.length()) {
			mGroupId = groupId;
			showLoadingView();
			pullDownToRefresh();
		}
		else
		{
			getActivity().finish();
		}
	}
	
	/**
	 * Starts a first-page request: pullStyle becomes PULLDOWN_TOREFRESH so the reply replaces all
	 * rows, and the empty "ts" asks for the newest threads.
	 */
	@Override
	public void pullDownToRefresh() {
		pullStyle = PULLDOWN_TOREFRESH;
		Map<String, String> paramHashMap = new HashMap<String, String>();

		paramHashMap.put("group_id", mGroupId);
		paramHashMap.put("type", "all");
		paramHashMap.put("ts", "");

		mBBSListModel.getDataFromServerByType(CircleDetailModel.TYPE_GET_LIST_ALL, paramHashMap);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared after the request is sent, so several broadcasts received while
		// paused cause a single reload.
		if (isNeedRefresh) {
			pullDownToRefresh();
			isNeedRefresh = false;
		}
	}

	/**
	 * Ignored while a load-more request is running. When the last reply said there is nothing
	 * more, it shows a last-page toast and closes the refresh indicator without sending a request.
	 */
	@Override
	public void pullUpToLoadMore() {
		if (mLoadingMore) {
			return;
		}
		pullStyle = PULLUP_TOLOADMORE;
		if (!has_more) {
			ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
			toast.setView(mInflater, R.drawable.prompt_warn, "已经是最后一页了");
			toast.show(0);
			if (null != mPullRefreshListView)
				mPullRefreshListView.onRefreshComplete();
		} else {
			Map<String, String> paramHashMap = new HashMap<String, String>();
			paramHashMap.put("group_id", mGroupId);
			paramHashMap.put("type", "all");
			// The paging cursor is the last loaded row's reply timestamp. For example, if the last
			// row has ts 42, the request carries ts "42" and the server returns the threads after
			// it; with no rows it falls back to "".
			paramHashMap
					.put("ts",
							mBBSAdapter == null
									|| mBBSAdapter.getLastEntity() == null ? ""
									: mBBSAdapter.getLastEntity()
											.getLastResponseTs() + "");

			// Set before sending and cleared in both onSuccess and onFail, so only one load-more
			// can be in flight at a time.
			mLoadingMore = true;
			mBBSListModel.getDataFromServerByType(CircleDetailModel.TYPE_GET_LIST_ALL, paramHashMap);
		}
	}

	@Override
	public void pullNoData() {
		ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
		toast.setView(mInflater, R.drawable.prompt_warn, "已经是最后一页了");
		toast.show(0);
		if (null != mPullRefreshListView)
			mPullRefreshListView.onRefreshComplete();
	}

	/**
	 * On the first reply it finds the list, creates the adapter and wires the paging and click
	 * listeners. On later replies it only rebuilds the header and feeds the adapter the new rows.
	 * The adapter is attached after the header is added so the header appears above the rows.
	 */
	private void initValues(CircleDetailEntity ce) {
		if (null == mPullRefreshListView || null == mBBSAdapter) {
			mPullRefreshListView = (PullRefreshListView) findViewById(R.id.listview_bbs);
			ListView mListview = mPullRefreshListView.getRefreshableView();
			mPullRefreshListView.setCallBack(this);
			mBBSAdapter = new AllBBSAdapter();

			if (null != ce.getData()) {
				initListHeadView(ce.getData().getStikyDiscussionList());
				initGroupValues(ce.getData());
				// On the first reply the adapter is given the list view's own pull type; later
				// replies pass pullStyle instead.
				mBBSAdapter.setData(ce.getData().getDiscussionList().getList(),
						mPullRefreshListView.getPullType());
				mPullRefreshListView.setHasMore(ce.getData()
						.getDiscussionList().getHasMore());
			}

			// Scrolling to the last row triggers the same paging path as a pull-up, including the
			// mLoadingMore guard.
			mPullRefreshListView
					.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
						@Override
						public void onLastItemVisible() {
							pullUpToLoadMore();
						}
					});

			mListview.setAdapter(mBBSAdapter);
			mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if(null != getActivity())
					{
						Intent intent = new Intent(getActivity(),
								BBSDetailActivity.class);
						// With headers added, the ListView's adapter wraps mBBSAdapter, so header
						// positions give a non-List item and the instanceof check skips them.
						Object item = parent.getAdapter().getItem(position);

						if (null != item && item instanceof List) {
							intent.putExtra("bbsid",
									(((List) item).getDiscussionId()) + "");
							startActivity(intent);
							
							MTJUtil.MTJClick("circle_bbs_click_v5");
						}
					}
				}
			});
		} else {
			if (null != ce.getData()) {
				if (null != mBBSAdapter) {
					initListHeadView(ce.getData().getStikyDiscussionList());
					initGroupValues(ce.getData());
				}

				// Runs even when mBBSAdapter was null on entry to the branch, because the first
				// branch is taken whenever the adapter is missing.
				mBBSAdapter.setData(ce.getData().getDiscussionList().getList(),
						pullStyle);
				mPullRefreshListView.setHasMore(ce.getData()
						.getDiscussionList().getHasMore());
			}
		}
	}

	private View mHeaderView;

	/**
	 * Builds a new header on every call: it removes the previous header from the list, then
	 * inflates a fresh one with one clickable row per pinned thread. With no pinned threads it
	 * returns before adding any rows, but the new header is still used by initGroupValues. The
	 * last row's divider is hidden. Each row stores its index as a tag, and the click handler
	 * looks that index up in mCircleDetailEntity, so the tag must stay aligned with the cached
	 * entity's pinned list.
	 */
	private void initListHeadView(
			java.util.List<StikyDiscussionList> stickyDiscussionList) {

		if (null != mHeaderView)
			mPullRefreshListView.getRefreshableView().removeHeaderView(
					mHeaderView);
		mHeaderView = mInflater.inflate(R.layout.layout_bbslist_headerview,
				null);

		if (null == stickyDiscussionList || 0 == stickyDiscussionList.size())
			return;

		// This local variable shadows the mHeaderView field; it is the row container, and
		// this.mHeaderView below still means the whole header.
		LinearLayout mHeaderView = (LinearLayout) this.mHeaderView
				.findViewById(R.id.linearlayout_stickbbs_container);
		for (int i = 0; i < stickyDiscussionList.size(); i++) {
			StikyDiscussionList entity = stickyDiscussionList.get(i);			
			View convertView = mInflater.inflate(
					R.layout.layout_item_stickbbs, null);
			TextView tv = ((TextView) convertView
					.findViewById(R.id.textview_stickbbs_value));
			tv.setText(null == entity.getTitle() ? "" : entity
					.getTitle());
			mHeaderView.addView(convertView);
			
			if(i == stickyDiscussionList.size() -1){
				convertView.findViewById(R.id.imgview_stickbbs_divider).setVisibility(View.GONE);
			}
			convertView.setTag(i);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = Integer.parseInt(v.getTag().toString());
					if(mCircleDetailEntity != null && mCircleDetailEntity.getData() != null){
						java.util.List<StikyDiscussionList> stickDiscussionList = mCircleDetailEntity.getData().getStikyDiscussionList();
						if(stickDiscussionList != null && stickDiscussionList.get(position) != null){
							StikyDiscussionList stickyList = stickDiscussionList.get(position);
							Intent intent = new Intent(getActivity(),BBSDetailActivity.class);
							intent.putExtra("bbsid", stickyList.getDiscussionId() + "");
							startActivity(intent);
						}
					}
				}
			});
		}
		// The pinned-thread section is made visible only when at least one pinned row was added.
		this.mHeaderView.findViewById(R.id.linearlayout_bbslist_stickbbs)
				.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills the header with the avatar, name, counts and follow button from data, then puts the
	 * header back into the list. It does nothing until initListHeadView has inflated a header. It
	 * is called again after join or quit to redraw the button and member count from the changed
	 * cache.
	 */
	private void initGroupValues(Data data) {
		if (null == mHeaderView || null == data)
			return;

		final ImageView imgview_photo = (ImageView) mHeaderView
				.findViewById(R.id.imgview_bbslist_headphoto);
		TextView tv_groupName = ((TextView) mHeaderView
				.findViewById(R.id.textview_bbslist_nickname));
		TextView tv_member = ((TextView) mHeaderView
				.findViewById(R.id.textview_bbslist_location));
		TextView tv_talkNum = ((TextView) mHeaderView
				.findViewById(R.id.textview_bbslist_talkNum));
		TextView tv_docInfo = ((TextView) mHeaderView
				.findViewById(R.id.textview_bbslist_material));

		Button btn_attention = ((Button) mHeaderView
				.findViewById(R.id.btn_bbslist_attention));
		btn_attention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				AnimationUtils.clickBoom(v, 300, new Runnable() {
					@Override
					public void run() {
						// When not logged in, a tap opens the login screen. Otherwise the cached
						// joined flag decides: followers get a confirm dialog to unfollow, others
						// join right away.
						if (!SapiInfoHelper.getInstance().isLogin() && null != getActivity()) {
							Intent intent = new Intent(getActivity(), LoginActivity.class);
							startActivity(intent);
						}
						else {
							if (mCircleDetailEntity.getData() != null
									&& mCircleDetailEntity.getData()
									.getHasJoined()) {
								toRemoveAttention();
							} else {
								joindCircle(mGroupId);
							}
						}
					}
				});
			}
		});
		
		// Button styling follows the cached entity's joined flag, not the data argument;
		// setAttentionState passes the cached data, so the two match.
		if (mCircleDetailEntity.getData() != null && mCircleDetailEntity.getData().getHasJoined()) {
			btn_attention.setText("已关注");
			btn_attention.setTextColor(getActivity().getResources().getColor(R.color.color_ffe5e5e5));
			btn_attention.setBackgroundResource(R.drawable.corner_rect_bg_n_gray);
		} else {
			btn_attention.setText("关注");
			btn_attention.setTextColor(getActivity().getResources().getColor(R.color.color_ff32c75c));
			btn_attention.setBackgroundResource(R.drawable.corner_rect_bg_n);
		}
		
		LinearLayout datUm = (LinearLayout) mHeaderView
				.findViewById(R.id.linearlayout_bbslist_datum);
		datUm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the doc row opens the doc list's URI through the URI center, if the
				// cached entity has one.
				if(mCircleDetailEntity != null && mCircleDetailEntity.getData() != null && mCircleDetailEntity.getData().getDocList() != null){
					String uri = mCircleDetailEntity.getData().getDocList().getUri();
					URICenterManager.instance().jumpToDestination(uri);
				}
			}
		});
		
		//网络加载图片
		BitmapUtils.instance(ZuowenApplication.instance()).display(imgview_photo,
				data.getGroupAvatarImageUrl(), new BitmapLoadCallBack<View>() {

					@Override
					public void onLoadStarted(View container, String uri,
							BitmapDisplayConfig config) {
					}

					@Override
					public void onLoadCompleted(View container, String uri,
							Bitmap bitmap, BitmapDisplayConfig config,
							BitmapLoadFrom from) {
						//加载成功
						imgview_photo.setImageBitmap(bitmap);
					}

					@Override
					public void onLoadFailed(View container, String uri,
							Drawable drawable) {
						//加载失败
						imgview_photo.setImageResource(R.drawable.avatar_default);
					}

				});

		imgview_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// to do nothing
			}
		});

		tv_groupName.setText(data.getGroupName() == null ? "" : data
				.getGroupName());
		// The count is followed by two fixed characters, and the span colors every character
		// except those two. For example, 128 members gives a 5-character string, and the span
		// covers 0 to 3, the digits "128". The discussion count below uses the same rule.
		String strMember = data.getMemberCount() + "成员";
		SpannableString msp = new SpannableString(strMember);
		msp.setSpan(new ForegroundColorSpan(0xffe35720),
				0, strMember.length() - 2,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_member.setText(msp);
		String strDisscussCount = data.getDiscussionCount() + "讨论";
		SpannableString msp1 = new SpannableString(
				strDisscussCount);
		msp1.setSpan(new ForegroundColorSpan(0xffe35720),
				0, strDisscussCount.length() - 2,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_talkNum.setText(msp1);
		tv_docInfo
				.setText(data.getDocList() != null ? (data.getDocList()
						.getLabel() == null ? "" : data.getDocList()
						.getLabel()) : "");
		datUm.setVisibility(data.getDocList() != null
				&& data.getDocList().getLabel() != null
				&& data.getDocList().getLabel().length() > 0 ? View.VISIBLE
				: View.GONE);
		datUm.setVisibility(View.GONE);//隐藏资料设置
		// The header is removed before being added again, so repeated calls on the same header
		// view do not add it twice.
		if (mPullRefreshListView.getRefreshableView().getHeaderViewsCount() > 0)
			mPullRefreshListView.getRefreshableView().removeHeaderView(
					mHeaderView);
		mPullRefreshListView.getRefreshableView().addHeaderView(mHeaderView);

	}

	/**
	 * The confirm dialog currently shown; both listeners below dismiss it through this field.
	 */
	private MyAlertDialogFragment mNewFragment;
	private DialogCancelListener cancelListener = new DialogCancelListener() {
		@Override
		public void onCancel() {
			mNewFragment.dismiss();
		}
	};

	/**
	 * Confirming closes the dialog and sends the quit request; the header changes only when the
	 * reply reaches onSuccess.
	 */
	private DialogConfirmListener confirmListener = new DialogConfirmListener() {
		@Override
		public void onConfirm() {
			mNewFragment.dismiss();

			quitCircle(mGroupId);
		}
	};

	public void toRemoveAttention() {
		mNewFragment = MyAlertDialogFragment
				.newInstance("确定不再关注吗？", R.drawable.prompt_warn,
						cancelListener, confirmListener);
		mNewFragment.show(getChildFragmentManager(), "dialog");
	}

	/**
	 * Join and quit send the single id under the array-style key "group_id_list[]".
	 */
	private void joindCircle(String groupid) {
		Map<String, String> paramHashMap = new HashMap<String, String>();
		paramHashMap.put("group_id_list[]", groupid + "");
		mBBSListModel.getDataFromServerByType(CircleDetailModel.TASK_TYPE_JOIN_CIRCLE,
				paramHashMap);
	}

	private void quitCircle(String groupid) {
		Map<String, String> paramHashMap = new HashMap<String, String>();
		paramHashMap.put("group_id_list[]", groupid + "");
		mBBSListModel.getDataFromServerByType(CircleDetailModel.TASK_TYPE_QUIT_CIRCLE,
				paramHashMap);
	}

	/**
	 * Shows the error layout and stops the spinner; used when no circle data has ever loaded.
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
	 * Hides the error layout, and when the adapter has no rows, sets the shared error/empty layout
	 * as the list's empty view.
	 */
	private void judgeShowEmptyView(){
		mError.setVisibility(View.GONE);
		if (mBBSAdapter != null && mBBSAdapter.getCount() == 0) {
			mPullRefreshListView.setEmptyView(mEmptyView);
		}
	}

	private void showLoadingView() {
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.startLoading();
		mError.setVisibility(View.GONE);
	}

	/**
	 * Holds the loaded threads in order; the last one is the paging cursor. It also handles taps
	 * on the avatar and nickname by mapping the view's tag back to a row.
	 */
	class AllBBSAdapter extends BaseAdapter implements View.OnClickListener {
		private ArrayList<List> datas = new ArrayList<List>();

		public AllBBSAdapter() {
		}

		/**
		 * Returns null when there are no rows, which makes pullUpToLoadMore send an empty "ts".
		 */
		public List getLastEntity() {
			if (datas.size() > 0) {
				return datas.get(datas.size() - 1);
			}

			return null;
		}

		/**
		 * A null list leaves the rows unchanged. The pullStyle field decides the action: a
		 * pull-down clears the rows and copies in the new ones. Otherwise the rows are appended
		 * only when pullType is 1, so a load-more reply with any other pullType changes nothing.
		 */
		public void setData(java.util.List<List> temp, int pullType) {
			if (temp == null) {
				return;
			}
			if (pullStyle == PULLDOWN_TOREFRESH) {
				datas.clear();
				datas.addAll(temp);
			} else {
				if (pullType == 1) {
					datas.addAll(temp);
				}
			}

			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions past the end return null instead of throwing.
			return datas.size() > 0 && position < datas.size() ? datas
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row view gets a ViewHolder, which is stored as the view's tag at the end of
			// this method; recycled views read it back.
			if (null == convertView) {
				convertView = mInflater.inflate(R.layout.listitem_bbs_send,
						null);
				holder = new ViewHolder();
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.textview_listitem_bbs_send_title);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.textview_listitem_bbs_send_bbsContent);
				holder.imgview_headPhoto = (NetworkImageView) convertView
						.findViewById(R.id.imgview_listitem_bbs_send_headphoto);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.textview_listitem_bbs_send_time);
				holder.tv_cmtNum = (TextView) convertView
						.findViewById(R.id.textview_listitem_bbs_send_cmtNum);
				holder.tv_nickname = (TextView) convertView
						.findViewById(R.id.textview_listitem_bbs_send_nickname);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			List entity = datas.get(position);

			java.util.List<Integer> flag = entity.getFlag();

			// Each flag code from 1 to 4 adds a two-space string, with an icon span on its first
			// character, before the title. Other codes are skipped. For example, flags [1,3] give
			// the boutique icon, then the attachment icon, then the title.
			if (null != flag && flag.size() > 0) {
				SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
				for (int i = 0; i < flag.size(); i++) {
					switch (flag.get(i)) {

					case 1:
						// 添加精品图片
						SpannableString spannableString_best = new SpannableString(
								"  ");
						// The vertical alignment literal 1 equals ImageSpan.ALIGN_BASELINE, which
						// the other cases name. When the fragment is detached, the application
						// context is used to load the icon.
						ImageSpan imageSpan_best = new ImageSpan(
								null == getActivity() ? ZuowenApplication.instance()
										.getApplicationContext()
										: getActivity(),
								R.drawable.content_boutique, 1);// 局部变量imageSpan
						spannableString_best.setSpan(imageSpan_best, 0, 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannableBuilder.append(spannableString_best);
						break;// 添加精品图片结束
					case 2:
						// 带图片
						ImageSpan imageSpan_hasImg = new ImageSpan(null == getActivity() ? ZuowenApplication.instance()
								.getApplicationContext()
								: getActivity(), R.drawable.content_picture,
								ImageSpan.ALIGN_BASELINE);

						SpannableString spannableString_hasImg = new SpannableString(
								"  ");
						spannableString_hasImg.setSpan(imageSpan_hasImg, 0, 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannableBuilder.append(spannableString_hasImg);
						break;
					case 3:
						// 带附件
						ImageSpan imageSpan_hasAttachment = new ImageSpan(null == getActivity() ? ZuowenApplication.instance()
								.getApplicationContext()
								: getActivity(),
								R.drawable.content_annex,
								ImageSpan.ALIGN_BASELINE);

						SpannableString spannableString_hasAttachement = new SpannableString(
								"  ");
						spannableString_hasAttachement.setSpan(
								imageSpan_hasAttachment, 0, 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannableBuilder.append(spannableString_hasAttachement);
						break;
					case 4:
						ImageSpan imageSpan_hasTeacherAnswer = new ImageSpan(
								null == getActivity() ? ZuowenApplication.instance()
										.getApplicationContext()
										: getActivity(),
								R.drawable.teacher_answer,
								ImageSpan.ALIGN_BASELINE);

						SpannableString spannableString_hasTeacherAnswer = new SpannableString(
								"  ");
						spannableString_hasTeacherAnswer.setSpan(
								imageSpan_hasTeacherAnswer, 0, 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannableBuilder
								.append(spannableString_hasTeacherAnswer);
						break;
					default:
						break;
					}
				}
				
				// setText followed by append keeps the icon spans and puts the plain title after
				// them.
				holder.tv_title.setText(spannableBuilder);
				holder.tv_title.append(entity.getTitle() != null ? entity
						.getTitle() : "");
			} else {
				holder.tv_title.setText(entity.getTitle() != null ? entity
						.getTitle() : "");
			}

			holder.tv_content.setText(null == entity.getSummary() ? ""
					: StringUtil.replaceSpace(entity.getSummary()));

			NetworkImageView headerImageView = holder.imgview_headPhoto;
			// The default avatar is shown until the URL loads, and when it is missing.
			NetImageEngine.getInstance().loadImage(R.drawable.avatar_default, headerImageView, entity.getAvatarImageUrl());
			
			// The row position is stored as a tag on the avatar and nickname so the shared onClick
			// below can find the row's user.
			holder.imgview_headPhoto.setTag(position);
			holder.imgview_headPhoto.setOnClickListener(this);

			holder.tv_nickname.setText(entity.getNickname() != null ? entity
					.getNickname() : "");
			holder.tv_nickname.setTag(position);
			holder.tv_nickname.setOnClickListener(this);

			holder.tv_time
					.setText(entity.getLastResponseTsShow() != null ? entity
							.getLastResponseTsShow() : "");

			holder.tv_cmtNum
					.setText(entity.getResponseCount() != null ? entity
							.getResponseCount() + "" : "");

			convertView.setTag(holder);
			return convertView;
		}

		@Override
		public void onClick(View v) {
			// Opens the profile of the tapped row's user when the position is still within the
			// rows; the click event is logged either way.
			int position = Integer.parseInt(v.getTag().toString());
			if(null != getActivity())
			{
				Intent intent = new Intent(getActivity(),
						VisitUserDetailActivity.class);// to visit other's detail user
				if (position < datas.size()) {
					intent.putExtra("user_id", datas.get(position)
							.getUserId() + "");
					getActivity().startActivity(intent);
				}
			}

			MTJUtil.MTJClick("circle_otherinfo_click_v5");
		}

		class ViewHolder {
			TextView tv_title;
			TextView tv_content;
			NetworkImageView imgview_headPhoto;
			TextView tv_time;
			TextView tv_cmtNum;
			TextView tv_nickname;
		}
	}

	/**
	 * Handles three result types. A CircleDetailEntity with data updates the paging state and the
	 * list. A Result_Entity or PostCommonResult with a status is a join or quit reply: it shows
	 * the server message and toggles the cached follow state. All types then run the error check
	 * and close the refresh indicator.
	 */
	@Override
	public void onSuccess(int statusCode, Object result) {
		mLoadingMore = false;
		// The entity is ignored once the fragment has been detached, so no views are touched after
		// that point.
		if (null != result && result instanceof CircleDetailEntity
				&& ((CircleDetailEntity) result).getData() != null && null != getActivity()) {
			mCircleDetailEntity = (CircleDetailEntity) result;
			has_more = mCircleDetailEntity.getData().getDiscussionList().getHasMore();
			initValues((CircleDetailEntity) result);
			java.util.List<List> list = mCircleDetailEntity.getData().getDiscussionList().getList();
			// After a load-more that returned rows, the list scrolls 80 pixels over 200 ms to
			// reveal the new rows.
			if(list != null && list.size() > 0 && pullStyle == 1)
				mPullRefreshListView.getRefreshableView().smoothScrollBy(80, 200);
			
			// With nothing more to load, only pull-down is allowed; otherwise pull-up is enabled
			// again.
			if(!has_more){
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			hideLoadingView();
		} else if (null != result && result instanceof Result_Entity
				&& null != ((Result_Entity) result).getStatus()) {
			ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
			toast.setView(mInflater, R.drawable.prompt_correct,
					((Result_Entity) result).getStatus().getMsg().toString());
			toast.show(0);
			setAttentionState();
		} else if (null != result && result instanceof PostCommonResult
				&& null != ((PostCommonResult) result).getStatus()) {
			ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
			toast.setView(mInflater, R.drawable.prompt_correct,
					((PostCommonResult) result).getStatus().getMsg().toString());
			toast.show(0);
			setAttentionState();
		}
		// The error layout depends only on whether a circle with a group id has ever been cached,
		// so a failed later request leaves loaded content visible.
		judgeNeedShowError();
	
		if (null != mPullRefreshListView)
			mPullRefreshListView.onRefreshComplete();
	}

	private void judgeNeedShowError() {
		if (mCircleDetailEntity != null && mCircleDetailEntity.getData() != null && mCircleDetailEntity.getData().getGroupId() != null) {
			hideLoadingView();
		} else {
			hideLoadingShowError();
		}
	}

	/**
	 * Shows any failure payload as a toast and releases the load-more guard. The error layout
	 * appears only when no circle data has been cached yet.
	 */
	@Override
	public void onFail(int requestType, int statusCode, Object result) {
		mLoadingMore = false;

		if (null != result) {
			ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
			toast.setView(mInflater, R.drawable.prompt_error, result.toString());
			toast.show(0);
		}
		judgeNeedShowError();

		if (null != mPullRefreshListView)
			mPullRefreshListView.onRefreshComplete();
	}

	/**
	 * Updates the cached entity locally instead of refetching. A joined circle becomes not joined
	 * with one member fewer, and otherwise the reverse; for example, 10 members drop to 9 after
	 * quitting. It then redraws the header, and does nothing before the header exists.
	 */
	private void setAttentionState() {
		if (mHeaderView != null) {
			Data data = mCircleDetailEntity.getData();
			if (data != null && data.getHasJoined()) {
				data.setHasJoined(false);
				data.setMemberCount(data.getMemberCount() - 1);
				initGroupValues(mCircleDetailEntity.getData());
			} else {
				data.setMemberCount(data.getMemberCount() + 1);
				mCircleDetailEntity.getData().setHasJoined(true);
				initGroupValues(mCircleDetailEntity.getData());
			}
		}
	}
}
