/*
 * Shows a paged, pull-to-refresh list of "hot" ideas for one subject, and handles liking ideas and
 * unlocking their full text. Every network call goes through IdeaModel or SubjectInfoModel, which
 * are built with this fragment as callback, so all replies come back to onSuccess or onFail and
 * are sorted there by the class of the result. Paging state (startIndex, has_more, isLoadingMore,
 * pullStyle) is set by the two request methods and read or advanced when the reply arrives. A like
 * stores the clicked view in the adapter and finishes in executeCallBack once the reply succeeds.
 * An unlock records the row in mSolutionPosition and switchHashtable, then either opens it at once
 * or asks the server to exchange coins, with AlertActivity results handled in onActivityResult.
 */
package com.baidu.zuowen.ui.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cloudsdk.social.core.MediaType;
import com.baidu.commonx.base.BitmapUtils;
import com.baidu.commonx.base.bitmap.BitmapDisplayConfig;
import com.baidu.commonx.base.bitmap.callback.BitmapLoadCallBack;
import com.baidu.commonx.base.bitmap.callback.BitmapLoadFrom;
import com.baidu.commonx.util.StringUtil;
import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.base.MyBaseFragment;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshBase;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshListView;
import com.baidu.zuowen.common.sapi.utils.LoginHelper;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;
import com.baidu.zuowen.commonentity.Status;
import com.baidu.zuowen.push.PushManager;
import com.baidu.zuowen.ui.detail.data.collect.Collect_Entity;
import com.baidu.zuowen.ui.detail.data.exchange.ExchangEntity;
import com.baidu.zuowen.ui.detail.data.getcoin.CoinNumEntity;
import com.baidu.zuowen.ui.detail.data.idea.Data;
import com.baidu.zuowen.ui.detail.data.idea.IdeaEntity;
import com.baidu.zuowen.ui.detail.model.IdeaModel;
import com.baidu.zuowen.ui.detail.model.SubjectInfoModel;
import com.baidu.zuowen.ui.guide.LoginActivity;
import com.baidu.zuowen.utils.CommonUtils;
import com.baidu.zuowen.utils.MTJUtil;
import com.baidu.zuowen.utils.ShareUtil;
import com.baidu.zuowen.widget.CircleImageView;
import com.baidu.zuowen.widget.LoadingView;
import com.baidu.zuowen.widget.SwitchTextView;
import com.baidu.zuowen.widget.ToastInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * 热门idea列表Fragment
 */
public class IdeaHotFragment extends MyBaseFragment implements IBaseCallback,SwitchTextView.IOpenListener{

	private PullToRefreshListView mPullToRefreshListView;
	//最底部的空布局
	private View mEmptyView;
	//列表item布局加载器
	private LayoutInflater inflater;
	//专题ID
	private String subjectId;
	//列表加载model
	private IdeaModel ideaModel;
	//列表适配器
	private IdeaAdapter adapter;

	//下拉刷新标志
	private static final int PULLDOWN_TOREFRESH = 0;
	//上拉加载更多标志
	private static final int PULLUP_TOLOADMORE = 1;
	//上拉下拉类型，默认是下拉刷新
	private int pullStyle = PULLDOWN_TOREFRESH;



	//热门TYPE
	private static final String TYPE_PULL_IDEA = "hot";
	/**
	 * Sent as the "type" parameter of both like and unlike requests built in the adapter's click
	 * listener.
	 */
	private static final String TYPE_IDEA = "9";

	//是否有更多数据
	private boolean has_more = false;
	//是否正在加载更多
	private boolean isLoadingMore = false;
	//获取列表的正确起始坐标值
	private int startIndex = 0;
	//每页返回的内容总数
	private	static final int PAGE_COUNT = 20;

	/**
	 * Created lazily by goToExchange, expandSolution or getCoinNum; because it is built with this
	 * fragment, its replies also arrive in onSuccess and onFail.
	 */
	private SubjectInfoModel mSubjectInfoModel;
	
