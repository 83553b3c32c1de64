/*
 * Shows another user's profile page to a visitor: nickname, location and grade, avatar, teacher
 * badge, up to four joined-group icons, and a pull-to-refresh list of that user's discussion
 * posts. The user id arrives as the "user_id" intent extra, and initView builds the views and
 * starts a pull-down request. The activity passes itself to VisitorInfoModel and implements
 * IBaseCallback, so onSuccess and onFail handle the entities that the two request types return. A
 * pull-down fetches the profile together with its posts and replaces the list, while a pull-up
 * fetches the next page of posts only and appends it. The pullStyle, mPageNum and has_more fields
 * carry state from the request methods to the callbacks, and BBSAdapter draws each post row.
 */
package com.baidu.zuowen.ui.user.visitor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.commonx.base.BitmapUtils;
import com.baidu.commonx.base.bitmap.BitmapDisplayConfig;
import com.baidu.commonx.base.bitmap.callback.BitmapLoadCallBack;
import com.baidu.commonx.base.bitmap.callback.BitmapLoadFrom;
import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.base.SlidingBackAcitivity;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshBase;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshBase.Mode;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshListView;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;
import com.baidu.commonx.util.StringUtil;
import com.baidu.zuowen.ui.circle.bbs.BBSDetailActivity;
import com.baidu.zuowen.ui.user.group.UserGroupActivity;
import com.baidu.zuowen.ui.user.visitor.data.sendbbs.VisitorSendBBSEntity;
import com.baidu.zuowen.ui.user.visitor.data.visitorinfo.Data;
import com.baidu.zuowen.ui.user.visitor.data.visitorinfo.JoinedGroup;
import com.baidu.zuowen.ui.user.visitor.data.visitorinfo.MyDiscussion;
import com.baidu.zuowen.ui.user.visitor.data.visitorinfo.VisitUserInfoEntity;
import com.baidu.zuowen.utils.CommonUtils;
import com.baidu.zuowen.widget.LoadingView;
import com.baidu.zuowen.widget.PullRefreshListView;
import com.baidu.zuowen.widget.ToastInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**访客版 用户详情
 * 
 *
 */
