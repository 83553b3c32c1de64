/*
 * Shows the user's collected model essays in a pull-to-refresh list and lets them open or delete
 * entries. If the network is up when the views are built, pages come from the server through
 * MyCollectModel. The answers arrive in onSuccess or onFail, which fill the SendAdapter and close
 * the refresh indicator. If the network is down at that moment, rows are read synchronously from
 * CompositionDataManager in slices of PAGECOUNT. pullStyle is set before each load and read when
 * the data lands, so it decides whether rows replace or extend the list; has_more, mPageNum and
 * mLoadingMore steer the next load-more.
 */
package com.baidu.zuowen.ui.user.collect;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.commonx.util.StringUtil;
import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.base.MyBaseFragment;
import com.baidu.zuowen.common.basedata.CompositionDataManager;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshBase;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshListView;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;
import com.baidu.commonx.util.NetworkUtil;
import com.baidu.zuowen.ui.detail.FanWenActivity;
import com.baidu.zuowen.ui.user.data.collect.delete.DELETE_Entity;
import com.baidu.zuowen.ui.user.data.collect.modelessay.Data;
import com.baidu.zuowen.ui.user.data.collect.modelessay.ModelEssayEntity;
import com.baidu.zuowen.ui.user.data.collect.modelessay.ModelessayList;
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
import java.util.List;

/**
 * Passes itself to MyCollectModel in initViews, so both list and delete responses come back
 * through onSuccess and onFail below.
 */
