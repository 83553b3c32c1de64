/*
 * Shows a paginated list of the circles followed by the user whose id arrives in the "user_id"
 * extra, requested through MyGroupModel. Replies come back through onSuccess and onFail.
 * pullStyle, set just before each list request, decides whether the reply replaces or extends the
 * adapter's rows. When the id is the logged-in user's own, rows show a followed badge; tapping it
 * stores the row index in the adapter, asks for confirmation, sends an unfollow request and drops
 * the row locally. The title-bar add button on the own-list view plays a rotation and then opens
 * the circle list.
 */
package com.baidu.zuowen.ui.user.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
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
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshListView;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;
import com.baidu.zuowen.ui.circle.circlelist.CircleListActivity;
import com.baidu.zuowen.ui.user.data.collect.delete.DELETE_Entity;
import com.baidu.zuowen.ui.user.data.mygroup.List;
import com.baidu.zuowen.ui.user.data.mygroup.MYGROUPEntity;
import com.baidu.zuowen.ui.user.visitor.model.MyGroupModel;
import com.baidu.zuowen.utils.AnimationUtils;
import com.baidu.zuowen.utils.CommonUtils;
import com.baidu.zuowen.widget.DialogCancelListener;
import com.baidu.zuowen.widget.DialogConfirmListener;
import com.baidu.zuowen.widget.LoadingView;
import com.baidu.zuowen.widget.MyAlertDialogFragment;
import com.baidu.zuowen.widget.ToastInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * @description ta的圈子/我的圈子
 */