public class VisitUserDetailActivity extends SlidingBackAcitivity implements OnClickListener,IBaseCallback {
	private TextView mTv_Title;
	private RelativeLayout mError;
	private LoadingView mLoadingView;
	private ImageView mImageView_more,mHeadImageView,mImageView_identify;
	private TextView mTv_nickName,mTv_location_grade,mTv_bbsNum;
	private PullToRefreshListView mPullToRefreshListView;
	private View mEmptyView;
	private Button mBtn_sendMsg;
	private BBSAdapter mAdapter;
	/**
	 * Built in initView before the first request; both pullDownToRefresh and pullUpToLoadMore send
	 * their requests through it.
	 */
	private VisitorInfoModel mVisitorInfoModel;//访客用户model
	/**
	 * Starts empty and is replaced only by a non-empty "user_id" extra; every request and the
	 * group page intent send this value.
	 */
	private String mUserId = "";//用户id
	/**
	 * Set by the request methods just before each request and read later in onSuccess, onFail and
	 * BBSAdapter.setData, so it must describe the request still in flight when the reply arrives.
	 */
	private int pullStyle = 0;// 上拉下拉标示
	private static final int PULLDOWN_TOREFRESH = 0;// 下拉刷新，数据顶替
	private static final int PULLUP_TOLOADMORE = 1;// 上拉加载,数据添加
	/**
	 * Page of posts most recently loaded: a profile reply resets it to 1, a post-page reply
	 * overwrites it with the server's page, and a failed pull-up rolls it back by one.
	 */
	private int mPageNum = 1;// 当前页号
	/**
	 * Starts false, so a pull-up before any reply arrives only shows the last-page toast; each
	 * successful reply overwrites it from the server's has_more flag.
	 */
	private boolean has_more = false;// 是否有更多数据

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Reads the user id, wires the title bar, error panel, header fields and post list, then shows
	 * the loading view and starts the first pull-down request; the request is sent last so that
	 * every view the callbacks touch already exists.
	 */
	@Override
	protected void initView() {
		super.initView();
		
		//user_id
		try{
			// An empty or missing id calls finish(), which only marks the activity to close, so
			// setup below still runs with mUserId left as the empty string.
			String userid = getIntent().getStringExtra("user_id");
			if(!TextUtils.isEmpty(userid)){
				this.mUserId = userid;
			} else {
				finish();
			}
		}catch(Throwable e){
			
		}
		
		mVisitorInfoModel = new VisitorInfoModel(this);
		//titlebar
		View titlebar = findViewById(R.id.layout_otherUserInfo_titlebar);
		View more = titlebar.findViewById(R.id.textview_titlebar_more);
		more.setVisibility(View.GONE);
		View back = titlebar.findViewById(R.id.imgview_titlebar_back);
		back.setOnClickListener(this);
		mTv_Title = (TextView)titlebar.findViewById(R.id.textview_titlebar_title);
		mTv_Title.setText("ta的主页");
		
		mLoadingView = (LoadingView)findViewById(R.id.loadingview_otherUserInfo_listview);
		//errorView
		mError = (RelativeLayout)findViewById(R.id.relativelayout_otherUserInfo_error);
		// The retry button updates the error text and repeats the pull-down request without
		// showing the loading view again; the other control opens the system Settings screen so
		// the user can check the network.
		if(mError!=null){
			final TextView mEmptyTextView = (TextView)mError.findViewById(R.id.empty_view_divider_id);
			Button mEmptyRefresh = (Button)mError.findViewById(R.id.empty_view_refresh_id);	
			mEmptyRefresh.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mEmptyTextView.setText(CommonUtils.getErrorTipStr());
					pullDownToRefresh();
				}
			});
			TextView mEmptySet = (TextView)mError.findViewById(R.id.empty_view_setting_network_id);
			mEmptySet.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(android.provider.Settings.ACTION_SETTINGS);
					startActivity(intent);
				}
			});
		}
		
		//->head
		mHeadImageView = (ImageView)findViewById(R.id.imgview_otherUserInfo_headphoto);
		// Default avatar stays until the profile reply loads the real image in initUserBaseInfo.
		mHeadImageView.setImageResource(R.drawable.avatar_default);
		//身份标识
		mImageView_identify = (ImageView)findViewById(R.id.imgview_otherUserInfo_vip);
		mTv_nickName = (TextView)findViewById(R.id.textview_otherUserInfo_nickname);
		mTv_location_grade = (TextView)findViewById(R.id.textview_otherUserInfo_location_grade);
		mTv_bbsNum = (TextView)findViewById(R.id.textview_otherUserInfo_bbsNum);
		mBtn_sendMsg = (Button)findViewById(R.id.btn_otherUserInfo_sendMsg);
		mImageView_more = (ImageView)findViewById(R.id.imageview_otherUserInfo_more);
		
		mAdapter = new BBSAdapter();
		//BBstabs
		mPullToRefreshListView = (PullRefreshListView)findViewById(R.id.listview_otherUserInfo);
		// The header is added before the adapter is set on the list; ListView then wraps the
		// adapter, so positions in the click listener below count the header row too.
		View headerView = LayoutInflater.from(ZuowenApplication.instance()).inflate(R.layout.layout_listheader, null);
		mPullToRefreshListView.getRefreshableView().addHeaderView(headerView);
		// Labels, refresh listener and empty view are set here, after the header and before the
		// adapter.
		setCommon();
		ListView mListview = mPullToRefreshListView.getRefreshableView();
		mListview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(VisitUserDetailActivity.this,BBSDetailActivity.class);
				// parent.getAdapter() is the wrapping adapter, so a header row returns a non-post
				// object and is filtered out by the instanceof check below; only post rows open
				// the detail page.
				Object entity = parent.getAdapter().getItem(position);
				if(entity!=null && entity instanceof MyDiscussion){//只响应MyDiscussion
					// The discussion id is sent as a string under "bbsid", built by string
					// concatenation.
					intent.putExtra("bbsid",""+((MyDiscussion)entity).getDiscussionId());//将bbsid传递到bbs详情页面
					VisitUserDetailActivity.this.startActivity(intent);
				}
				
			}
		});
		mListview.setAdapter(mAdapter);
		
		//set listener
		mBtn_sendMsg.setOnClickListener(this);
		
		// Loading view is shown first; hideLoadingView or hideLoadingShowError hides it again once
		// a callback runs.
		showLoadingView();
		pullDownToRefresh();
	}
	
	/**
	 * Configures both ends of the list: getLoadingLayoutProxy(true, false) holds the pull-down
	 * header labels and (false, true) holds the pull-up footer labels; pulling down calls
	 * pullDownToRefresh and pulling up calls pullUpToLoadMore.
	 */
	private void setCommon() {
		// Both directions are enabled at the start; onSuccess later narrows this to
		// PULL_FROM_START once has_more is false.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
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
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载");
		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载");
		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("放开加载");
		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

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
		
		// The empty view is inflated once and kept in mEmptyView so judgeShowEmptyView can attach
		// it again later.
		mEmptyView = View.inflate(this, R.layout.layout_empty_view, null);
		mPullToRefreshListView.setEmptyView(mEmptyView);

	}
	
	/**
	 * 下拉刷新
	 */
	private void pullDownToRefresh() {
		// Marks the reply as a replace, so the adapter clears its list and the page counter goes
		// back to 1 in onSuccess.
		pullStyle = PULLDOWN_TOREFRESH;
		HashMap<String, String> paramHashMap = new HashMap<String, String>();
		paramHashMap.put("user_id", mUserId);
		// Only user_id is sent; the profile request has no page parameter.
		mVisitorInfoModel.getDataFromServerByType(VisitorInfoModel.TYPE_GET_VISITORINFO,paramHashMap);
		@SuppressWarnings("unused")
		long lastRefreshTime = AppPreferenceHelper.getInstance(
				ZuowenApplication.instance()).getLong(getClass().getName(),
				System.currentTimeMillis());

	}

	/**
	 * 上拉加载更多
	 */
	private void pullUpToLoadMore() {
		// With no more pages, no request is sent and the refresh animation is ended at once so the
		// footer does not stay in its loading state.
		if(!has_more){
			ToastInfo toast = ToastInfo.getInstance(VisitUserDetailActivity.this);
			toast.setView(getLayoutInflater(),R.drawable.prompt_warn,"已经是最后一页了");
			toast.show(0);
			if (mPullToRefreshListView != null) {
				mPullToRefreshListView.onRefreshComplete();
			}
		} else {
			// Marks the reply as an append, so the adapter adds the new posts after the existing
			// ones.
			pullStyle = PULLUP_TOLOADMORE;
			HashMap<String, String> paramHashMap = new HashMap<String, String>();
			paramHashMap.put("user_id", mUserId);
			// The counter is raised before the request; e.g. from page 1 the request asks for page
			// 2, and onFail or an empty post reply drops it back to 1 so the next pull asks for
			// page 2 again.
			mPageNum += 1;
			paramHashMap.put("page", "" + mPageNum);
			mVisitorInfoModel.getDataFromServerByType(VisitorInfoModel.TYPE_GET_SENDBBS, paramHashMap);
		}

	}
	/**隐藏加载界面显示错误*/
	private void hideLoadingShowError(){
		// Used by every failing path; the error panel replaces the loading view but the list keeps
		// whatever rows it already held.
		mError.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
		mLoadingView.stopLoading();
	}
	/**隐藏加载界面*/
	private void hideLoadingView(){
		// Used by both successful reply branches in onSuccess.
		mLoadingView.setVisibility(View.GONE);
		mLoadingView.stopLoading();
		judgeShowEmptyView();
	}
	/**隐藏错误显示empty*/
	private void judgeShowEmptyView(){
		// The error panel is hidden in all cases; the empty view is attached only when the adapter
		// holds no posts.
		mError.setVisibility(View.GONE);//显示empty view 隐藏错误信息
		if(mAdapter!=null && mAdapter.getCount()==0){
			mPullToRefreshListView.setEmptyView(mEmptyView);
		}
	}
	/**显示loading view*/
	private void showLoadingView(){
		// Shows the spinner and hides any earlier error panel.
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.startLoading();
		mError.setVisibility(View.GONE);
	}
	
	/**刷新界面*/
	private void refreshData(VisitUserInfoEntity mVisitUserInfoEntity) {

		// 显示用户信息
		initUserBaseInfo(mVisitUserInfoEntity);
		//bbs 列表
		if(mVisitUserInfoEntity!=null && mVisitUserInfoEntity.getData()!=null){
			// Profile replies pass the current pullStyle, which pullDownToRefresh set to
			// PULLDOWN_TOREFRESH, so the list is replaced rather than extended.
			mAdapter.setData(mVisitUserInfoEntity.getData().getMyDiscussions(), pullStyle);
		}
	}
	/** 初始化用户基础信息*/
	private void initUserBaseInfo(VisitUserInfoEntity entity) {
		// Fills the header fields only when the reply has data; null text fields fall back to the
		// empty string, so nothing in the header reads "null".
		if(entity !=null && entity.getData()!= null){
			mTv_Title.setText(entity.getData().getNickname()!=null ? entity.getData().getNickname() :"");
			mTv_nickName.setText(entity.getData().getNickname()!= null ?entity.getData().getNickname() :"");
			// A null teacher flag counts as false, and the flag controls both the badge and the
			// send-message button, so only teachers show either.
			mImageView_identify.setVisibility(entity.getData().getIsTeacher()!=null && entity.getData().getIsTeacher().booleanValue() ? View.VISIBLE : View.GONE);
			mBtn_sendMsg.setVisibility(entity.getData().getIsTeacher()!=null && entity.getData().getIsTeacher().booleanValue() ? View.VISIBLE : View.GONE);
			String location = entity.getData().getLocationLabel()!=null ? entity.getData().getLocationLabel() : "";
			String grade =entity.getData().getGradeLabel()!=null? entity.getData().getGradeLabel() :"";
			// Location and grade are joined with three spaces; when either is missing that side is
			// empty and the spaces remain.
			mTv_location_grade.setText(location +  "   " + grade);
			mTv_bbsNum.setText(""+entity.getData().getDiscussion_count());
			// The avatar loader shows the default image while loading and on failure, and sets the
			// bitmap only on success.
			BitmapUtils.instance(ZuowenApplication.instance()).display(mHeadImageView,entity.getData().getAvatarImageUrl(), new BitmapLoadCallBack<View>() {
				
				@Override
				public void onLoadStarted(View container, String uri, BitmapDisplayConfig config) {
					mHeadImageView.setImageResource(R.drawable.avatar_default);
				}
				
				@Override
				public void onLoadFailed(View container, String uri, Drawable drawable) {
					mHeadImageView.setImageResource(R.drawable.avatar_default);
				}
				
				@Override
				public void onLoadCompleted(View container, String uri, Bitmap bitmap,BitmapDisplayConfig config, BitmapLoadFrom from) {
					mHeadImageView.setImageBitmap(bitmap);
				}
			});
			
			// Group icons are filled only when the reply has data, inside the same null check as
			// the fields above.
			initTabs(entity);
		}
	
		
	}
	/**tabs赋值*/
	private void initTabs(VisitUserInfoEntity entity){
		// Shows icons for at most the first four joined groups, one fixed ImageView per slot; e.g.
		// with 6 groups the first 4 icons appear and the more arrow is visible, with 0 groups no
		// icon is set and the arrow is INVISIBLE.
		int tabCount = 0;
		if(entity!=null && entity.getData()!=null){
			final Data data = entity.getData();
			tabCount = data.getJoinedGroups() !=null ? data.getJoinedGroups().size() :0;
			// The whole row gets the click listener, so a tap anywhere in it reaches onClick and
			// opens the group list.
			findViewById(R.id.relativelayout_otherUserInfo_groupfav).setOnClickListener(this);//点击填充整行
			mImageView_more.setVisibility(tabCount>0 ?  View.VISIBLE : View.INVISIBLE);//开启more
			for(int i = 0;(i<tabCount && i<4);i++){
				JoinedGroup group = data.getJoinedGroups().get(i);
				// A null group leaves its slot unchanged, so its icon keeps whatever visibility
				// and image the layout gave it.
				if(group!=null){
					final String iconUrl = group.getGroupAvatarImageUrl();
					// Each slot follows the same steps: make the ImageView visible, show a
					// placeholder while loading and the default avatar on failure, then tag the
					// view with the group id.
					switch (i) {
					case 0:
						final ImageView imgView1 = (ImageView)findViewById(R.id.imgview_otherUserInfo_first);
						imgView1.setVisibility(View.VISIBLE);
						BitmapUtils.instance(ZuowenApplication.instance()).display(imgView1,iconUrl, new BitmapLoadCallBack<View>() {
							
							@Override
							public void onLoadStarted(View container, String uri, BitmapDisplayConfig config) {
								imgView1.setImageResource(R.drawable.circle_brife_iv);
							}
							
							@Override
							public void onLoadFailed(View container, String uri, Drawable drawable) {
								imgView1.setImageResource(R.drawable.avatar_default);
							}
							
							@Override
							public void onLoadCompleted(View container, String uri, Bitmap bitmap,BitmapDisplayConfig config, BitmapLoadFrom from) {
								imgView1.setImageBitmap(bitmap);
							}
						});
						imgView1.setTag(data.getJoinedGroups().get(i).getGroupId());
						break;
					case 1:
						final ImageView imgView2 = (ImageView)findViewById(R.id.imgview_otherUserInfo_second);
						imgView2.setVisibility(View.VISIBLE);
						BitmapUtils.instance(ZuowenApplication.instance()).display(imgView2,iconUrl, new BitmapLoadCallBack<View>() {
							
							@Override
							public void onLoadStarted(View container, String uri, BitmapDisplayConfig config) {
								imgView2.setImageResource(R.drawable.circle_brife_iv);
							}
							
							@Override
							public void onLoadFailed(View container, String uri, Drawable drawable) {
								imgView2.setImageResource(R.drawable.avatar_default);
							}
							
							@Override
							public void onLoadCompleted(View container, String uri, Bitmap bitmap,BitmapDisplayConfig config, BitmapLoadFrom from) {
								imgView2.setImageBitmap(bitmap);
							}
						});
						imgView2.setTag(data.getJoinedGroups().get(i).getGroupId());
						break;
					case 2:
						final ImageView imgView3 = (ImageView)findViewById(R.id.imgview_otherUserInfo_third);
						imgView3.setVisibility(View.VISIBLE);
						BitmapUtils.instance(ZuowenApplication.instance()).display(imgView3,iconUrl, new BitmapLoadCallBack<View>() {
							
							@Override
							public void onLoadStarted(View container, String uri, BitmapDisplayConfig config) {
								imgView3.setImageResource(R.drawable.circle_brife_iv);
							}
							
							@Override
							public void onLoadFailed(View container, String uri, Drawable drawable) {
								imgView3.setImageResource(R.drawable.avatar_default);
							}
							
							@Override
							public void onLoadCompleted(View container, String uri, Bitmap bitmap,BitmapDisplayConfig config, BitmapLoadFrom from) {
								imgView3.setImageBitmap(bitmap);
							}
						});
						imgView3.setTag(data.getJoinedGroups().get(i).getGroupId());
						break;
					case 3:
						final ImageView imgView4 = (ImageView)findViewById(R.id.imgview_otherUserInfo_fourth);
						imgView4.setVisibility(View.VISIBLE);
						BitmapUtils.instance(ZuowenApplication.instance()).display(imgView4,iconUrl, new BitmapLoadCallBack<View>() {
							
							@Override
							public void onLoadStarted(View container, String uri, BitmapDisplayConfig config) {
								imgView4.setImageResource(R.drawable.circle_brife_iv);
							}
							
							@Override
							public void onLoadFailed(View container, String uri, Drawable drawable) {
								imgView4.setImageResource(R.drawable.avatar_default);
							}
							
							@Override
							public void onLoadCompleted(View container, String uri, Bitmap bitmap,BitmapDisplayConfig config, BitmapLoadFrom from) {
								imgView4.setImageBitmap(bitmap);
							}
						});
						imgView4.setTag(data.getJoinedGroups().get(i).getGroupId());
						break;

					default:
						break;
					}
				}
			}
		}else{
			mImageView_more.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * The back arrow closes the page; the group row, the more arrow and the four icon ids all open
	 * UserGroupActivity with the same user_id, so the icon tapped does not choose a group.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgview_titlebar_back:
			finish();
			break;
		case R.id.relativelayout_otherUserInfo_groupfav:
		case R.id.imageview_otherUserInfo_more:
		case R.id.imgview_otherUserInfo_first:
		case R.id.imgview_otherUserInfo_second:
		case R.id.imgview_otherUserInfo_third:
		case R.id.imgview_otherUserInfo_fourth:
			Intent intent = new Intent(this,UserGroupActivity.class);
			intent.putExtra("user_id", mUserId);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected int getLayoutById() {
		return R.layout.activity_other_userinfo;
	}
	/**
	 * Handles both reply types: a post-page entity is appended or replaced by pullStyle, a profile
	 * entity refreshes header and list, and anything else, including a null result or an entity
	 * without data, shows the error panel.
	 */
	@Override
	public void onSuccess(int statusCode, Object result) {
		if(result != null && result instanceof VisitorSendBBSEntity && ((VisitorSendBBSEntity) result).getData()!=null){//bbs
			List<MyDiscussion> list = ((VisitorSendBBSEntity) result).getData().getList();
			// The server decides both has_more and the page number, so mPageNum follows the server
			// even if it differs from the requested page.
			has_more = ((VisitorSendBBSEntity) result).getData().getHas_more();
			mPageNum = ((VisitorSendBBSEntity) result).getData().getPage();
			mAdapter.setData(list, pullStyle);
			// After a non-empty append the list scrolls down 80 pixels over 200 ms so the newly
			// added rows begin to come into view.
			if(list!=null && list.size()>0 && pullStyle==PULLUP_TOLOADMORE){
				mPullToRefreshListView.getRefreshableView().smoothScrollBy(80, 200);
			}
			
			// Turning off pull-up once has_more is false stops further load-more gestures; a later
			// reply with more pages turns it back on.
			if (!has_more) {
				mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
			} else {
				mPullToRefreshListView.setMode(Mode.BOTH);
			}
			// Stores the current time in preferences under this class's name as the time of the
			// last successful post load.
			AppPreferenceHelper.getInstance(
					ZuowenApplication.instance()).putLong(
					getClass().getName(),System.currentTimeMillis());
			hideLoadingView();
			
		} else if(result instanceof VisitUserInfoEntity && ((VisitUserInfoEntity)result).getData()!=null){// 兼顾用户信息和data列表
			refreshData((VisitUserInfoEntity)result);
			has_more = ((VisitUserInfoEntity) result).getData()
					.getHas_more();
			// A profile reply always holds the first page, so the counter is reset regardless of
			// its previous value.
			mPageNum=1;	
			if (!has_more) {
				mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
			} else {
				mPullToRefreshListView.setMode(Mode.BOTH);
			}
			hideLoadingView();
			
		} else {
			// A post-page reply without data undoes the increment made in pullUpToLoadMore so the
			// same page can be requested again.
			if (result instanceof VisitorSendBBSEntity) {
				mPageNum -= 1;
			}
			hideLoadingShowError();
		}
		// Runs after every branch so the pull header or footer always leaves its refreshing state.
		if (mPullToRefreshListView != null) {
			mPullToRefreshListView.onRefreshComplete();
			mPullToRefreshListView.getRefreshableView().scrollBy(0, -1);
		}
	}

	/**
	 * Shows the result text as an error toast when a result is given, rolls back the page counter
	 * for a failed pull-up, then shows the error panel and ends the refresh animation.
	 */
	@Override
	public void onFail(int requstType, int statusCode, Object result) {
		if (result != null) {
			ToastInfo toast = ToastInfo
					.getInstance(VisitUserDetailActivity.this);
			toast.setView(getLayoutInflater(), R.drawable.prompt_error, result
					.toString());
			toast.show(0);
		}
		// Only a pull-up raised the counter, so only a pull-up is rolled back; a failed pull-down
		// leaves it unchanged.
		if (pullStyle == PULLUP_TOLOADMORE) {
			mPageNum -= 1;
		}
		hideLoadingShowError();
		if (mPullToRefreshListView != null) {
			mPullToRefreshListView.onRefreshComplete();
		}
	}
	
	/***bbs适配器*/
	class BBSAdapter extends BaseAdapter{
		/**
		 * Backing list for the post rows; it starts empty and is never null, so getCount is 0
		 * before any reply.
		 */
		private List<MyDiscussion> myDiscussions = new ArrayList<MyDiscussion>();
		
		/**
		 * A null list leaves the data and the view unchanged; PULLDOWN_TOREFRESH replaces all
		 * rows, PULLUP_TOLOADMORE appends, and any other style changes nothing but still refreshes
		 * the view.
		 */
		public void setData(List<MyDiscussion> list, int pullStyle) {
			if (list != null) {
				if (pullStyle == PULLDOWN_TOREFRESH) {// 下拉刷新
					// 清除当前集合,将新的数据集合添加到当前集合
					myDiscussions.clear();
					myDiscussions.addAll(list);
				} else if (pullStyle == PULLUP_TOLOADMORE) {// 上拉加载,把新的数据集合添加到当前集合
					myDiscussions.addAll(list);
				}
				notifyDataSetChanged();
			}
		}
		
		
		@Override
		public int getCount() {
			return myDiscussions.size();
		}

		/**
		 * Returns null for a position outside the list instead of throwing, which the item click
		 * listener's null check relies on.
		 */
		@Override
		public Object getItem(int position) {
			return myDiscussions.size()>0 && position<myDiscussions.size() ?myDiscussions.get(position)  : null ;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the row view and its ViewHolder when Android passes one back; otherwise inflates
		 * the post row and caches its child views in the tag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.listitem_bbs_send, null);
				//init listitem
				holder.tv_title = (TextView)convertView.findViewById(R.id.textview_listitem_bbs_send_title);
				holder.imgview_headPhoto = (ImageView)convertView.findViewById(R.id.imgview_listitem_bbs_send_headphoto);
				holder.tv_content = (TextView)convertView.findViewById(R.id.textview_listitem_bbs_send_bbsContent);
				holder.tv_nickname = (TextView)convertView.findViewById(R.id.textview_listitem_bbs_send_nickname);
				holder.tv_time = (TextView)convertView.findViewById(R.id.textview_listitem_bbs_send_time);
				holder.tv_cmtNum = (TextView)convertView.findViewById(R.id.textview_listitem_bbs_send_cmtNum);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			MyDiscussion entity = myDiscussions.get(position);
			// Each known flag value from 1 to 4 adds one icon in front of the title, in list
			// order; other values are skipped.
			List<Integer> flag = entity.getFlag();
			//set data
			SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
			if(flag!=null && flag.size()>0 ){
				for(int i=0;i<flag.size();i++){
					switch (flag.get(i)) {
					case 1://精华
						// The span covers only the first of the two spaces, so each icon is
						// followed by a one-space gap; e.g. flags [1, 2] give four characters
						// holding two icons, then the title.
						SpannableString spannableString_best = new SpannableString("  ");
						ImageSpan imageSpan_best = new ImageSpan(ZuowenApplication.instance().getApplicationContext(),R.drawable.content_boutique,DynamicDrawableSpan.ALIGN_BASELINE);
						spannableString_best.setSpan(imageSpan_best, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannableBuilder.append(spannableString_best);
						break;
					case 2://图片
						ImageSpan imageSpan_hasImg = new ImageSpan(ZuowenApplication.instance().getApplicationContext(),R.drawable.content_picture,DynamicDrawableSpan.ALIGN_BASELINE);
						SpannableString spannableString_hasImg = new SpannableString(" " + " ");
						spannableString_hasImg.setSpan(imageSpan_hasImg, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannableBuilder.append(spannableString_hasImg);
						break;
					case 3://附件
						ImageSpan imageSpan_hasAttachment = new ImageSpan(ZuowenApplication.instance().getApplicationContext(),R.drawable.content_annex,DynamicDrawableSpan.ALIGN_BASELINE);
						SpannableString spannableString_hasAttachement = new SpannableString(" " + " ");
						spannableString_hasAttachement.setSpan(imageSpan_hasAttachment, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannableBuilder.append(spannableString_hasAttachement);
						break;
					case 4://老师回复
						ImageSpan imageSpan_hasTeacherAnswer = new ImageSpan(ZuowenApplication.instance().getApplicationContext(),R.drawable.teacher_answer,DynamicDrawableSpan.ALIGN_BASELINE);
						SpannableString spannableString_hasTeacherAnswer = new SpannableString(" " + " ");
						spannableString_hasTeacherAnswer.setSpan(imageSpan_hasTeacherAnswer, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannableBuilder.append(spannableString_hasTeacherAnswer);
						break;
					default:
						break;
					}
				}
				holder.tv_title.setText(spannableBuilder);
				holder.tv_title.append(entity.getTitle() != null ? entity.getTitle() : "");
			} else{
				holder.tv_title.setText(entity.getTitle() != null ? entity.getTitle() : "");
			}
			holder.tv_title.setText(spannableBuilder);
			holder.tv_title.append(entity.getTitle() != null ? entity.getTitle() : "");
			// The summary passes through StringUtil.replaceSpace before it is shown; a null
			// summary shows as empty text.
			holder.tv_content.setText(entity.getSummary() != null ? StringUtil.replaceSpace(entity.getSummary()) : "");
			final ImageView imageView = holder.imgview_headPhoto;
			// The row avatar shows the default image while loading and on failure; since rows are
			// reused, the placeholder replaces an image left over from a previous post.
			BitmapUtils.instance(ZuowenApplication.instance()).display(imageView, entity.getAvatarImageUrl(), new BitmapLoadCallBack<View>() {
				@Override
				public void onLoadCompleted(View container, String uri, Bitmap bitmap,
						BitmapDisplayConfig config, BitmapLoadFrom from) {
					imageView.setImageBitmap(bitmap);
				}
				@Override
				public void onLoadFailed(View container, String uri, Drawable drawable) {
					imageView.setImageResource(R.drawable.avatar_default);
				}
				@Override
				public void onLoadStarted(View container, String uri,
						BitmapDisplayConfig config) {
					imageView.setImageResource(R.drawable.avatar_default);
				}
			});
			holder.tv_nickname.setText(entity.getNickname() != null ? entity.getNickname() : "");
			// A verified user gets a small badge drawn to the right of the nickname; the else
			// branch clears it so a reused row does not keep the badge.
			if(entity.getIsVerified()!=null && entity.getIsVerified().booleanValue()){//老师
				holder.tv_nickname.setCompoundDrawablesWithIntrinsicBounds(null, null, ZuowenApplication.instance().getResources().getDrawable(R.drawable.vip_small),null);
				holder.tv_nickname.setCompoundDrawablePadding(12);
			} else {
				holder.tv_nickname.setCompoundDrawablesWithIntrinsicBounds(null, null, null,null);
			}
			// Only a positive timestamp is formatted; zero or a negative value shows an empty
			// time.
			holder.tv_time.setText(
					entity.getCreateTs().doubleValue() > 0 ? CommonUtils.formatPretty(entity.getCreateTs().longValue()) : "");
			holder.tv_cmtNum.setText(""+entity.getResponseCount());
			return convertView;
		}
		
		
		
		/**
		 * Holds the child views of one row so getView looks them up only once per inflated row.
		 */
		class ViewHolder{

			TextView tv_title;
			/**头像*/
			ImageView imgview_headPhoto;
			TextView tv_content;
			TextView tv_nickname;
			TextView tv_time;
			TextView tv_cmtNum;
		}
	}
	
	/**group点击**/
	private class GroupOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			@SuppressWarnings("unused")
			int index = (Integer)((RelativeLayout)v).getChildAt(0).getTag();
		}
		
	}
}