public class Collect_ModelEssay_Fragment extends MyBaseFragment
							implements IBaseCallback {
	
    /**
     * Used as the request code when the essay detail opens; RESULT_REFRESH is the result code that
     * makes onActivityResult drop the returned row.
     */
    public static final int RESULT_NOTREFRESH = 0; // 返回结果不需要刷新
    public static final int RESULT_REFRESH = 1; // 返回结果需要刷新
	/**
	 * Rows read per local query, both for the first slice and each load-more; the server page size
	 * is not set here.
	 */
	private static final int PAGECOUNT = 20;
	
	private LayoutInflater mInflater;
	private View mEmptyView;
    /**
     * These two values tell SendAdapter.setData whether to replace the rows (pull down) or append
     * them (pull up).
     */
    private static final int PULLDOWN_TOREFRESH = 0;
    private static final int PULLUP_TOLOADMORE = 1;
    /**
     * Sent as the type both when listing collections and in every key pair of a delete request.
     */
    private static final String TYPE_COMPOSITION = "8";//收藏的列表类型 8-- 模板文
	
	//view
    private LoadingView mLoadingView = null;
    private PullToRefreshListView mPullToRefreshListView;
    private SendAdapter mAdapter;
    private RelativeLayout mError;
    
    private MyCollectModel mMyCollectModel;
    
    /**
     * Written just before each load and read again when results arrive, so it must describe the
     * latest request.
     */
    private int pullStyle = PULLDOWN_TOREFRESH; // 加载方式 0-- 下啦刷新 1-- 上拉加载
    /**
     * Page number the server reported in the last successful list response; load-more asks for
     * this plus one.
     */
    private int mPageNum = 1; // 当前页码
    
    /**
     * Starts false, so a load-more before the first server answer only shows the last-page toast.
     */
    private boolean has_more = false;
    private boolean fromDB = false;
    /**
     * Set when a server load-more starts and cleared in onSuccess and onFail, so the last-item
     * listener and the pull-up gesture cannot both request the same next page.
     */
    private boolean mLoadingMore = false; // 上拉加载请求是否在进行中
    /**
     * Created in toDeleteMsg; both dialog listeners dismiss it, so they rely on toDeleteMsg having
     * run first.
     */
    private MyAlertDialogFragment mNewFragment;
	private DialogCancelListener cancelListener = new DialogCancelListener() {
        @Override
        public void onCancel() {
            mNewFragment.dismiss();
        }
    };
    
	/**
	 * Reads the row at the index recorded by toDeleteMsg. A null entity or id, such as after the
	 * list changed under that index, skips the delete. The local copy is removed only when the
	 * network is up; deleteMsg then sends the server request and drops the row.
	 */
	private DialogConfirmListener confirmListener = new DialogConfirmListener() {

        @Override
        public void onConfirm() {
            mNewFragment.dismiss();
            ModelessayList entity = mAdapter.getDeleteEntity();
            if (entity != null && entity.getId() != null) {
            	if (NetworkUtil.isNetworkAvailable(getActivity())) {
            		CompositionDataManager.delModelessayList(entity.getId());
            	}
            	deleteMsg(new String[] { entity.getId() });
            }
        }
	};
    	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_collect_essay;
	}

	@Override
	protected void initViews() {
		// Built before any load so that pullDownToRefresh and deleteMsg have a model to call.
		mMyCollectModel = new MyCollectModel(this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview_collect);
        if (getActivity() != null) {
            // When the fragment has no activity, mEmptyView stays null and the list gets no empty
            // view here.
            mEmptyView = View.inflate(getActivity(), R.layout.layout_empty_view, null);
        }
        mPullToRefreshListView.setEmptyView(mEmptyView);
       
        // 设置上拉加载
        mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
            	// Reaching the last row starts the same load-more as the pull-up gesture.
            	pullUpToLoadMore();
            }
        });
        setCommon();
        final ListView mListview = mPullToRefreshListView.getRefreshableView();
        
        //第一次加载的等待UI
        mLoadingView = (LoadingView) findViewById(R.id.loadingview_collect_listview);
        mError = (RelativeLayout) findViewById(R.id.relativelayout_collect_listview_error);
        mError.setVisibility(View.GONE);
        if (mError != null) {
            final TextView mEmptyTextView = (TextView) mError.findViewById(R.id.empty_view_divider_id);
            Button mEmptyRefresh = (Button) mError.findViewById(R.id.empty_view_refresh_id);
            mEmptyRefresh.setOnClickListener(new View.OnClickListener() {
    
                @Override
                public void onClick(View v) {
                    // Retry resets the tip text, shows the loader and reloads from the first page.
                    mEmptyTextView.setText(CommonUtils.getErrorTipStr());
                    showLoadingView();
                    pullDownToRefresh();
                }
            });
            TextView mEmptySet = (TextView) mError.findViewById(R.id.empty_view_setting_network_id);
            mEmptySet.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the system settings screen so the user can turn on networking.
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
            });
        }
		
        // 条目点击事件
        mAdapter = new SendAdapter();
        // The adapter is attached before the first load, so callbacks always have a target for
        // setData.
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Records an analytics click event before opening the detail screen.
            	MTJUtil.MTJClick("my_center_fav_modelessay_click_v3");
            	Intent intent = new Intent(getActivity(), FanWenActivity.class);
            	Object item = mAdapter.getItem(position);
            	if (null != item && item instanceof ModelessayList) {
            		// The position travels to the detail screen and back, so onActivityResult can
            		// remove this row if the essay is un-collected there.
            		intent.putExtra("CompositionId", ((ModelessayList)item).getId());
            		intent.putExtra("position", position);
            		// 标示从作文收藏进入详情
            		intent.putExtra("bundle_fromcollection", true);
            		startActivityForResult(intent, RESULT_NOTREFRESH);
            	}
            }
        });
        //条目长按事件
        mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            	// Deletion is offered only while online; returning true consumes the long press,
            	// so the click handler does not also open the detail screen.
            	if (NetworkUtil.isNetworkAvailable(ZuowenApplication.instance())) {
            		toDeleteMsg(position);
            	}
                return true;
            }

        });
        //获取列表
        fromDB = !com.baidu.commonx.util.NetworkUtil.isNetworkAvailable(getActivity().getApplicationContext());
        // First load: the loader shows until pullDownToRefresh or its callback hides it.
        showLoadingView();
        pullDownToRefresh();
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		//删除一项之后刷新列表
		if(requestCode == RESULT_NOTREFRESH && resultCode ==RESULT_REFRESH && data !=null){
			int position =data.getIntExtra("position",-1);
			if(position >=0&&mAdapter.datas.size()>position){
				mAdapter.datas.remove(position);
				mAdapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept for getView and the toasts, so rows and messages can only be built after this has
		// run.
		mInflater = inflater;
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
    /**
     * 删除消息
     */
    public void toDeleteMsg(int entityIndex) {
        // The index is stored before the dialog appears, because confirmation arrives later
        // through confirmListener, which looks the entity up by this index.
        mAdapter.setDeleteIndex(entityIndex);
        mNewFragment = MyAlertDialogFragment.newInstance("确实要删除此条信息吗?",
                R.drawable.prompt_warn, cancelListener, confirmListener);
        mNewFragment.show(getFragmentManager(), "dialog");
    }
    
    /**
     * 删除收藏
     */
    public void deleteMsg(String[] discussionId) {
    	HashMap<String, String> paramHashMap = new HashMap<String, String>();
    	// Builds indexed form keys: two ids give fav[0][type], fav[0][id], fav[1][type] and
    	// fav[1][id], each type set to TYPE_COMPOSITION.
    	for (int i = 0; i < discussionId.length; i++){
    		paramHashMap.put("fav[" + i + "][type]", TYPE_COMPOSITION);
    		paramHashMap.put("fav[" + i + "][id]", discussionId[i]);
    	}
        mMyCollectModel.getDataFromServerByType(MyCollectModel.TYPE_DELETE_COLLECT, paramHashMap);
        
        // The row is removed at once, without waiting for the server; the server reply only
        // produces a toast in onSuccess.
        mAdapter.removeEntity();
    }
    
    private void setCommon() {
        // 下拉刷新+上拉加载模式
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("");
        mPullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        mPullToRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
        mPullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");
        mPullToRefreshListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("");
        mPullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
        mPullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
        mPullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");
        // 刷新监听
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            	// 下拉刷新
            	pullDownToRefresh();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            	// 上拉加载
            	pullUpToLoadMore();
            }
        });
    }
    
    /**
     * 下拉刷新
     */
    private void pullDownToRefresh(){
    	// 下拉刷新
		if (fromDB) {
			pullStyle = PULLDOWN_TOREFRESH;
			int first = 0;
			int count = PAGECOUNT;
			// Offline refresh reads rows 0 to 19 and replaces whatever the adapter held.
			List<ModelessayList> list= CompositionDataManager.queryModelessayList(first,count);
			mAdapter.setData(list, pullStyle);
			hideLoadingView();
            // 点击上拉加载之后，如果加载出更多数据，让其自动向上滑
            if (null != list && list.size() > 0 && pullStyle == PULLUP_TOLOADMORE) {
            	mPullToRefreshListView.getRefreshableView().smoothScrollBy(80, 200);
            }
            //关闭刷新
            if (mPullToRefreshListView != null) {
            	// Closes the refresh header, which a local load would otherwise leave spinning
            	// because no callback follows it.
            	mPullToRefreshListView.onRefreshComplete();
            	
                mPullToRefreshListView.getRefreshableView().scrollBy(0, 0);
            }
		}else{
            pullStyle = PULLDOWN_TOREFRESH;
            // 获取上次加载时间
            long lastRefreshTime = AppPreferenceHelper.getInstance(ZuowenApplication.instance()).getLong(Collect_ModelEssay_Fragment.class.getName(), System.currentTimeMillis());
            String label = "上次更新:"
                    + DateUtils.formatDateTime(ZuowenApplication.instance(), lastRefreshTime,
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
            HashMap<String, String> paramHashMap = new HashMap<String, String>();
            paramHashMap.put("user_id", SapiInfoHelper.getInstance().getUid());
            // Refresh always asks for page 1; mPageNum is only updated when the response's page
            // number arrives in onSuccess.
            paramHashMap.put("page", "1");
            paramHashMap.put("type", TYPE_COMPOSITION);
            mMyCollectModel.getDataFromServerByType(MyCollectModel.TYPE_GET_COLLECT_ESSAY, paramHashMap);
		}

    }
    
    @Override
    public void onResume(){
    	super.onResume();
    }
    
    /**
     * 上拉加载
     */
    private void pullUpToLoadMore(){
    	// 上拉加载
		if (fromDB) {
			pullStyle = PULLUP_TOLOADMORE;
			// The current row count is the offset, so with 20 rows shown this reads rows 20 to 39
			// and appends them.
			int first = mAdapter.getCount();
			int count = PAGECOUNT;
			List<ModelessayList> list= CompositionDataManager.queryModelessayList(first,count);
			if (null != list && list.size() > 0) {
				mAdapter.setData(list, pullStyle);
				hideLoadingView();
                //关闭刷新
                if (mPullToRefreshListView != null) {
                	mPullToRefreshListView.onRefreshComplete();
                	
                    mPullToRefreshListView.getRefreshableView().scrollBy(0, 0);
                }
			} else {
				// An empty or null slice means the local store has nothing past the shown rows, so
				// the list is left unchanged.
				ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
				toast.setView(mInflater, R.drawable.prompt_warn,
						"已经是最后一页了");
				toast.show(0);
                //关闭刷新
                if (mPullToRefreshListView != null) {
                	mPullToRefreshListView.onRefreshComplete();
                }
			}
		} else {
			// With no further server pages, only the toast shows and the footer closes at once.
			if (!has_more) {
				ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
				toast.setView(mInflater, R.drawable.prompt_warn,
						"已经是最后一页了");
				toast.show(0);
                //关闭刷新
                if (mPullToRefreshListView != null) {
                	mPullToRefreshListView.onRefreshComplete();
                }
			} else if (!mLoadingMore) {
				mLoadingMore = true;
				pullStyle = PULLUP_TOLOADMORE;
				HashMap<String, String> paramHashMap = new HashMap<String, String>();
	            paramHashMap.put("user_id", SapiInfoHelper.getInstance().getUid());
	            // For example, with mPageNum 1 this requests page "2".
	            paramHashMap.put("page", "" + (mPageNum + 1));
	            paramHashMap.put("type", TYPE_COMPOSITION);
	            mMyCollectModel.getDataFromServerByType(MyCollectModel.TYPE_GET_COLLECT_ESSAY, paramHashMap);
			}
		}
    }
    
    /**
	 * 适配器
	 * 
	 */
    class SendAdapter extends BaseAdapter {
		/**
		 * Read and edited directly by onActivityResult as well as by the methods here.
		 */
		ArrayList<ModelessayList> datas = new ArrayList<ModelessayList>();
        /**
         * -1 means no row is marked; it is set by setDeleteIndex and reset after a removal.
         */
        private int removeEntityIndex = -1;
		
        /**
         * 删除消息实体
         */
         public void removeEntity() {
             // The bounds check turns a stale or -1 index into a no-op; resetting to -1 stops a
             // second call from removing another row.
             if (removeEntityIndex < datas.size() && removeEntityIndex >= 0) {
            	 datas.remove(removeEntityIndex);
                 notifyDataSetChanged();
                 removeEntityIndex = -1;
             }
         }
        
         /**
          * 获取删除的模板文实体
          */
         public ModelessayList getDeleteEntity() {
        	// Returns null for an out-of-range index, and confirmListener treats that as nothing
        	// to delete.
        	if (removeEntityIndex < datas.size() && removeEntityIndex >= 0){
        		return datas.get(removeEntityIndex);
        	} else {
        		return null;
        	}
		}
         
         /**
          * 设置要删除的条目索引
          * @param index 设置的索引
          */
         public void setDeleteIndex(int index) {
             removeEntityIndex = index;
         }
         
		public void setData(List<ModelessayList> temp, int pullStyle) {
			// A null list is ignored without notifying, so the rows already shown stay; a
			// pullStyle other than the two constants changes no data.
			if (null != temp) {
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
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is simply the position; rows have no stable id here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
            // Inflates a row and caches its views once; recycled rows reuse the holder stored in
            // the tag.
            if (convertView == null) {
            	holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.listitem_essay, null);
                
                holder.tv_title = (TextView) convertView.findViewById(R.id.textview_essay_title);
                holder.tv_content = (TextView) convertView.findViewById(R.id.textview_essay_text);
                holder.tv_type = (TextView) convertView.findViewById(R.id.textview_essay_type);
                holder.tv_length = (TextView) convertView.findViewById(R.id.textview_essay_length);
                holder.tv_grade = (TextView) convertView.findViewById(R.id.textview_essay_grade);
                holder.imageview_type = (ImageView) convertView.findViewById(R.id.imageview_essay_type);
                holder.imageview_length = (ImageView) convertView.findViewById(R.id.imageview_essay_length);
                holder.tv_collectNum = (TextView) convertView.findViewById(R.id.textview_essay_collectNum);
                
                convertView.setTag(holder);
            } else {
            	holder = (ViewHolder) convertView.getTag();
            }
            ModelessayList entity = datas.get(position);
            // Every bind, including rebinds while scrolling, also passes the row's entity to
            // addModelessayList.
            CompositionDataManager.addModelessayList(entity);
            //标题
            holder.tv_title.setText(
                    TextUtils.isEmpty(entity.getTitle()) ? "" : entity.getTitle());
            //内容
            holder.tv_content.setText(
                    entity.getSummary() != null ? StringUtil.replaceSpace(entity.getSummary()) : "");
            //类型、长度、年级
            List<String> tag = entity.getTag();
            // 初始时显示出来
            holder.tv_type.setVisibility(View.VISIBLE);
            holder.tv_length.setVisibility(View.VISIBLE);
            holder.tv_grade.setVisibility(View.VISIBLE);
            holder.imageview_type.setVisibility(View.VISIBLE);
            holder.imageview_length.setVisibility(View.VISIBLE);
            if (null != tag && tag.size() > 0){
            	int size = tag.size();
            	// The cases fall through: three tags set grade, length and type; two hide the
            	// grade and the length icon; one hides everything but the type. Sizes above three
            	// match no case and set no tag text.
            	switch (size){
            	case 3:
            		holder.tv_grade.setText(null != tag.get(2) ? tag.get(2) : "");
            	case 2:
            		holder.tv_length.setText(null != tag.get(1) ? tag.get(1) : "");
            	case 1:
            		holder.tv_type.setText(null != tag.get(0) ? tag.get(0) : "");
            		if (size == 1){
                        // 影藏指定的tag
                        holder.tv_length.setVisibility(View.GONE);
                        holder.tv_grade.setVisibility(View.GONE);
                        holder.imageview_type.setVisibility(View.GONE);
                        holder.imageview_length.setVisibility(View.GONE);
            		} else if (size == 2){
                        // 影藏指定的tag
                        holder.tv_grade.setVisibility(View.GONE);
                        holder.imageview_length.setVisibility(View.GONE);
            		}
            		break;
            	}
            }
            //收藏个数
            holder.tv_collectNum.setText(
                    entity.getFavCount() != null ? 
                    		entity.getFavCount().toString() + "人收藏" : "");
            return convertView;
		}
		
		class ViewHolder {
			TextView tv_title;
			TextView tv_content;
			TextView tv_type;//类型
			TextView tv_length;//长度
			TextView tv_grade;//年级
			ImageView imageview_type;//类型图标
			ImageView imageview_length;//长度图标
			TextView tv_collectNum;
		}
	}
	
    /**
     * 隐藏loading 显示error
     */
	private void hideLoadingShowError() {
		// Shows the error panel and stops the loader animation together, so the two never show at
		// once.
		mError.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
		mLoadingView.stopLoading();
	}
	
	/**
	 * 隐藏loading view
	 */
	private void hideLoadingView() {
		mLoadingView.setVisibility(View.GONE);
		mLoadingView.stopLoading();
		// Ends with the empty-view check, which also hides the error panel.
		judgeShowEmptyView();
	}
	
	/**
	 * 判断是否显示空白列表
	 */
	private void judgeShowEmptyView() {
		mError.setVisibility(View.GONE);
		if (null != mAdapter && mAdapter.getCount() == 0) {
			// The empty view is set again only when the adapter holds no rows.
			mPullToRefreshListView.setEmptyView(mEmptyView);
		}
	}
	
    /**
     * 显示loading view
     */
	private void showLoadingView() {
		mLoadingView.setVisibility(View.VISIBLE);
		// The error panel is hidden while loading, so a retry does not show both panels at once.
		mLoadingView.startLoading();
		mError.setVisibility(View.GONE);
	}

	@Override
	/**
	 * 在此获取任务在后台的执行情况
	 * @see com.baidu.zuowen.IBaseCallback#onSuccess(int, java.lang.Object)
	 */
	public void onSuccess(int statusCode, Object result) {
		// List response: needs a ModelEssayEntity whose data is non-null. Any other result falls
		// to the branches below.
		if (null != result
				&& result instanceof ModelEssayEntity
				&& ((ModelEssayEntity) result).getData() != null) {
			Data data = ((ModelEssayEntity) result).getData();
			has_more = data != null ? data.getHasMore() : false;
			// Cleared here so the next last-item or pull-up event may request another page.
			mLoadingMore = false;
			List<ModelessayList> list = data.getList();
			// The server's page number becomes the base for the next load-more request.
			mPageNum = data.getPage();
			// pullStyle still holds the style of the request that was sent, so a refresh replaces
			// the rows and a load-more appends them.
			mAdapter.setData(list, pullStyle);
	            // 点击上拉加载之后，如果加载出更多数据，让其自动向上滑
	            if (null != list && list.size() > 0 && pullStyle == PULLUP_TOLOADMORE) {
	                // After appending, the list scrolls 80 pixels over 200 ms so the new rows come
	                // into view.
	                mPullToRefreshListView.getRefreshableView().smoothScrollBy(80, 200);
	            }

	            // Records the success time under the class name; pullDownToRefresh reads it back.
	            AppPreferenceHelper.getInstance(ZuowenApplication.instance()).putLong(
	                    Collect_ModelEssay_Fragment.class.getName(), System.currentTimeMillis());
	            hideLoadingView();
	    } else if (result instanceof DELETE_Entity && ((DELETE_Entity)result).getStatus() != null) {
	    		//删除收藏
	            ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
	            toast.setView(mInflater, R.drawable.prompt_correct, ((DELETE_Entity)result).getStatus().getMsg());
	            toast.show(0);
	    } else {
	        // Any other result, including a null one, shows the error panel even when rows are
	        // already listed.
	        mLoadingMore = false;
	        hideLoadingShowError();
	    }
        //关闭刷新
        if (mPullToRefreshListView != null) {
            // The refresh indicator is closed on every path, so neither gesture stays stuck in its
            // loading state.
            mPullToRefreshListView.onRefreshComplete();
            
            mPullToRefreshListView.getRefreshableView().scrollBy(0, 0);
        }
		
	}

	@Override
	/**
	 * 在此获取任务在后台的执行情况
	 * @see com.baidu.zuowen.IBaseCallback#onFail(int, int, java.lang.Object)
	 */
	public void onFail(int taskType, int statusCode, Object result) {
	    
	    // 未登录时强制登出
        switch (statusCode) {
        // Status 2 logs the account out, and only while the fragment is attached to an activity.
        case 2:
            if (getActivity() != null) {
                SapiInfoHelper.getInstance().accountLogout(getActivity());
            }
            break;
        default:
            break;
        }
	    
		if (null != result) {
			ToastInfo toast = ToastInfo.getInstance(ZuowenApplication
					.instance());
			// The failure result's text is shown as an error toast.
			toast.setView(mInflater, R.drawable.prompt_error, result.toString());
			toast.show(0);
		}
		mLoadingMore = false;
		// 列表为空时显示错误提示
		if(mAdapter == null || mAdapter.getCount() == 0){
			hideLoadingShowError();
		}
        //关闭刷新
        if (mPullToRefreshListView != null) {
            mPullToRefreshListView.onRefreshComplete();
        }
	}
}