	/**
	 * Maps a list position to the SwitchTextView that last reported open or close there; the
	 * ExchangEntity branch of onSuccess looks up mSolutionPosition here to open the text after a
	 * successful exchange.
	 */
	private Hashtable<Integer,SwitchTextView> switchHashtable = new Hashtable<Integer,SwitchTextView>();
	//记录需要解锁的位置
	private int mSolutionPosition;
	
	//加载中View
	private LoadingView mLoadingView;
	//错误View
	private RelativeLayout mError;

    /**
     * Keeps the inflater before delegating, because adapter rows and toast views are built with it
     * later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        this.inflater = inflater;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_idea_listview;
    }
    
	/**
	 * IdeaModel is created first because pullDownToRefresh, called at the end, sends its request
	 * through it. The adapter is attached before that first load so the reply has somewhere to go.
	 */
	@Override
	protected void initViews() {
		ideaModel = new IdeaModel(this);
		if (getActivity() != null) {
			mEmptyView = View.inflate(getActivity(),R.layout.layout_empty_view, null);
			// The cast requires the host activity to be an IdeaActivity; the subject id read here
			// is sent with every page request.
			subjectId = ((IdeaActivity)getActivity()).getSubjectId();
		}

		mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.listview_collect);
		mPullToRefreshListView.setEmptyView(mEmptyView);
		// Reaching the last visible row also starts a load-more, in addition to the pull-up
		// gesture; isLoadingMore stops the two from sending duplicate requests.
		mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				pullUpToLoadMore();
			}
		});

		setCommon();
		ListView mListview = mPullToRefreshListView.getRefreshableView();
		
		mLoadingView = (LoadingView)findViewById(R.id.loadingview_collect_listview);
		mError = (RelativeLayout)findViewById(R.id.relativelayout_collect_listview_error);
		mError.setVisibility(View.GONE);
		
		// The retry button resets the tip text, shows the loading view and starts again from the
		// first page.
		if(mError != null){
			final TextView mEmptyTextView = (TextView) mError.findViewById(R.id.empty_view_divider_id);
			Button mEmptyRefresh = (Button) mError.findViewById(R.id.empty_view_refresh_id);
			mEmptyRefresh.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mEmptyTextView.setText(CommonUtils.getErrorTipStr());
					
					showLoadingView();
					
					pullDownToRefresh();
				}
			});
			
			TextView mEmptySet = (TextView) mError.findViewById(R.id.empty_view_setting_network_id);
			mEmptySet.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Opens the system settings screen so the user can fix the network.
					Intent intent = new  Intent(Settings.ACTION_SETTINGS);  
					startActivity(intent);
				}
			});
		}
		
		adapter =new IdeaAdapter();
		mListview.setAdapter(adapter);
		
		showLoadingView();
		
		pullDownToRefresh();
	}

	//列表公共设置
	private void setCommon() {
		// BOTH enables the header and the footer. getLoadingLayoutProxy(true, false) targets the
		// header labels below, and (false, true) targets the footer labels.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("");  
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");// 刚下拉时，显示的提示  
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");// 刷新时
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");// 下来达到一定距离时，显示的提示

		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("");  
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");// 刚上拉时，显示的提示  
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");// 加载时
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");// 上拉达到一定距离时，显示的提示

		// OnRefreshListener2 reports each direction separately, so pulling down refreshes and
		// pulling up loads more.
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullDownToRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullUpToLoadMore() ;
			}
		});
	} 

	/**
	 * Resets paging so that onSuccess replaces the whole list: pullStyle becomes refresh and
	 * startIndex becomes 0, so the request asks for start=0, limit=20.
	 */
	public void pullDownToRefresh() {
		pullStyle = PULLDOWN_TOREFRESH;
		startIndex = 0;

		
		
		// Reads the time of the last successful load, stored by onSuccess under this class's name;
		// the current time is used when nothing has been saved yet.
		long lastRefreshTime = AppPreferenceHelper.getInstance(ZuowenApplication.instance()).getLong(IdeaHotFragment.class.getName(), System.currentTimeMillis());
		String lastUpdateTimeStr = "上次更新:" + DateUtils.formatDateTime(ZuowenApplication.instance(), lastRefreshTime,
				DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_TIME);
		HashMap<String, String> paramHashMap = new HashMap<String, String>();
		paramHashMap.put("subject_id", subjectId);
		paramHashMap.put("type", TYPE_PULL_IDEA);
		paramHashMap.put("start", startIndex + "");
		paramHashMap.put("limit", PAGE_COUNT + "");
		ideaModel.getDataFromServerByType(IdeaModel.TYPE_GET_IDEA_DETAIL, paramHashMap);
	}

	/**
	 * When the server has said there is no more data, this shows a toast and stops the footer
	 * animation. Otherwise it requests the next page from startIndex, unless a load-more is
	 * already running. After the first page startIndex is 20, so the request asks for start=20,
	 * limit=20. While a request is running the call does nothing, and onSuccess or onFail later
	 * ends the animation.
	 */
	private void pullUpToLoadMore() {
		if(!has_more){
			ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
			toast.setView(inflater,R.drawable.prompt_warn,"已经是最后一页了");
			toast.show(Toast.LENGTH_SHORT);
			if(mPullToRefreshListView != null)
			mPullToRefreshListView.onRefreshComplete();
		}else if(!isLoadingMore){
			isLoadingMore = true;
			pullStyle = PULLUP_TOLOADMORE;

			HashMap<String, String> paramHashMap = new HashMap<String, String>();
			paramHashMap.put("subject_id", subjectId);
			paramHashMap.put("type", TYPE_PULL_IDEA);
			paramHashMap.put("start", startIndex + "");
			paramHashMap.put("limit", PAGE_COUNT + "");
			ideaModel.getDataFromServerByType(IdeaModel.TYPE_GET_IDEA_DETAIL, paramHashMap);
		}
		
	}
	
	/**
	 * Shows the spinner and hides the error layout so the two never appear together.
	 */
	private void showLoadingView(){
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.startLoading();
		
		mError.setVisibility(View.GONE);
	}
	
	/**
	 * Used when a load fails with nothing to show, so the retry and settings controls become
	 * visible.
	 */
	private void hideLoadingShowError(){
		mError.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
		mLoadingView.stopLoading();
	}
	
	/**
	 * Called after a successful page load; it also hides the error layout through
	 * judgeShowEmptyView.
	 */
	private void hideLoadingView(){
		mLoadingView.setVisibility(View.GONE);
		mLoadingView.stopLoading();
		//判断是否是空数据
		judgeShowEmptyView();
	}
	
	/**
	 * Hides the error layout and attaches the empty view only when the adapter holds no rows.
	 */
	private void judgeShowEmptyView(){
		mError.setVisibility(View.GONE);
		if(adapter != null && adapter.getCount() == 0)
			mPullToRefreshListView.setEmptyView(mEmptyView);
	}

	/**
	 * Sorts each reply by the class of its result; results of any other type are ignored.
	 */
	@Override
	public void onSuccess(int taskType, Object result) {
		if(result instanceof IdeaEntity){
			// Any IdeaEntity reply ends the current load-more, even one without data, so the next
			// scroll to the bottom can request again.
			isLoadingMore = false;
			if(((IdeaEntity) result).getData() != null){
				Data data = ((IdeaEntity) result).getData();
				List<com.baidu.zuowen.ui.detail.data.idea.List> list = ((IdeaEntity) result).getData().getList();
				// A missing hasMore counts as false, so load-more only shows the last-page toast.
				has_more = data.getHasMore()!=null?data.getHasMore():false;//是否还有更多数据
				// The adapter replaces or appends rows according to pullStyle. After an append
				// that added rows, the list then scrolls 80 pixels over 200 ms so the new rows
				// come into view.
				adapter.setData(list, pullStyle);
				//如果是上拉加载更多，就回拉一小段的高度
				if(list != null && list.size() > 0 && pullStyle == PULLUP_TOLOADMORE)
					mPullToRefreshListView.getRefreshableView().smoothScrollBy(80, 200);

				// Stores the time of this successful load, which pullDownToRefresh reads back.
				AppPreferenceHelper.getInstance(ZuowenApplication.instance()).putLong(IdeaHotFragment.class.getName(), System.currentTimeMillis());
				hideLoadingView();
				// The offset grows by a full page whatever the list size, e.g. start 0 becomes 20
				// after the first refresh, then 40 after the next load-more.
				startIndex += PAGE_COUNT;
			}else{
				// A reply without data shows the error layout on top of any rows already loaded.
				hideLoadingShowError();
			}
			
			// Ends the header or footer animation in both branches.
			if(mPullToRefreshListView != null){
			mPullToRefreshListView.onRefreshComplete();
			mPullToRefreshListView.getRefreshableView().scrollBy(0, 0);
			}

		}else if(result instanceof Collect_Entity){
			// Only status code 0 runs executeCallBack, which toggles the row whose like view was
			// clicked last.
			if(((Collect_Entity) result).getStatus() != null){
				Status status = ((Collect_Entity) result).getStatus();
				int code = status.getCode();
				if(code == 0)
					adapter.executeCallBack();
			}
		}else if(result instanceof CoinNumEntity){
			// A null cost or gold value counts as 0. The dialog opens with request code 0 and
			// tipType 0, and its result comes back to onActivityResult.
			if(((CoinNumEntity) result).getStatus() != null && ((CoinNumEntity) result).getData() != null){
				int coinCostNum = 0;
				if(((CoinNumEntity) result).getData().getView_solution_cost() != null){
					coinCostNum = ((CoinNumEntity) result).getData().getView_solution_cost();
				}
				int coinNum = 0;
				if(((CoinNumEntity) result).getData().getGold() != null){
					coinNum = ((CoinNumEntity) result).getData().getGold();
				}

				if(getActivity() != null)
				{						  
					Intent intent = new Intent(getActivity(),AlertActivity.class);
					intent.putExtra("tipType",0);
					intent.putExtra("coinCostNum",coinCostNum);
					intent.putExtra("coinNum",coinNum);
					startActivityForResult(intent, 0);
				}
			}
		}else if(result instanceof ExchangEntity){
			// After the toast, a valid mSolutionPosition opens the stored SwitchTextView, marks
			// the row as read so later opens skip the exchange, and goes to the detail screen. Any
			// Throwable in these steps is caught and ignored.
			if(((ExchangEntity) result).getStatus() != null){
				ToastInfo.getInstance(ZuowenApplication.instance()).setView(inflater,R.drawable.prompt_correct, ((ExchangEntity) result).getStatus().getMsg());
				ToastInfo.getInstance(ZuowenApplication.instance()).show(Toast.LENGTH_SHORT);

				MTJUtil.MTJClick("tag_exchange_suc_idea_v2");
				
				if (mSolutionPosition >=0 && mSolutionPosition < adapter.getCount()) { 
	                try {
	                	MTJUtil.MTJClick("title_idea_v1");
	                	
	                	switchHashtable.get(mSolutionPosition).open();
	                	com.baidu.zuowen.ui.detail.data.idea.List entity = (com.baidu.zuowen.ui.detail.data.idea.List) adapter.getItem(mSolutionPosition);
	        			entity.setIs_read(true);
	        			adapter.notifyDataSetChanged();
	        			
	        			gotoSolutionDetail(entity.getId());
	                } catch (Throwable e) {  
	                     
	                }  
	            }  
			}

		}

	}
	
	/**
	 * Starts SolutionDetailActivity for one solution id, with isFromSubject set to false; it does
	 * nothing when the fragment is detached.
	 */
	private void gotoSolutionDetail(String solutionId){
		if(getActivity() != null){
			//执行跳转
			Intent intent = new Intent(getActivity(), SolutionDetailActivity.class);
			intent.putExtra("solutionId", solutionId);
			intent.putExtra("isFromSubject", false);
			startActivity(intent); 
		}
	}

	/**
	 * Runs for every failed request, whatever model sent it.
	 */
	@Override
	public void onFail(int taskType, int code, Object result) {
		// Task type 0 clears isLoadingMore so a later scroll can retry.
		if(taskType == 0){
			isLoadingMore = false;
		}
		// Error code 2 logs the account out through SapiInfoHelper.
		switch (code) {
			case 2://返回error_code中等于2,重新登陆一下   
				if (getActivity() != null) {
					SapiInfoHelper.getInstance().accountLogout(getActivity());
				}
				break;
			default:break;
		}
		// Task type 3 opens AlertActivity with tipType 1 and request code 0; other failures with a
		// result show its text in a toast.
		if(taskType == 3 && getActivity() != null){
			Intent intent = new Intent(getActivity(),AlertActivity.class);
			intent.putExtra("tipType",1);
			startActivityForResult(intent, 0);
		}else if(result != null){
			ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
			toast.setView(inflater,R.drawable.prompt_error,result.toString());
			toast.show(Toast.LENGTH_SHORT);
		}

		// The error layout appears only when no rows are loaded, so a failed load-more keeps the
		// current list on screen.
		if(adapter == null || adapter.getCount() == 0){
			hideLoadingShowError();
		}
		
		
		if(mPullToRefreshListView != null){
			mPullToRefreshListView.onRefreshComplete();
		}
	}
	
	/**
	 * Toggles the like state of the row whose id matches, without any network call.
	 */
	public void matchIdea(String ideaId){
		adapter.matchIdea(ideaId);
	}
	
	/**
	 * Holds the loaded rows and builds each row view. It also owns the like click handling, which
	 * keeps the last clicked view for executeCallBack.
	 */
	class IdeaAdapter extends BaseAdapter{

		/**
		 * Filled only by setData; the like and unlock flows change its items in place.
		 */
		private List<com.baidu.zuowen.ui.detail.data.idea.List> datas = new ArrayList<com.baidu.zuowen.ui.detail.data.idea.List>();

		public IdeaAdapter(){

		}
		/**
		 * A null list leaves the data unchanged. A refresh clears and refills the rows; a
		 * load-more appends to them.
		 */
		public void setData(List<com.baidu.zuowen.ui.detail.data.idea.List> temp,int pullStyle){
			if(temp != null){
				if(pullStyle == PULLDOWN_TOREFRESH){
					datas.clear();
					datas.addAll(temp);
				}else if(pullStyle == PULLUP_TOLOADMORE){
					datas.addAll(temp);
				}

				this.notifyDataSetChanged();
			}
		}
		@Override
		public int getCount() {
			return datas.size();
		}
		@Override
		public Object getItem(int position) {
			// Positions past the end return null instead of throwing; callers check for that.
			return position < datas.size() ? datas.get(position) : null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final View view = inflater.inflate(R.layout.list_item_idea, null);
			final ViewHolder holder = new ViewHolder();
			holder.relative_container = (RelativeLayout)view.findViewById(R.id.relative_container);
			holder.headIcon = (CircleImageView)view.findViewById(R.id.headIcon);
			holder.nicknme = (TextView)view.findViewById(R.id.nickname);
			holder.address = (TextView)view.findViewById(R.id.address);
			holder.level = (TextView)view.findViewById(R.id.level);
			holder.time = (TextView)view.findViewById(R.id.time);
			holder.goodcount = (TextView)view.findViewById(R.id.goodcount);
			holder.cmtCount = (TextView)view.findViewById(R.id.cmtcount);
			holder.rel_goodcount = (RelativeLayout)view.findViewById(R.id.rel_goodcount);

			holder.ideacontent = (SwitchTextView)view.findViewById(R.id.ideacontent);

			view.setTag(holder);

			// Indexes datas directly, so the position must be within getCount().
			com.baidu.zuowen.ui.detail.data.idea.List entity = datas.get(position);
			//网络请求
			BitmapUtils.instance(ZuowenApplication.instance()).display(holder.headIcon, entity.getAvartarImageUrl(), null, holder);

			// Empty nickname, location or grade fields show fixed default text, and an empty time
			// shows blank.
			holder.nicknme.setText(!TextUtils.isEmpty(entity.getNickname())?StringUtil.replaceSpace(entity.getNickname()):"贪吃的猫");
			holder.address.setText(!TextUtils.isEmpty(entity.getLocation())?StringUtil.replaceSpace(entity.getLocation()):"北京");
			holder.level.setText(!TextUtils.isEmpty(entity.getGrade())?StringUtil.replaceSpace(entity.getGrade()):"初一");
			holder.time.setText(!TextUtils.isEmpty(entity.getTime())?StringUtil.replaceSpace(entity.getTime()):"");

			// An unliked row gets a grey icon and no click listener. Other rows get the listener
			// and an icon that shows whether the idea is liked.
			if(entity.getIsUnliked()){
				setIcon(holder.goodcount,R.drawable.good_unclick);
				holder.goodcount.setTextColor(getResources().getColor(R.color.color_ffe5e5e5));
			}else{
				holder.goodcount.setTextColor(getResources().getColor(R.color.color_ff999999));
				holder.goodcount.setOnClickListener(onClick);

				if(entity.getIsFav()){
					setIcon(holder.goodcount,R.drawable.good_p);
				}else
					setIcon(holder.goodcount,R.drawable.good);
			}
			
			holder.cmtCount.setText(entity.getCmtCount()+"");

			// The row position stored here is how onClick and executeCallBack find the entity
			// again.
			holder.goodcount.setTag(Integer.valueOf(position));
			holder.goodcount.setText(entity.getFavCount()+"");
			// Passing the position and this fragment as the listener means onOpen, onClose and
			// onDisable receive this row's position.
			holder.ideacontent.setText(!TextUtils.isEmpty(entity.getSummary()) ? entity.getSummary() : "",position, 3, true, IdeaHotFragment.this, false);

			return view;
		}
		/**
		 * Doubles as the bitmap callback for the avatar: a loaded image is set on headIcon, and a
		 * failed load shows the default avatar.
		 */
		class ViewHolder extends BitmapLoadCallBack<View>{
			RelativeLayout relative_container;
			CircleImageView headIcon;
			TextView nicknme;
			TextView address;
			TextView level;
			TextView time;
			TextView goodcount;
			RelativeLayout rel_goodcount;
			SwitchTextView ideacontent;
			TextView cmtCount;

			@Override
			public void onLoadStarted(View container, String uri, BitmapDisplayConfig config) {
				
			}
			@Override
			public void onLoadCompleted(View container, String uri, Bitmap bitmap,BitmapDisplayConfig config, BitmapLoadFrom from) {
				headIcon.setImageBitmap(bitmap);
			}
			@Override
			public void onLoadFailed(View container, String uri, Drawable drawable) {
				//加载失败时显示默认头像
				headIcon.setImageResource(R.drawable.avatar_default);
			}
		}
		/**
		 * The like TextView clicked most recently. executeCallBack reads its tag, so a later click
		 * replaces it before an earlier reply arrives.
		 */
		private TextView view;
		/**
		 * Sends the login screen to users who are not logged in. Otherwise it records the clicked
		 * view and sends an unlike request if the idea is liked, or a like request if not.
		 */
		private View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!SapiInfoHelper.getInstance().isLogin()){
					if(getActivity() != null){
						PushManager.getInstance().account();
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						startActivity(intent);
					}
					return;
				}
						
				// The tag is the row position set in getView.
				int index = (Integer) v.getTag();
				com.baidu.zuowen.ui.detail.data.idea.List entity = (com.baidu.zuowen.ui.detail.data.idea.List)getItem(index);
				view = (TextView)v;
				if(entity.getIsFav()){

					//与服务端交互
					HashMap<String, String> paramHashMap = new HashMap<String, String>();
					paramHashMap.put("type", TYPE_IDEA);
					paramHashMap.put("id", entity.getId());
					ideaModel.getDataFromServerByType(IdeaModel.TYPE_NO_GOOD_IDEA, paramHashMap);
				}else{
					
					//与服务端交互
					HashMap<String, String> paramHashMap = new HashMap<String, String>();
					paramHashMap.put("type", TYPE_IDEA);
					paramHashMap.put("id", entity.getId());
					ideaModel.getDataFromServerByType(IdeaModel.TYPE_GOOD_IDEA, paramHashMap);
				}
			}
		};

		/**
		 * Toggles the like on the row tagged on the last clicked view and adjusts the count, e.g.
		 * 5 and not liked becomes 6 and liked. Only a new like records a statistics click. It then
		 * redraws and broadcasts the change.
		 */
		public void executeCallBack(){
			int index = (Integer) view.getTag();

			com.baidu.zuowen.ui.detail.data.idea.List entity = (com.baidu.zuowen.ui.detail.data.idea.List)getItem(index);
			if(!entity.getIsFav()){
				entity.setIsFav(true);
				entity.setFavCount(entity.getFavCount() + 1);

				MTJUtil.MTJClick("title_thumb_up_v1");
				
			}else{
				entity.setIsFav(false);
				entity.setFavCount(entity.getFavCount() - 1);			
			}

			notifyDataSetChanged();

			sendReceiver(entity.getId());
		}


		/**
		 * Setting bounds is needed because setCompoundDrawables draws nothing for a drawable
		 * without bounds; the icon sits left of the text.
		 */
		private void setIcon(TextView view,int id){
			Drawable drawable = getResources().getDrawable(id);
			drawable.setBounds(0, 0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
			view.setCompoundDrawables(drawable, null, null, null);
		}
		
		/**
		 * Broadcasts a like change for one idea id; a type extra of 0 marks a like change.
		 */
		private void sendReceiver(String id){
			if(getActivity() != null){
				Intent intent = new Intent("zuowen.ui.detail.IDEA_RECEIVER");
				intent.putExtra("type", 0);//0是点赞方面的改变
				intent.putExtra("id", id);
				getActivity().sendBroadcast(intent);
			}
		}

		/**
		 * Toggles the first row whose id matches, e.g. liked with 3 likes becomes not liked with
		 * 2; an empty id changes nothing.
		 */
		public void matchIdea(String ideaId){
			if(!TextUtils.isEmpty(ideaId)){
				for(int i = 0;i < datas.size();i++){
					com.baidu.zuowen.ui.detail.data.idea.List entity = datas.get(i);
					if(ideaId.equals(entity.getId())){
						boolean isFav = entity.getIsFav();
						if(isFav)
							entity.setFavCount(entity.getFavCount() - 1);
						else
							entity.setFavCount(entity.getFavCount() + 1);						
						entity.setIsFav(!isFav);
						break;
					}
				}

				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Parses the row position, records it as mSolutionPosition and stores the view. A row marked
	 * read opens at once; any other row starts a coin exchange. A null is_read counts as unread,
	 * and any Throwable is caught and ignored.
	 */
	@Override
	public void onOpen(Object position, SwitchTextView view) {
		try {  
			int index = Integer.parseInt(position.toString());
			
			if (index < adapter.getCount() && adapter.getItem(index) != null) {
			
				com.baidu.zuowen.ui.detail.data.idea.List entity = (com.baidu.zuowen.ui.detail.data.idea.List) adapter.getItem(index);
				
				entity.getId();
				boolean is_read = false;
				if (entity.getIs_read()!=null) {
					is_read = entity.getIs_read();
	            } 
               
				mSolutionPosition = index;
		        switchHashtable.put(mSolutionPosition, view);
		        
		        if (is_read) {
		        	view.open();
					
					MTJUtil.MTJClick("title_idea_v1");
					
					adapter.notifyDataSetChanged();
				}else {
					goToExchange();
				}
        	}
			   
        }catch (Throwable e) {  
       	
        }   
	}

	/**
	 * Closes the text and stores the view for its position; failures, such as a non-numeric
	 * position, are caught and ignored.
	 */
	@Override
	public void onClose(Object position, SwitchTextView view) {
		try {  
			view.close();
			
			int index = Integer.parseInt(position.toString());
			switchHashtable.put(index, view);
        }catch (Throwable e) {  
        	
        }  
	}

	/**
	 * Goes straight to the solution detail screen. This method has no try block, so a non-numeric
	 * position throws.
	 */
	@Override
	public void onDisable(Object position, SwitchTextView view) {
		int index = Integer.parseInt(position.toString());
		if (index < adapter.getCount() && adapter.getItem(index) != null) {
			com.baidu.zuowen.ui.detail.data.idea.List entity = (com.baidu.zuowen.ui.detail.data.idea.List) adapter.getItem(index);
			String solutionId = entity.getId();
			gotoSolutionDetail(solutionId);
		}
	}
	
	//已提示过积分兑换则直接兑换解析，否则先获取积分信息
	private void expandSolution(String solutionId){
		// The flag is read with default false, so on a first run this path fetches the coin count
		// instead of exchanging.
		boolean  has_show_coin_exchange = AppPreferenceHelper.getInstance(ZuowenApplication.instance()).getBoolean("has_show_coin_exchange", false);
		if (has_show_coin_exchange) {
			if (mSubjectInfoModel == null) {
				mSubjectInfoModel = new SubjectInfoModel(this);
			}
			//获取积分 解析信息
			HashMap<String, String> paramHashMap = new HashMap<String, String>();
			paramHashMap.put("id", solutionId);
			mSubjectInfoModel.getDataFromServerByType(SubjectInfoModel.TYPE_EXCHANGE_COIN, paramHashMap);

		}else {
			//获取积分信息
			getCoinNum(solutionId);
		}
	}
	
	/**
	 * Reads mSolutionPosition, set earlier by onOpen, and asks for a coin exchange for that row's
	 * id. A successful reply reaches onSuccess as an ExchangEntity.
	 */
	private void goToExchange(){
		if (mSolutionPosition < adapter.getCount() && adapter.getItem(mSolutionPosition) != null) {
			String solutionId = ((com.baidu.zuowen.ui.detail.data.idea.List) adapter.getItem(mSolutionPosition)).getId();
			if (mSubjectInfoModel == null) {
				mSubjectInfoModel = new SubjectInfoModel(this);
			}
			//获取积分 解析信息
			HashMap<String, String> paramHashMap = new HashMap<String, String>();
			paramHashMap.put("id", solutionId);
			mSubjectInfoModel.getDataFromServerByType(SubjectInfoModel.TYPE_EXCHANGE_COIN, paramHashMap);
		}
	}
	
	/**
	 * Asks for the coin cost and balance; the reply reaches onSuccess as a CoinNumEntity, which
	 * opens the AlertActivity dialog.
	 */
	private void getCoinNum(String solutionId){
		if (mSubjectInfoModel == null) {
			mSubjectInfoModel = new SubjectInfoModel(this);
		}
		//获取积分信息
		HashMap<String, String> paramHashMap = new HashMap<String, String>();
		paramHashMap.put("id", solutionId);
		mSubjectInfoModel.getDataFromServerByType(SubjectInfoModel.TYPE_GET_COINNUM, paramHashMap);
	}
	
	/**
	 * Request code 0 is shared by the AlertActivity and WriteIdeaActivity launches; the result
	 * code picks an exchange, a share, writing an idea or a refresh.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    if(requestCode == 0){
	    	switch (resultCode) {
			case 1://点击解析兑换
				goToExchange();
				break;
			case 2://qq空间
				share(MediaType.QZONE);
				break;
			case 3://qq好友
				share(MediaType.QQFRIEND);
				break;
			case 4://写idea
				// Writing an idea needs a subject id, but the statistics click below is sent
				// either way.
				if(getActivity() != null && !TextUtils.isEmpty(subjectId)){
					Intent intent = new Intent(getActivity(), WriteIdeaActivity.class);
					intent.putExtra("subject_id", subjectId);
					intent.putExtra("isNoCoin", true);
					startActivityForResult(intent, 0);
				}
				
				MTJUtil.MTJClick("title_share_idea_v1");
				break;
			case 5://刷新IdeaList
				// Reloads from the first page, e.g. after an idea has been written.
				pullDownToRefresh();
				break;

			default:
				break;
			}
	    }
	}
	
	/**
	 * Shares title and content strings taken from resources plus a web link that carries the
	 * user's id; it does nothing when the fragment is detached.
	 */
	private void share(MediaType flag){
		if(getActivity() != null){
			String mTitle = getActivity().getResources().getString(R.string.share_content);
			String mContent = getActivity().getResources().getString(R.string.share_title);
			String mImgUrl = "";
			String url = ServerUrlConstant.SERVER_BASE_URL_H5() + "/util/share?id=" + LoginHelper.getBDUid(ZuowenApplication.instance());
			ShareUtil.share(getActivity(),flag,mTitle,mContent,mImgUrl,url);
		}
	}
}
