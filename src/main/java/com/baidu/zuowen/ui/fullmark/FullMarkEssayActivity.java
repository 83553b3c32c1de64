/*
 * Shows a paged, filterable list of full-mark essays read from a local composition database, along
 * with a favorite count for each essay fetched from a server. A filter change from ChoseFilterView
 * restarts paging through getData. Reaching the last row, pulling up or tapping retry calls
 * pullUpToLoadMore, which runs the count and page queries on a background task and appends the
 * rows to SendAdapter. Each loaded page is also sent to FullMarkEssayModel for favorite status,
 * and the reply arrives in onSuccess or onFail. mLoading keeps at most one load in flight, and
 * mLoadGeneration lets a filter change drop stale results.
 */
package com.baidu.zuowen.ui.fullmark;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.commonx.base.task.PriorityAsyncTask;
import com.baidu.commonx.util.NetworkUtil;
import com.baidu.commonx.util.StringUtil;
import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.base.SlidingBackAcitivity;
import com.baidu.zuowen.common.basedata.CompositionDataManager;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshBase;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshBase.Mode;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshListView;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;
import com.baidu.zuowen.createdata.data.FullMarkCompositionEntity;
import com.baidu.zuowen.ui.detail.FanWenActivity;
import com.baidu.zuowen.ui.detail.data.load.CompositionEntity;
import com.baidu.zuowen.ui.fullmark.data.favstatus.Datum;
import com.baidu.zuowen.ui.fullmark.data.favstatus.FavStatusEntity;
import com.baidu.zuowen.ui.fullmark.data.fullmark.FullMarkEssayEntity;
import com.baidu.zuowen.ui.search.ISelectCallBack;
import com.baidu.zuowen.ui.search.SearchActivity;
import com.baidu.zuowen.utils.MTJUtil;
import com.baidu.zuowen.widget.ChoseFilterView;
import com.baidu.zuowen.widget.LoadingView;
import com.baidu.zuowen.widget.ToastInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements IBaseCallback for FullMarkEssayModel replies, OnClickListener for the title bar
 * buttons and ISelectCallBack for filter selections.
 */
