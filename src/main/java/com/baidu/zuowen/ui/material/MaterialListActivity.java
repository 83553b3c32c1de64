/*
 * Shows a paged list of hot material entries for one tag, fetched through MaterialModel, which
 * reports back to this activity's onSuccess and onFail. The first load and every pull-down request
 * page 1 and replace the adapter's rows. Pull-up, or scrolling to the last row, requests page
 * mPageNum + 1 and appends, guarded by mLoadingMore and the last response's has_more flag. Tapping
 * the title rotates the arrow and opens a tag popup; closing it rotates the arrow back, writes the
 * chosen tag into the title and reloads. The request's tag parameter is read from the title text,
 * and pullStyle tells onSuccess whether to replace or append.
 */
package com.baidu.zuowen.ui.material;

import android.content.Intent;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.commonx.reader.utils.DeviceUtils;
import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.base.SlidingBackAcitivity;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshBase;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshBase.Mode;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshListView;
import com.baidu.zuowen.ui.material.data.list.HotMaterialEntity;
import com.baidu.zuowen.ui.material.data.list.Main_tags;
import com.baidu.zuowen.ui.material.model.MaterialModel;
import com.baidu.zuowen.ui.plugin.ZuowenEvent;
import com.baidu.zuowen.utils.CommonUtils;
import com.baidu.zuowen.utils.MTJUtil;
import com.baidu.zuowen.widget.LoadingView;
import com.baidu.zuowen.widget.ToastInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * MaterialModel is built with this activity as its callback, so server results come back through
 * onSuccess and onFail below.
 */
public class MaterialListActivity extends SlidingBackAcitivity implements OnClickListener, IBaseCallback{

    private PullToRefreshListView mPullRefreshListView = null;
    private MaterialAdapter mAdapter = null;
    private View mTitleBar = null;
    private View mEmptyView = null;
    private TextView mTitleTxt = null;
    private ImageView mImageViewTitle = null;
    private LoadingView mLoadingView = null;
    private MaterialModel mMaterialModel = null;
    /**
     * Error panel with retry and network-settings controls; onFail shows it only when nothing has
     * been displayed yet.
     */
    private RelativeLayout mError;
    
    /**
     * Page number of the last successful response, copied from the server's data rather than
     * counted locally; load-more asks for this value plus one.
     */
    private int mPageNum = 1;
    /**
     * Set when a load-more request is sent and cleared in both callbacks, so the last-item
     * listener and the pull-up gesture cannot send the same page twice.
     */
    private boolean mLoadingMore = false;
    /**
     * Last successful response with non-null data; its has_more gates load-more, and while it is
     * still null onFail treats the screen as empty.
     */
    private HotMaterialEntity mHotMaterialEntity = null;
    /**
     * Kind of the most recent request (refresh or load-more); onSuccess hands it to the adapter to
     * choose between replacing and appending rows.
     */
    private int pullStyle;
    private static final int PULLDOWN_TOREFRESH = 0;
    private static final int PULLUP_TOLOADMORE = 1;
    
    /**
     * Replaced from the intent in initView; it becomes null when the extra is absent, which the
     * title click checks.
     */
    private ArrayList<Main_tags> tagsList = new ArrayList<Main_tags>();
    /**
     * Index into tagsList of the tag shown in the title; it is also the row highlighted in the
     * popup.
     */
    private int selectTagIndex = 0;
    
    //页面打开时的时间戳，作为 opents 参数随请求发送
    private long currentTs = System.currentTimeMillis();
    
    @Override
    protected int getLayoutById() {
        return R.layout.activity_list_material;
    }