public class UserGroupActivity extends SlidingBackAcitivity implements
		View.OnClickListener,IBaseCallback {

	//通讯使用
	private MyGroupModel mMyGroupModel;
	//Loadingview
	private LoadingView mLoadingView = null;
	//错误view
	private RelativeLayout mError;
	//刷新列表
	private GroupAdapter mAdapter;
	//刷新
	private PullToRefreshListView mPullToRefreshListView;
	//emptyView
	private View mEmptyView;
	//刷新类型，0为刷新，1为加载
	private int pullStyle = PULLDOWN_TOREFRESH;
	// 下拉刷新（从头开始）
	public static final int PULLDOWN_TOREFRESH = 0;
	// 上拉加载更多
	public static final int PULLUP_TOLOADMORE = 1;
	//用户ID
	private String mUserId="";
	//当前页码
	private int mPageNum=1;
	//是否有下一页标志
	private boolean has_more=false;
	/**
	 * Dialog from the latest toRemoveAttention call; both dialog listeners dismiss this instance,
	 * so they rely on it having been shown first.
	 */
	private MyAlertDialogFragment mNewFragment;

	@Override
	protected int getLayoutById() {
		return R.layout.activity_mygroup;
	}

	@Override
	public void initView() {
		mMyGroupModel = new MyGroupModel(this);
		View titleBar=findViewById(R.id.layout_mygroup_titlebar);
		try {
			// A missing extra yields null, and a throwable leaves the default empty string; the
			// check below sends both cases to finish().
			mUserId=getIntent().getStringExtra("user_id");
		} catch (Throwable e) {
		}
		
		//防止异常操作
		if((mUserId!=null)&&(mUserId.length()!=0)){
			//userId
			if(!mUserId.equals(SapiInfoHelper.getInstance().getUid())){
				// Another user's list: the add action is hidden and never gets a click listener,
				// so the add branch of onClick cannot run from this screen.
				titleBar.findViewById(R.id.textview_titlebar_more).setVisibility(View.GONE);
				((TextView)titleBar.findViewById(R.id.textview_titlebar_title)).setText("ta的圈子");	
			}else{
				// Own list: the title-bar action gets the add icon and leads to playAnimation
				// through onClick.
				titleBar.findViewById(R.id.textview_titlebar_more).setOnClickListener(this);
				((TextView)titleBar.findViewById(R.id.textview_titlebar_more)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_add, 0, 0, 0);
				((TextView)titleBar.findViewById(R.id.textview_titlebar_title)).setText("我的圈子");
			}
			
		}else{
			// finish() does not return from this method, so the views below are still set up and
			// the first request is still sent.
			finish();
		}
		titleBar.findViewById(R.id.imgview_titlebar_back).setOnClickListener(this);
		
		
		// 显示加载进度的view
		mLoadingView = (LoadingView) findViewById(R.id.loadingview_mygroup);
		// 加载失败的view
		mError = (RelativeLayout) findViewById(R.id.relativelayout_mygroup_error);
		// The error view starts hidden; showLoadingView, hideLoadingShowError and
		// judgeShowEmptyView toggle it afterwards.
		mError.setVisibility(View.GONE);
		// 加载失败view中的元素，需要在click事件中使用
		if (mError != null) {
			final TextView mEmptyTextView = (TextView) mError
					.findViewById(R.id.empty_view_divider_id);
			Button mEmptyRefresh = (Button) mError
					.findViewById(R.id.empty_view_refresh_id);

			// 加载失败view中刷新按钮事件
			mEmptyRefresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Resets the tip text before retrying; the retry goes through
					// pullDownToRefresh, so it reloads page 1.
					mEmptyTextView.setText(CommonUtils.getErrorTipStr());
					pullDownToRefresh();
				}
			});

			// 加载失败view中设置网络按钮事件
			TextView mEmptySet = (TextView) mError
					.findViewById(R.id.empty_view_setting_network_id);
			mEmptySet.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 进入设置界面
					Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS); 
					// Opens the system settings screen so the user can fix the network before
					// retrying.
					startActivity(intent);
				}
			});
		}

		// 加载listview
		mAdapter = new GroupAdapter(this.getApplicationContext());
		
		mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.listview_mygroup);

		// 刷新监听，设置刷新提示信息等
		setCommon();
		// The adapter and the item listener go on the inner ListView, while pull handling stays on
		// the wrapper.
		ListView mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

		// 设置EmptyView
		mEmptyView = View.inflate(this, R.layout.layout_empty_view, null);
		// The wrapper shows this view whenever the adapter reports zero rows.
		mPullToRefreshListView.setEmptyView(mEmptyView);
		
		// The spinner shown here is later cleared by hideLoadingView on a list reply or replaced
		// by the error view.
		showLoadingView();
		pullDownToRefresh();

	}

	@Override
	public void onResume(){
		super.onResume();
		// Reloads page 1 on each resume, so coming back from the circle list or the settings
		// screen refreshes the rows and resets paging.
		pullDownToRefresh();
	}
	/**
	 * 设置刷新列表监听，刷新样式
	 */
	private void setCommon() {
		// 设置刷新模式：既可以上拉加载更多，也可以下拉刷新
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		// 下拉刷新的提示语
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setLastUpdatedLabel("");
		// 下拉标示语
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
		.setPullLabel("下拉刷新");
		
		// 提交操作标示语
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在刷新");
		// 放开操作标示语
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("放开刷新");

		// 上拉加载的提示语
		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setLastUpdatedLabel("");
		// 上拉标示语
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载");
		// 提交操作标示语
		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载");
		// 放开加载标示语
		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("放开加载");

		// 下拉刷新或上拉加载监听实现
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down always restarts from page 1 and replaces all rows.
				pullDownToRefresh();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the page after mPageNum, or stops at once when has_more is
				// false.
				pullUpToLoadMore();
			}
		});
	}

	/** 初始化刷新数据 */
	private void pullDownToRefresh() {
		// 设置刷新样式
		pullStyle = PULLDOWN_TOREFRESH;
		// 设置列表数据更新时间
		long lastUpdated = AppPreferenceHelper.getInstance(ZuowenApplication.instance()).getLong(this.getClass().getName(),
				System.currentTimeMillis());
		// The time comes from preferences keyed by this class name and written in onSuccess;
		// before any success it falls back to now.
		String label ="上次更新:"
				+ DateUtils.formatDateTime(this, lastUpdated,
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_ABBREV_ALL);
		// 设置更新时间
		mPullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		//获取圈子列表数据
		HashMap<String, String> paramHashMap=new HashMap<String, String>();
		// The page is fixed at "1" whatever mPageNum holds; onSuccess then sets mPageNum to the
		// page the server reports.
		paramHashMap.put("user_id", mUserId);
		paramHashMap.put("page", "1");
		mMyGroupModel.getDataFromServerByType(MyGroupModel.TYPE_GET_GGROUPLIST, paramHashMap);
	}

	/**
	 * 加载下一页数据
	 */
	private void pullUpToLoadMore() {
		// 如果没有更多页面，则直接提示
		if (!has_more) {
				// No further page: warn the user and send no request, leaving pullStyle as it was.
				ToastInfo toast = ToastInfo.getInstance(this);
				toast.setView(getLayoutInflater(),R.drawable.prompt_warn
						,"已经是最后一页了");
				toast.show(0);
			if (mPullToRefreshListView != null) {
				// Ends the pull footer's loading state, since no reply will arrive to end it.
				mPullToRefreshListView.onRefreshComplete();
			}
			return;
		}

		// 设置刷新类型，不同刷新类型，处理不同
		pullStyle = PULLUP_TOLOADMORE;

		// 获取下一页圈子列表数据
		HashMap<String, String> paramHashMap=new HashMap<String, String>();
		paramHashMap.put("user_id", mUserId);
		// Example: after the server reports page 2, mPageNum is 2 and this requests page "3".
		paramHashMap.put("page", ""+(mPageNum+1));
		mMyGroupModel.getDataFromServerByType(MyGroupModel.TYPE_GET_GGROUPLIST, paramHashMap);
	}

	
	/** 显示loading动画 */
	private void showLoadingView() {
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.startLoading();
		mError.setVisibility(View.GONE);
	}
	
	/** 处理请求失败,显示错误视图。停止loading动画,EmptyView与隐藏Loading互斥 */
	private void hideLoadingShowError() {
		// The error view is shown and the spinner is stopped and hidden.
		mError.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
		mLoadingView.stopLoading();
	}
	/** 处理请求成功,停止loading动画,EmptyView与隐藏Loading互斥 */
	private void hideLoadingView() {
		mLoadingView.setVisibility(View.GONE);
		mLoadingView.stopLoading();
		// The success path ends by hiding the error view and deciding whether the empty view is
		// needed.
		judgeShowEmptyView();
	}
	
	/** 处理请求成功,停止loading动画,设置EmptyView与隐藏Loading互斥 */
	private void judgeShowEmptyView() {
		mError.setVisibility(View.GONE);
		// 如果没有数据，显示emptyview
		if (mAdapter != null && mAdapter.getCount() == 0) {
			// Re-attaches the empty view created in initView when no rows remain.
			mPullToRefreshListView.setEmptyView(mEmptyView);
		}
	}
	/**
	 * listview Adapter
	 * 
	 * 继承BaseAdapter，实现ViewHolder优化
	 */
	class GroupAdapter extends BaseAdapter{

		private Context mContext;

		// 用于保存数据
		private ArrayList<List> mArrayList = new ArrayList<List>();
		/**
		 * Row chosen for unfollow, or -1 for none; setDeleteIndex sets it, getDeleteEntity reads
		 * it and removeEntity clears it.
		 */
		private int removeEntityIndex=-1;

		public GroupAdapter(Context context) {
			mContext=context;
		}
		
		public void removeEntity(){
			// The range check skips the removal if the index is unset or the list has shrunk since
			// it was stored.
			if(removeEntityIndex<mArrayList.size()&&removeEntityIndex>=0){
				mArrayList.remove(removeEntityIndex);
				//刷新
				notifyDataSetChanged();
				
				// Reset so that a second call cannot remove another row.
				removeEntityIndex=-1;
			}
		}
		
		public List getDeleteEntity(){
			// Returns null when no valid row is pending, which makes the confirm listener send
			// nothing.
			if(removeEntityIndex<mArrayList.size()&&removeEntityIndex>=0){
				return mArrayList.get(removeEntityIndex);
			}
			return null;
		}
		
		public void setDeleteIndex(int index){
			removeEntityIndex=index;
		}
		
		public List getGroupEntity(int position){
			// A position at or past the end returns null instead of throwing.
			if (mArrayList != null && position < mArrayList.size()) {
				return  mArrayList.get(position);
			}
			return null;
		}
		
		/**
		 * 设置数据,并刷新界面
		 * 
		 * @param temp 数据
		 * @param pullType 样式
		 */
		public void setData(java.util.List<List> temp, int pullType) {
			// A null list leaves the rows untouched and skips the redraw.
			if (temp != null) {
				// 刷新数据
				if (pullType == PULLDOWN_TOREFRESH) {
					// Pull-down replaces every row with the new page.
					mArrayList.clear();
					mArrayList.addAll(temp);
				} else if (pullType == PULLUP_TOLOADMORE) {
					// Pull-up appends; any other pullType changes no rows but still redraws.
					mArrayList.addAll(temp);
				}

				// 刷新
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return mArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return mArrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids are not stable across removals.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				// 获取view
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_circlelist, null);
				holder = new ViewHolder();
				holder.textview_name = (TextView) convertView.findViewById(R.id.title_tv);
				holder.textview_bbsNum = (TextView) convertView.findViewById(R.id.discussion_num_tv);
				holder.textview_userNum = (TextView) convertView.findViewById(R.id.join_num_tv);
				holder.imgviewIcon = (ImageView) convertView.findViewById(R.id.circle_iv);
				holder.textview_focus = (TextView)convertView.findViewById(R.id.has_join);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			List entity=mArrayList.get(position);
			
			//显示内容
			holder.textview_name.setText(entity.getGroupName()!=null?entity.getGroupName():"");
			// Null counts show empty text; otherwise the number is followed by its unit label.
			holder.textview_bbsNum.setText(entity.getDiscussionCount()!=null?entity.getDiscussionCount()+"讨论":"");
			holder.textview_userNum.setText(entity.getMemberCount()!=null?entity.getMemberCount()+"成员":"");
			//如果是个人界面，显示圈子界面有“已关注”标识
			if(mUserId.equals(SapiInfoHelper.getInstance().getUid())){
				//当前为已关注样式
				holder.textview_focus.setText("已关注");
				// Own list: every row shows the followed badge in gray, and the same badge acts as
				// the unfollow button below.
				holder.textview_focus.setTextColor(ZuowenApplication.instance().getResources()
						.getColor(R.color.color_ffe5e5e5));
				holder.textview_focus.setBackgroundResource(R.drawable.corner_rect_bg_n_gray);
				holder.textview_focus.setVisibility(View.VISIBLE);
			}else{
				holder.textview_focus.setVisibility(View.GONE);
			}
			
			
			// Copied to a final local so the async load callbacks can reach it.
			final ImageView imageView=holder.imgviewIcon;
			// The placeholder is shown when loading starts and again if the load fails, and the
			// loaded bitmap replaces it on success.
			BitmapUtils.instance(ZuowenApplication.instance())
				.display(imageView, entity.getGroupAvatarImageUrl(),
					new BitmapLoadCallBack<View>() {

						@Override
						public void onLoadCompleted(View container, String uri,Bitmap bitmap, 
								BitmapDisplayConfig config,
								BitmapLoadFrom from) {
							imageView.setImageBitmap(bitmap);
						}

						@Override
						public void onLoadFailed(View container, String uri,
								Drawable drawable) {
							//加载失败显示默认图
							imageView.setImageResource(R.drawable.circle_brife_iv);
							
						}

						@Override
						public void onLoadStarted(View container, String uri,
								BitmapDisplayConfig config) {
							//设置加载前样式
							imageView.setImageResource(R.drawable.circle_brife_iv);
						}
				});
			
			// 设置tag，为了在点击事件中获取点击position
			holder.textview_focus.setTag(position);
			// 设置取消关注点击事件
			holder.textview_focus.setOnClickListener(new View.OnClickListener() {
				// Plays a 300 ms click effect, and only then asks to unfollow the row.
				@Override
				public void onClick(final View view) {
					AnimationUtils.clickBoom(view, 300,
							new Runnable() {

								@Override
								public void run() {
									// Read from the tag rather than the bind-time parameter, so a
									// recycled view reports the position it was last bound to.
									int index = Integer.parseInt(view.getTag()
											.toString());
									toRemoveAttention(index);
								}
							});
				}
			});
			
			// Runs on both paths; on reuse it re-sets the same holder.
			convertView.setTag(holder);
			return convertView;
		}

		class ViewHolder {
			TextView textview_name;
			TextView textview_bbsNum;
			TextView textview_userNum;
			TextView textview_focus;
			ImageView imgviewIcon;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.imgview_titlebar_back:
				//返回
				exit();
				break;
			// This listener is only attached on the user's own list, so this case runs only there.
			case R.id.textview_titlebar_more:
				//跳转发现圈子界面
				playAnimation(v);
				break;
		}
	}

	
    /**
     * 播放动画
     * 
     */
    private void playAnimation(View view){
    	//创建RotateAnimation对象
		RotateAnimation rotateAnimation = new RotateAnimation(0,90,
				Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		// 0 to 90 degrees over 300 ms, then one reversed repeat; the rotation ends back at 0 after
		// about 600 ms.
		rotateAnimation.setDuration(300);
		rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		rotateAnimation.setFillAfter(true);//保持旋转后效果
		rotateAnimation.setRepeatCount(1);
		rotateAnimation.setRepeatMode(Animation.REVERSE);
		view.startAnimation(
				rotateAnimation);
		rotateAnimation.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation arg0) {
				
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				//动画结束后跳转发现圈子界面
				Intent intent = new Intent(UserGroupActivity.this, CircleListActivity.class);
				// The circle list opens only after the reversed repeat has finished.
				startActivity(intent);
				
			}});
    }
	public void exit(){
		this.finish();
	}

	/**
	 * Handles both list replies and unfollow replies, telling them apart by the result's type.
	 */
	@Override
	public void onSuccess(int statusCode, Object result) {
		
		if ((result instanceof MYGROUPEntity) && 
				((MYGROUPEntity) result).getData() != null) {
			java.util.List<List> list = ((MYGROUPEntity) result).getData().getList();
			has_more=((MYGROUPEntity) result).getData().getHas_more();
			// Paging follows the server: the next pull-up requests this page plus one.
			mPageNum=((MYGROUPEntity) result).getData().getPage();
			// pullStyle holds the kind of the most recently started list request, which decides
			// between replace and append.
			mAdapter.setData(list, pullStyle);
			//上拉加载时
			if(list!=null&&list.size()>0&&pullStyle==PULLUP_TOLOADMORE){
				// After appending, nudges the list 80 px over 200 ms to bring the new rows into
				// view.
				mPullToRefreshListView.getRefreshableView().smoothScrollBy(80, 200);
			}
			
			//判断是否最后一页
			if(!has_more){
				// On the last page only pull-down remains; BOTH is restored when the server
				// reports more pages.
				mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}else{
				mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);				
			}
			// 加载成功后，更新列表刷新时间
			AppPreferenceHelper.getInstance(ZuowenApplication.instance()).putLong(this.getClass().getName(),
					System.currentTimeMillis());
			hideLoadingView();
		}else if(result!=null&&
				(result instanceof DELETE_Entity)&&
				((DELETE_Entity)result).getStatus()!=null){
			// Unfollow reply: toast the server's message; the row was already removed in
			// deleteMsg.
			ToastInfo toast = ToastInfo.getInstance(this);
			//默认正确样式
			toast.setView(getLayoutInflater(),R.drawable.prompt_correct
					,((DELETE_Entity)result).getStatus().getMsg().toString());
			toast.show(0);
			
		}else{
			// Any other result, including a list reply without data, shows the error view.
			hideLoadingShowError();
		}
		// 刷新结束
		if (mPullToRefreshListView != null) {
			// Ends the pull state for every kind of reply.
			mPullToRefreshListView.onRefreshComplete();
			mPullToRefreshListView.getRefreshableView().scrollBy(0, -1);
		}
	}

	@Override
	public void onFail(int taskType,int statusCode, Object result) {
		//taskType=0;查看圈子列表
		//taskType=1；处理删除圈子列表
		if(result!=null){
			//提示错误信息
			ToastInfo toast = ToastInfo.getInstance(this);
			// The result's string form is shown as the message, for both list and unfollow
			// failures.
			toast.setView(getLayoutInflater(),R.drawable.prompt_error
					,result.toString());
			toast.show(0);
		}
		// Either kind of failure replaces the content with the error view.
		hideLoadingShowError();
		// 刷新结束
		if (mPullToRefreshListView != null) {
			mPullToRefreshListView.onRefreshComplete();
		}
	}
	
	public void toRemoveAttention(int entityIndex) {
		// The index is stored in the adapter first, because the confirm listener reads it back
		// from there; only one unfollow can be pending at a time.
		mAdapter.setDeleteIndex(entityIndex);
		// 弹出
		mNewFragment = MyAlertDialogFragment.newInstance("确定不再关注吗？",R.drawable.prompt_warn, 
				cancelListener, confirmListener);
		mNewFragment.show(getSupportFragmentManager(), "dialog");
	}
	
  private DialogCancelListener cancelListener = new DialogCancelListener() {
  	
  	@Override
  	public void onCancel() {
  		// Cancelling only closes the dialog; the stored index stays until the next setDeleteIndex
  		// overwrites it.
  		mNewFragment.dismiss();
  	}
  };
  
  private DialogConfirmListener confirmListener = new DialogConfirmListener() {
  	
  	@Override
  	public void onConfirm() {
  		
  		// Closes the dialog before the pending row is looked up; a null row or a null group id
  		// sends nothing.
  		mNewFragment.dismiss();
  		//获取数据
  		List entity=mAdapter.getDeleteEntity();
  		// 删除圈子数据传变量
  		if((entity!=null)&&(entity.getGroupId()!=null)){
  			// A one-element array, because deleteMsg takes a batch of ids.
  			int[] value=new int[1];
  			value[0]=entity.getGroupId();
  			deleteMsg(value);
  		}
  	}
  };
	/**
	 *删除圈子列表数据
	 */
	public void deleteMsg(int[] groupId){
		HashMap<String, String> paramHashMap=new HashMap<String, String>();
		for(int i=0;i<groupId.length;i++){
			// Each id gets an indexed key; for example, ids {42, 7} become group_id_list[0]=42 and
			// group_id_list[1]=7.
			paramHashMap.put("group_id_list["+i+"]", groupId[i]+"");
		}
		
		//删除关注数据
		mMyGroupModel.getDataFromServerByType(MyGroupModel.TYPE_REMOVE_GROUP, paramHashMap);
		// The stored row is removed right after the request is sent, without waiting for the
		// reply.
		mAdapter.removeEntity();
	}
}