public class FullMarkEssayActivity extends SlidingBackAcitivity implements
		IBaseCallback, OnClickListener, ISelectCallBack {

	private PullToRefreshListView mPullToRefreshListView;
	
	private View mEmptyView;
	private RelativeLayout mError;
	private TextView mTextView_CollectNum;
	
	/**
	 * Page size passed to the local query.
	 */
	private static final int PAGE_COUNT = 10;
	/**
	 * One-based index of the next page to query; it advances only after a full page arrives.
	 */
	private int mPageNum = 1;
	/**
	 * Cleared when a page comes back short; while it is false, a load request only shows a
	 * last-page toast.
	 */
	private boolean has_more = true;
	/**
	 * Set when a background query starts and cleared when a current-generation result is handled,
	 * so repeated triggers do not start overlapping queries.
	 */
	private boolean mLoading = false;
	/**
	 * Bumped on each filter reload; a task remembers the value it started with and ignores its
	 * result if the value has since changed.
	 */
	private int mLoadGeneration = 0;

	private SendAdapter mAdapter;
	
	private FullMarkEssayModel mFullMarkEssayModel;
	/**
	 * Favorite counts merged from every fav-status reply; getFavCount reads it while rows bind.
	 */
	private FavStatusEntity mFavStatusEntity;
	
	private LoadingView	mLoadingView=null;
	
	private ChoseFilterView mFilterView;
	
	/**
	 * Filter values passed to the local query, empty until that filter is chosen; the location
	 * label is kept separately for display in rows.
	 */
	private String mFilterResultNum = "";
	private String mFilterResultYear = "";
	private String mFilterResultLocation = "";
	private String mFilterResultLocationName = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// If base setup throws anything, the activity finishes instead of running with a partly
		// built screen.
		try{
			super.onCreate(savedInstanceState);
		}catch(Throwable e ){
			this.finish();
		}

	}

	@Override
	protected int getLayoutById() {
		
		return R.layout.activity_fullmark_list;
	}

	@Override
	protected void initView() {
		View title = findViewById(R.id.layout_fullmark_titlebar);
		title.findViewById(R.id.imgview_titlebar_back)
				.setOnClickListener(this);
		((ImageView) title.findViewById(R.id.imgview_titlebar_more)).setImageResource(R.drawable.btn_search);
		title.findViewById(R.id.imgview_titlebar_more).setOnClickListener(this);
		View mTextView = title
				.findViewById(R.id.textview_titlebar_more);
		mTextView.setVisibility(View.INVISIBLE);
		TextView mTitle = (TextView) title
				.findViewById(R.id.textview_titlebar_title);
		mTitle.setText("中考满分作文");

		View headerView = getLayoutInflater().inflate(
					R.layout.fullmark_list_header, null);
		// The header text is filled with the total matching count after each load.
		mTextView_CollectNum = (TextView) headerView.findViewById(R.id.textview_fullmark_collectNum);
		
		
		mFullMarkEssayModel = new FullMarkEssayModel(this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview_collect);
		mEmptyView = View.inflate(this, R.layout.layout_empty_view, null);
		mPullToRefreshListView.setEmptyView(mEmptyView);
		// Reaching the last row requests the next page, the same as a pull-up; mLoading and
		// has_more stop repeated triggers from overlapping or querying past the end.
		mPullToRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				pullUpToLoadMore();
			}
		});
		setCommon();
		ListView mListview = mPullToRefreshListView.getRefreshableView();
		
		mLoadingView = (LoadingView) findViewById(R.id.loadingview_fullmark);
		mError = (RelativeLayout) findViewById(R.id.relativelayout_fullmark_error);
		mError.setVisibility(View.GONE);
		
		if (mError != null) {
			
			TextView mEmptyDivider  = (TextView) mError.findViewById(R.id.empty_view_divider_id);
			Button mEmptyRefresh  = (Button) mError.findViewById(R.id.empty_view_refresh_id);
			// Retry continues from the current page; it does not clear rows or bump the
			// generation.
			mEmptyRefresh.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showLoadingView();
					pullUpToLoadMore();
				}
			});
			TextView mEmptySet = (TextView) mError.findViewById(R.id.empty_view_setting_network_id);
			mEmptySet.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					startActivity(intent);
				}
			});
		}
		mAdapter = new SendAdapter();

		mListview.addHeaderView(headerView);
		mListview.setAdapter(mAdapter);
		// Returning true consumes long presses, so they do nothing on rows.
		mListview.setOnItemLongClickListener(new OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				return true;
			}
		});
		
		mFilterView = (ChoseFilterView) findViewById(R.id.layout_fullmark_filter);
		mFilterView.setData(0, 1, 0, 4, this);
		mFilterView.setFilterNoEnable(3);
		
	}

	@Override
	public void selectCallBack(int mCurrentFilterType) {
		// Reset so a new filter can page again even if the previous result set was exhausted.
		has_more = true;
		if(mFilterView != null){
			boolean isRefresh = false;
			// Type 4 fills mFilterResultNum, type 0 the location value and label, and type 1 the
			// year; any other type changes nothing and does not reload.
			if(4  == mCurrentFilterType){
				mFilterResultNum = mFilterView.getSelectKeyValue(4);
				isRefresh = true;
				MTJUtil.MTJClick("tag_fullmark_num_v2");
			}else if(0 == mCurrentFilterType){	
				mFilterResultLocation =  mFilterView.getSelectKeyValue(0);
				mFilterResultLocationName = mFilterView.getSelectKeyLabel(0);
				isRefresh = true;
				MTJUtil.MTJClick("tag_fullmark_location_v2");
			}else if(1 == mCurrentFilterType){
				mFilterResultYear = mFilterView.getSelectKeyValue(1);
				isRefresh = true;
				MTJUtil.MTJClick("tag_fullmark_year_v2");
			}
			if(isRefresh)
				getData();
		}
		
		
	}
	
	private void getData() {
		// Full reset before loading page 1: rows are dropped, any in-flight task is invalidated
		// through the generation counter, and mLoading is cleared so the stale task cannot block
		// the new load.
		mPageNum = 1;
		has_more = true;
		mLoadGeneration++;
		mLoading = false;
		mAdapter.setDataClear(new ArrayList<FullMarkCompositionEntity>());
		showLoadingView();
		pullUpToLoadMore();
	}
	
	private void setCommon() {
		// Only pull-from-end is enabled, so the pull-down labels are set, but onPullDownToRefresh
		// does nothing.
		mPullToRefreshListView.setMode(Mode.PULL_FROM_END);
		
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");
		// 上拉加载更多
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("");
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");
		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pullUpToLoadMore();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	/**
	 * Result of one background load: the total number of rows matching the current filters, plus
	 * the requested page.
	 */
	public static class LoadMoreModel{
		public long count;
		public List<FullMarkCompositionEntity> list;
	}
	
	/**
	 * pullUpToLoadMore subclasses this anonymously to supply the real query and the result
	 * handling.
	 */
	public static class LoadMoreModelTask extends PriorityAsyncTask<Void, Integer, LoadMoreModel>{

		@Override
		protected LoadMoreModel doInBackground(Void... params) {
			return null;
		}}
	/**
	 * 加载更多
	 */
	private void pullUpToLoadMore() {
		// After paging has ended, a request only shows the toast and stops the refresh animation;
		// no query runs.
		if (!has_more) {
			ToastInfo toast = ToastInfo.getInstance(FullMarkEssayActivity.this);
			toast.setView(getLayoutInflater(),
					R.drawable.prompt_warn, "已经是最后一页了");
			toast.show(0);
			if (mPullToRefreshListView != null) {
				mPullToRefreshListView.onRefreshComplete();
			}
		}else{
			if (mLoading) {
				return;
			}
			mLoading = true;
			// Captured so that onPostExecute can tell whether getData restarted loading after this
			// task began.
			final int generation = mLoadGeneration;
			// The query runs off the UI thread and reads the filter fields and mPageNum as they
			// are when it runs. A load started before a filter change is discarded when it
			// finishes.
			new LoadMoreModelTask(){

				@Override
				protected LoadMoreModel doInBackground(Void... params) {
					CompositionDataManager.getInstance().init(ZuowenApplication.instance());
					LoadMoreModel lm = new LoadMoreModel();
					lm.count = CompositionDataManager.queryCompositionEntityCount(mFilterResultLocation,mFilterResultYear,mFilterResultNum);
					lm.list = CompositionDataManager.queryCompositionEntity(mFilterResultLocation,mFilterResultYear,mFilterResultNum,mPageNum,PAGE_COUNT);
					return lm;
				}

				@Override
				protected void onPostExecute(LoadMoreModel result) {
					// A stale result is dropped without touching mLoading, because getData already
					// cleared it for the newer load.
					if (generation != mLoadGeneration) {
						return;
					}
					mLoading = false;
					// The local-storage notice appears only on the first load ever, tracked by a
					// stored preference that is then set to false.
					boolean isfirst = AppPreferenceHelper.getInstance(FullMarkEssayActivity.this.getApplicationContext()).getBoolean("fullmarkessay_first", true);
					if(isfirst){
						AppPreferenceHelper.getInstance(ZuowenApplication.instance()).putBoolean("fullmarkessay_first", false);
						ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
						toast.setView(FullMarkEssayActivity.this.getLayoutInflater(),
						 	R.drawable.prompt_correct,  "本页面范文全部存储在本地，可以0流量查看");
						toast.show(1000);
					}
					String collectNum = String.format(getResources().getString(R.string.essayTotalNum), result.count + "");
					mTextView_CollectNum.setText(collectNum);
					
					if(result.list!=null){
						// Example: with 23 matches, pages 1 and 2 return 10 rows each and move
						// mPageNum to 3. Page 3 returns 3 rows, so has_more turns false and the
						// next request only shows the toast.
						if(result.list.size() < 10){
							has_more = false ;
						}else{
						    mPageNum++;
							has_more = true ;
						}
						// request fav status
						getFavStatus(result.list);
						mAdapter.setData(result.list);
					    hideLoadingView();
					}else{
						// A null list is treated as a load failure and shows the error panel.
						hideLoadingShowError();
					}
					
					if(mPullToRefreshListView  != null){
						mPullToRefreshListView.onRefreshComplete();
						// Moves to the row after the first visible one. For example, first visible
						// 0 gives 1, which is not above 1, so the list goes to 0; first visible 5
						// gives 6.
						int selection = mPullToRefreshListView.getRefreshableView().getFirstVisiblePosition() + 1;
						mPullToRefreshListView.getRefreshableView().setSelection(selection>1?selection:0);
					}
				}}.execute();
		}
		
	}
	
	/**
	 * Builds indexed form keys for each essay, for example entities[0][id] and entities[0][type],
	 * then entities[1][id] and so on. Type is always 8, and a null or empty id is sent as an empty
	 * string. A null or empty list sends no request.
	 */
	private void getFavStatus(List<FullMarkCompositionEntity> list){
		
		if(list != null && list.size() > 0){
			HashMap<String, String> paramHashMap = new HashMap<String, String>();
			for(int i=0; i<list.size(); i++){
					paramHashMap.put("entities[" + i + "][id]", list.get(i).getId() != null && !TextUtils.isEmpty(list.get(i).getId())? list.get(i).getId() : "");
					paramHashMap.put("entities[" + i + "][type]", "8");
			}
			    mFullMarkEssayModel.getDataFromServerByType(FullMarkEssayModel.TYPE_GET_FAV_STATUS, paramHashMap);
		}
	}

	
	
	/**
	 * Shows the error panel with a failure message, stops the loading view and records an
	 * analytics event.
	 */
	private void hideLoadingShowError(){
		mError.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
		mLoadingView.stopLoading();
		MTJUtil.MTJClick("fullmark_data_init_fail_v2");
		TextView mEmptyDivider  = (TextView) mError.findViewById(R.id.empty_view_divider_id);
		mEmptyDivider.setText("哎呀，满分作文列表加载失败");
	}
	private void hideLoadingView(){
		mLoadingView.setVisibility(View.GONE);
		mLoadingView.stopLoading();
		judgeShowEmptyView();
	}
	
	/**
	 * Hides the error panel and sets the empty view again when the adapter holds no rows.
	 */
	private void judgeShowEmptyView() {
		mError.setVisibility(View.GONE);
		if(mAdapter != null && mAdapter.getCount() == 0){
			mPullToRefreshListView.setEmptyView(mEmptyView);
		}
	}
	
	private void showLoadingView(){
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.startLoading();
		mError.setVisibility(View.GONE);
	}
	
	

	@Override
	public void onSuccess(int statusCode, Object result) {
		// Essay-list replies append their rows and take the next page number from the server's
		// data.
		if (result != null && result instanceof FullMarkEssayEntity
				&& ((FullMarkEssayEntity)result).getData() != null) {
			com.baidu.zuowen.ui.fullmark.data.fullmark.Data data =  ((FullMarkEssayEntity)result).getData() ;
			mAdapter.setData(data.list);
			mPageNum = ((FullMarkEssayEntity)result).getData().getPage();// 服务器告诉我们
			if(data.list != null && data.list.size() > 0)
				mPullToRefreshListView.getRefreshableView().smoothScrollBy(80, 200);
			hideLoadingView();
		}
		else if(result != null && result instanceof  FavStatusEntity && ((FavStatusEntity)result).getData() != null){
			// The first fav reply is kept as it is; each later reply appends its entries to that
			// reply's data list.
			if(mFavStatusEntity == null){
				mFavStatusEntity = (FavStatusEntity) result;
			}else{
				FavStatusEntity mFavStatusEntityTemp = (FavStatusEntity) result;
				mFavStatusEntity.getData().addAll(mFavStatusEntityTemp.getData());
			}
			
			mAdapter.notifyDataSetChanged();
		}
		else {
			hideLoadingShowError();
		}
		if(mPullToRefreshListView  != null){
			mPullToRefreshListView.onRefreshComplete();
			mPullToRefreshListView.getRefreshableView().scrollBy(0, 0);
		}
	}
	
	/**
	 * Linear search over the merged fav entries that returns the count of the first entry whose
	 * entity id matches. It returns 0 when no fav data has arrived, the id is empty or nothing
	 * matches.
	 */
	private int getFavCount(String entityId){
		int favCount = 0;
		if(mFavStatusEntity == null || mFavStatusEntity.getData() == null || TextUtils.isEmpty(entityId)){
			return favCount;
		}
		for(int i=0; i<mFavStatusEntity.getData().size(); i++){
			Datum datum = mFavStatusEntity.getData().get(i);
			if(datum != null && !TextUtils.isEmpty(datum.getEntityId()) && entityId.equals(datum.getEntityId())){
				return datum.getFavCount();
			}
		}
		return favCount;
	}

	@Override
	public void onFail(int taskType, int status, Object msg) {
		// Status 2 logs the account out before the usual failure handling runs.
		switch(status){
		case 2:
			SapiInfoHelper.getInstance().accountLogout(this);
			break;
		default:
			break;
		}
		// An error toast is shown only when there is a message and the network is available.
		if (msg != null && NetworkUtil.isNetworkAvailable(getApplicationContext())) {
			ToastInfo toast = ToastInfo.getInstance(FullMarkEssayActivity.this);
			toast.setView(getLayoutInflater(),
					R.drawable.prompt_error, msg.toString());
			toast.show(0);
		}
		
		// The error panel replaces the list only when no rows are loaded; otherwise the loaded
		// rows stay visible.
		if (mAdapter == null || mAdapter.getCount() == 0) {
			hideLoadingShowError();
		}
		if (mPullToRefreshListView != null) {
			mPullToRefreshListView.onRefreshComplete();
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imgview_titlebar_back) {
			this.finish();
		}
		else if(v.getId() == R.id.imgview_titlebar_more){
			Intent intent = new Intent(FullMarkEssayActivity.this, SearchActivity.class);
			startActivity(intent);
		}
	}

	
	/**
	 * Rows shown under the header; the activity's load paths only append to them or clear them
	 * all.
	 */
	class SendAdapter extends BaseAdapter {
		ArrayList<FullMarkCompositionEntity> datas = new ArrayList<FullMarkCompositionEntity>();
		/**
		 * Index chosen by setDeleteIndex, with -1 meaning none. removeEntity and getDeleteEntity
		 * ignore out-of-range values, and removeEntity resets the index after removing a row.
		 */
		private int removeEntityIndex = -1;

		public ArrayList<FullMarkCompositionEntity> getData() {
			return datas;
		}

		public void removeEntity() {
			if(removeEntityIndex < datas.size() && removeEntityIndex >= 0){
				datas.remove(removeEntityIndex);
				notifyDataSetChanged();
				removeEntityIndex = -1;
			}
		}
		
		public FullMarkCompositionEntity getDeleteEntity(){
			if(removeEntityIndex < datas.size() && removeEntityIndex >= 0){
				return datas.get(removeEntityIndex);
			}else{
				return null;
			}
		}
		
		public void setDeleteIndex(int index){
			removeEntityIndex = index;
		}

		/**
		 * Appends rather than replaces; use setDataClear to start over. A null list appends nothing.
		 */
		public void setData(List<FullMarkCompositionEntity> temp) {
			if (temp != null) {
				datas.addAll(temp);
			}
			notifyDataSetChanged();
		}

		/**
		 * Replaces all contents with temp, which must not be null.
		 */
		public void setDataClear(List<FullMarkCompositionEntity> temp) {
			datas.clear();
			datas.addAll(temp);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null past the end instead of throwing; ViewHolder.onClick checks for that.
			return position < datas.size() ? datas.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row inflates the layout and caches its text views in a ViewHolder stored as
			// the tag; a recycled row reuses the holder from its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.listitem_fullmarkessay, null);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.textview_essay_title);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.textview_essay_text);
				holder.tv_year = (TextView) convertView
						.findViewById(R.id.textview_essay_year);
				holder.tv_location = (TextView) convertView
						.findViewById(R.id.textview_essay_location);
				holder.tv_wordcount = (TextView) convertView
						.findViewById(R.id.textview_essay_length);
				holder.tv_collectNum = (TextView) convertView
						.findViewById(R.id.textview_essay_collectNum);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			FullMarkCompositionEntity entity = datas.get(position);
			holder.tv_title.setText(TextUtils.isEmpty(entity.getTitle()) ? "" : entity.getTitle());
			holder.tv_content.setText(entity.getSummary() != null ? StringUtil.replaceSpace(entity.getSummary()) : "");
			String year =  entity.getYear() + "年";
			String location ;
			// When a specific location filter is chosen, its label is shown on every row; with no
			// filter or "全部地区", each essay's own location name is used.
			if(!TextUtils.isEmpty(mFilterResultLocationName) && !"全部地区".equals(mFilterResultLocationName)){
				location = mFilterResultLocationName;
			}else{
				location = entity.getLoc_name();
			}
			
			String wordcount = entity.getWordcount();
			holder.tv_year.setText(year == null ? "" : year);
			// The year icon is shown or hidden by whether the word count is empty, not by the
			// year.
			if(TextUtils.isEmpty(wordcount)){
				convertView.findViewById(R.id.imageview_essay_year).setVisibility(View.GONE);
			}
			else{
				convertView.findViewById(R.id.imageview_essay_year).setVisibility(View.VISIBLE);
			}
			holder.tv_location.setText(location == null ? "" : location );
			if(TextUtils.isEmpty(wordcount)){
				convertView.findViewById(R.id.imageview_essay_location).setVisibility(View.GONE);
			}
			else{
				convertView.findViewById(R.id.imageview_essay_location).setVisibility(View.VISIBLE);
			}
			holder.tv_wordcount.setText(wordcount == null ? "" : wordcount);
			
			int favCount = getFavCount(entity.getId());
			// A count of 0 or less, including essays with no fav data, displays as zero.
			holder.tv_collectNum.setText(favCount > 0 ? favCount + "人收藏" : "0人收藏");
			
			// Rewritten on every bind, because a recycled row's holder may have served another
			// position.
			holder.position = position;
			convertView.setOnClickListener(holder);

			return convertView;
		}

		/**
		 * Each row's holder is also its click listener and opens the essay at the position stored
		 * in it.
		 */
		class ViewHolder implements OnClickListener {
			TextView tv_title;
			TextView tv_content;
			TextView tv_year;
			TextView tv_location;
			TextView tv_wordcount;
			TextView tv_collectNum;

			int position;

			@Override
			public void onClick(View v) {
				MTJUtil.MTJClick("fullmark_article_click_v1");
				if (mAdapter.getItem(position) != null) {
					
					// open the essay in FanWenActivity
					FullMarkCompositionEntity mFullMarkCompositionEntity = (FullMarkCompositionEntity) mAdapter.getItem(position);
					Intent intent = new Intent(FullMarkEssayActivity.this,
							FanWenActivity.class);
					
					// The essay text is passed inside a CompositionEntity with isNeedDecrypt set
					// to false, along with the essay id.
					CompositionEntity entity = new CompositionEntity();
					com.baidu.zuowen.ui.detail.data.load.Data data = new  com.baidu.zuowen.ui.detail.data.load.Data();
					data.setContent(mFullMarkCompositionEntity.getContent());
					entity.setData(data);
					intent.putExtra("CompositionId", mFullMarkCompositionEntity.getId());
					intent.putExtra("CompositionEntity", entity);
					intent.putExtra("isNeedDecrypt", false);
					FullMarkEssayActivity.this.startActivity(intent);
				}
			}

		}
	}
}