    @Override
    protected void initView() {
        // Inflated without a parent and used only as the list's empty view.
        mEmptyView = View.inflate(this, R.layout.layout_empty_view, null);
        mTitleBar = findViewById(R.id.layout_listmaterial_titlebar);
        mTitleBar.findViewById(R.id.imgview_titlebar_back).setOnClickListener(this);
        mTitleBar.findViewById(R.id.imgview_titlebar_back).setVisibility(View.VISIBLE);
        mImageViewTitle = (ImageView)mTitleBar.findViewById(R.id.imgview_titlebar_title);
        mTitleTxt = (TextView) mTitleBar.findViewById(R.id.textview_titlebar_title);
        mTitleTxt.setText("热门素材");
        mTitleTxt.setOnClickListener(this);
        mImageViewTitle.setOnClickListener(this);
        
        // A missing extra leaves tagsList null, and a bad index throws; either exception is
        // swallowed, so the title keeps "热门素材" and that text is sent as the tag.
        try{
            selectTagIndex = getIntent().getIntExtra("material_tag_index", 0);
            tagsList = (ArrayList<Main_tags>) getIntent().getSerializableExtra("material_tag");
            mTitleTxt.setText(tagsList.get(selectTagIndex).tag_name);
        }
        catch(Exception e){
            
        }
        mLoadingView = (LoadingView) findViewById(R.id.loadingview_listmaterial);
        mError = (RelativeLayout) findViewById(R.id.relativelayout_listmaterial_error);
        
        if (mError != null) {
            mError.setOnClickListener(this);
            final TextView mEmptyTextView = (TextView) mError.findViewById(R.id.empty_view_divider_id);
            final Button mEmptyRefresh = (Button) mError.findViewById(R.id.empty_view_refresh_id);
            // Retry resets the tip text, shows the spinner (which hides the error panel) and
            // requests page 1 again.
            mEmptyRefresh.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    mEmptyTextView.setText(CommonUtils.getErrorTipStr());
                    showLoadingView();
                   pullDownToRefresh();
                }
            });

            final TextView mEmptySet = (TextView) mError.findViewById(R.id.empty_view_setting_network_id);
            mEmptySet.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the system settings screen so the user can fix connectivity before
                    // retrying.
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
            });
        }
        
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listview_listmaterial);
        mPullRefreshListView.setEmptyView(mEmptyView);
        // Load-more also fires automatically when the last row scrolls into view, not only on the
        // pull-up gesture.
        mPullRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                pullUpToLoadMore();

            }
        });
        // Empty TextView added as a list header to act as a spacer above the first row; its height
        // comes from DeviceUtils.px2dipForInt with 21.
        TextView headerView = new TextView(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT, DeviceUtils.px2dipForInt(this, 21));
        headerView.setLayoutParams(params);
        mPullRefreshListView.getRefreshableView().addHeaderView(headerView);

        setCommon();
        
        ListView mListView = mPullRefreshListView.getRefreshableView();
        mAdapter = new MaterialAdapter();
        mListView.setAdapter(mAdapter);
        // The model must exist before pullDownToRefresh, which calls it directly.
        mMaterialModel = new MaterialModel(this);
        showLoadingView();
        pullDownToRefresh();
    }

    /**
     * The proxy for (true, false) labels the pull-down header and (false, true) the pull-up
     * footer; both gestures call the same methods as the first load and the retry button.
     */
    private void setCommon() {
        // 设置可以上拉下拉
        mPullRefreshListView.setMode(Mode.BOTH);
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("");
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");

        mPullRefreshListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");

        mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pullDownToRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 加载更多
                pullUpToLoadMore();
            }
        });

    }

    /**
     * 下拉刷新
     */
    public void pullDownToRefresh() {
        // Always requests page 1 and does not check mLoadingMore; mPageNum is reset only when the
        // response arrives and onSuccess copies the page from it.
        pullStyle = PULLDOWN_TOREFRESH;
        HashMap<String, String> paramHashMap = new HashMap<String, String>();
        paramHashMap.put("page", "1");
        // The tag sent is whatever the title currently shows, so the title must be updated before
        // this call.
        paramHashMap.put("tag", mTitleTxt.getText().toString());
        paramHashMap.put("opents", currentTs+"");
        mMaterialModel.getDataFromServerByType(MaterialModel.TYPE_GET_HOTLIST, paramHashMap);
    }
    
    /**
     * 上拉加载更多
     */
    public void pullUpToLoadMore() {
        if (mLoadingMore) {
            return;
        }
        // Before any successful response mHotMaterialEntity is null, so a pull-up at that point
        // shows the last-page toast instead of requesting.
        if(mHotMaterialEntity != null  && mHotMaterialEntity.getData() != null  && mHotMaterialEntity.getData().getHas_more()) {
            pullStyle = PULLUP_TOLOADMORE;
            mLoadingMore = true;
            HashMap<String, String> paramHashMap = new HashMap<String, String>();
            // For example, after page 3 has loaded, mPageNum is 3 and this sends "4".
            paramHashMap.put("page", (mPageNum + 1) + "");
            paramHashMap.put("tag", mTitleTxt.getText().toString());
            paramHashMap.put("opents", currentTs+"");
            mMaterialModel.getDataFromServerByType(MaterialModel.TYPE_GET_HOTLIST, paramHashMap);
        }
        else {
            ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
            toast.setView(LayoutInflater.from(ZuowenApplication.instance()), R.drawable.prompt_warn, "已经是最后一页了");
            toast.show(Toast.LENGTH_SHORT);
            if (mPullRefreshListView != null) {
                // No request is sent on this path and no callback will arrive, so the pull
                // indicator must be collapsed here or it keeps spinning.
                mPullRefreshListView.onRefreshComplete();
            }
        } 
    }
    
    private void showError(){
        mError.setVisibility(View.VISIBLE);
        hideLoadingView();
    }

    private void hideLoadingView(){
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.stopLoading();
    }

    /**
     * Showing the spinner also hides the error panel, which keeps the two from being visible
     * together.
     */
    private void showLoadingView(){
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.startLoading();
        mError.setVisibility(View.GONE);
    }

    /**
     * Has the same effect as showError: the error panel is shown and the spinner stopped and
     * hidden.
     */
    private void hideLoadingShowError(){
        mError.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.stopLoading();
    }
    
    /**
     * Event code 0 shows the spinner, 1 hides it and 2 shows the error panel; any other code is
     * ignored.
     */
    public void onEventMainThread(ZuowenEvent event) {
        switch (event.getEvent()) {
        case 0:
            showLoadingView();
            break;
        case 1:
            hideLoadingView();
            break;
        case 2:
            showError();
            break;
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgview_titlebar_back:
            case R.id.imgview_poplist_back:
                // Both the title-bar back icon and the popup's back icon end the activity; the
                // popup's back icon does not just close the popup.
                finish();
                break;
            case R.id.textview_titlebar_title:
            case R.id.imgview_titlebar_title:
                // Without a tag list there is nothing to pick, so the click is ignored and the
                // popup never opens.
                if (tagsList == null) {
                    break;
                }
                MTJUtil.MTJClick("material_hot_list_change_v6");
                startAnimation(false);
                break;
            case R.id.textview_poplist_title:
                dissMissWindow();
                break;
            default:
                break;
        }
    }
    
    /**
     * With isOpened false the arrow turns from 0° to 180° and the popup opens when the turn ends;
     * with true it turns back from 180° to 0° and then the chosen tag is applied. fillAfter keeps
     * the arrow at the end angle between the two turns.
     */
    private void startAnimation(final boolean isOpened){

        RotateAnimation animation = new RotateAnimation( isOpened ? 180f : 0f, !isOpened ? 180f : 0f,
                 Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);// 设置动画持续时间
        animation.setFillAfter(true);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        mImageViewTitle.startAnimation(animation);
        animation.setAnimationListener(new AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }
            public void onAnimationRepeat(Animation animation) {
            }
            public void onAnimationEnd(Animation animation) {
                if(!isOpened){
                    showWindow();
                }else{
                    // The title is set first because pullDownToRefresh reads the tag from the
                    // title text.
                    mTitleTxt.setText(tagsList.get(selectTagIndex).tag_name);
                    pullDownToRefresh();
                }
            }
        });
    }
    
    /**
     * Slides the tag list out while fading the overlay, then hides the overlay and turns the arrow
     * back. That turn always ends in a page-1 reload, so closing the popup reloads even when the
     * same tag is kept.
     */
    private void dissMissWindow(){
        ListView listView = (ListView) findViewById(R.id.listview_listmaterial_tag);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_to_top);
        Animation animationColor = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.transparent_out);
        // Not keeping the fade's end state does not matter, because the overlay is set to GONE
        // when the slide ends.
        animationColor.setFillAfter(false);
        findViewById(R.id.layout_popwindow).startAnimation(animationColor);
        listView.startAnimation(animation);
        animation.setAnimationListener(new AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }
            public void onAnimationRepeat(Animation animation) {
            }
            public void onAnimationEnd(Animation animation) {
                findViewById(R.id.layout_popwindow).setVisibility(View.GONE);
                startAnimation(true);
            }
        });
    }
    
    /**
     * A new TagsAdapter is attached on every opening, so the highlighted row always matches the
     * current selectTagIndex.
     */
    private void showWindow(){
        findViewById(R.id.layout_popwindow).setVisibility(View.VISIBLE);
        ListView listView = (ListView) findViewById(R.id.listview_listmaterial_tag);
        listView.setAdapter(new TagsAdapter());
        findViewById(R.id.imgview_poplist_back).setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.textview_poplist_title);
        tvTitle.setOnClickListener(this);
        tvTitle.setText(tagsList.get(selectTagIndex).tag_name);
        
        listView.setOnItemClickListener(new OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup list has no header rows, so the clicked position is used directly as
                // the index into tagsList.
                selectTagIndex = position;
                dissMissWindow();
            }
        });
        
        // Tapping the dimmed backdrop also closes the popup, which in turn triggers the reload.
        findViewById(R.id.layout_popwindow).setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {
                dissMissWindow();
            }
        });
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_top);
        listView.startAnimation(animation);
        
        Animation animationColor = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.transparent_in);
        // Keeps the overlay at the faded-in end state while the popup is open.
        animationColor.setFillAfter(true);
        findViewById(R.id.layout_popwindow).startAnimation(animationColor);
        
        animation.setAnimationListener(new AnimationListener() {

            public void onAnimationStart(Animation animation) {
                
            }
            public void onAnimationRepeat(Animation animation) {
                
            }
            public void onAnimationEnd(Animation animation) {
                
            }
        });
    }
    

    @Override
    public void onSuccess(int statusCode, Object result) {
        // Cleared before anything else so that a response with null data still allows the next
        // load-more.
        mLoadingMore = false;

        if(result instanceof HotMaterialEntity){
            // Only a response with data replaces the stored entity and page; otherwise the
            // previous has_more and mPageNum stay in effect.
            if(((HotMaterialEntity) result).getData() != null){
                mHotMaterialEntity = (HotMaterialEntity) result;
                List<com.baidu.zuowen.ui.material.data.list.List> list = mHotMaterialEntity.getData().getList();
                // On a refresh the adapter's rows are replaced, and on a load-more the new rows
                // are appended.
                mAdapter.setData(list, pullStyle);
                mPageNum = ((HotMaterialEntity) result).getData().getPage();
                if (list != null && list.size() > 0 && pullStyle == PULLUP_TOLOADMORE) {
                    // After a load-more that returned rows, the list is nudged down 80 pixels over
                    // 200 ms to bring the new rows into view.
                    mPullRefreshListView.getRefreshableView().smoothScrollBy(80, 200);
                }
                hideLoadingView();
            }
        }
        // Called whatever the result type, so the pull header or footer always collapses.
        if (mPullRefreshListView != null) {
            mPullRefreshListView.onRefreshComplete();
        }
    
    }

    @Override
    public void onFail(int taskType, int statusCode, Object result) {
        mLoadingMore = false;
        // The failure result's string form is shown as an error toast when one is given.
        if(result != null){
            ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
            toast.setView(LayoutInflater.from(ZuowenApplication.instance()), R.drawable.prompt_error, result.toString());
            toast.show(Toast.LENGTH_SHORT);
        }
        // The error panel replaces the list only when nothing usable is shown; for example, if
        // page 2 fails after page 1 has loaded, only the toast appears and the rows stay.
        if (mAdapter == null || mAdapter.getCount() == 0 || mHotMaterialEntity == null) {
            hideLoadingShowError();
        }
        if (mPullRefreshListView != null) {
            mPullRefreshListView.onRefreshComplete();
        }
    }

    
    /**
     * Holds its own copy of the rows; setData decides between replacing and appending.
     */
    class MaterialAdapter extends BaseAdapter{

        private ArrayList<com.baidu.zuowen.ui.material.data.list.List> list;
        public MaterialAdapter(){
            list = new ArrayList<com.baidu.zuowen.ui.material.data.list.List>();
        }
        
        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * A null list leaves the rows untouched with no refresh; an unknown pullStyle adds nothing
         * but still notifies.
         */
        public void setData(List<com.baidu.zuowen.ui.material.data.list.List> temp, int pullStyle) {
            if (null != temp) {
                if (pullStyle == PULLDOWN_TOREFRESH) {
                    list.clear();
                    list.addAll(temp);
                } else if (pullStyle == PULLUP_TOLOADMORE) {
                    list.addAll(temp);
                }
                this.notifyDataSetChanged();
            }
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions give null instead of throwing.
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
                // Rows are inflated from the application context with no parent, then reused
                // through the ViewHolder stored in the tag.
                convertView = LayoutInflater.from(ZuowenApplication.instance()).inflate(
                        R.layout.list_item_material, null);

                holder.titleTextView = (TextView) convertView.findViewById(R.id.textview_materiallist_title);
                holder.collectNum = (TextView) convertView.findViewById(R.id.textview_materiallist_collectnum);
                holder.content = (TextView) convertView.findViewById(R.id.textview_materiallist_content);
                holder.tags = (TextView) convertView.findViewById(R.id.textview_materiallist_tags);
                
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            com.baidu.zuowen.ui.material.data.list.List entity = list.get(position);
            
            holder.titleTextView.setText((TextUtils.isEmpty(entity.title) ? "" : entity.title));
            holder.collectNum.setText(entity.fav_count + "人收藏");
            holder.content.setText(entity.content == null ? "" :entity.content);
            // Relies on tagString being each tag followed by Separator, in order, because spans
            // are placed by running length. For example, with tags "a" and "bc" and a
            // one-character separator, the spans cover [0,2) and [2,5).
            SpannableString sp = new SpannableString(entity.tagString);
            
            int startIndex = 0;
            for(int i = 0; i < entity.tags.size(); ++i){
                String clickString = entity.tags.get(i) + com.baidu.zuowen.ui.material.data.list.List.Separator;
                // Each span colors its tag and separator 0xff999999; its click handler does
                // nothing.
                sp.setSpan(new NoLineClickSpan(clickString, 0xff999999) {   
                    public void onClick(View widget) {
                    }},startIndex, startIndex + clickString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                startIndex += clickString.length();
            }
            // ClickableSpans get touch events only when the TextView uses a link movement method.
            holder.tags.setMovementMethod(LinkMovementMethod.getInstance());//该语句必须有 
            
            holder.tags.setText(sp);
            // Puts the tag icon to the left of the tags text with 15 pixels of padding.
            holder.tags.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.tag_label), null, null, null);
            holder.tags.setCompoundDrawablePadding(15);
            
            // The listener belongs to the holder and reads holder.position, which is rewritten on
            // every bind, so a recycled row opens the entry currently bound to it.
            convertView.setOnClickListener(holder.listener);
            holder.position = position;
            
            return convertView;
        }

        class ViewHolder {
            TextView titleTextView;
            TextView collectNum;
            TextView content;
            TextView tags;
            
            int position;
            
            /**
             * Looks up the bound entry through mAdapter and opens MaterialDetailActivity with its
             * id under the "id" extra.
             */
            OnClickListener listener = new OnClickListener() {
                @Override
                public void onClick(View view) {
                    MTJUtil.MTJClick("material_hot_list_click_v6");
                    
                    com.baidu.zuowen.ui.material.data.list.List list = (com.baidu.zuowen.ui.material.data.list.List) mAdapter.getItem(position);
                    Intent intent = new Intent(MaterialListActivity.this, MaterialDetailActivity.class);
                    intent.putExtra("id", list.id);
                    startActivity(intent);
                }
            };
        }
    }
    
    /**
     * Reads tagsList and selectTagIndex from the activity directly, so the popup always reflects
     * the current selection.
     */
    class TagsAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return tagsList != null ? tagsList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return tagsList != null ? tagsList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(null == convertView){
                convertView = getLayoutInflater().inflate(R.layout.listitem_location_stage, null);
                holder = new ViewHolder();
                holder.mTextView = (TextView) convertView.findViewById(R.id.textview_location_stage_text);
                holder.mTextView.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            Main_tags  tag = tagsList.get(position);
            holder.mTextView.setText(tag.tag_name != null ? tag.tag_name : "");
            // Both branches set a color because recycled rows would otherwise keep the previous
            // row's highlight.
            if(position == selectTagIndex){
                convertView.setBackgroundColor(getResources().getColor(R.color.color_ffc4c4c4));
            }
            else{
                convertView.setBackgroundColor(getResources().getColor(R.color.color_ffe2e2e2));
            }
            // Clears the item layout's padding so every row fills its full cell.
            convertView.setPadding(0, 0, 0, 0);
            return convertView;
        }

        class ViewHolder{
            TextView mTextView;
        }
    }
    
}
