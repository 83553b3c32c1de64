/*
 * Shows a paged list of diary essays fetched from the server, filtered by two tag values chosen in
 * a header filter view. initView wires up the title bar, the pull-to-refresh list, the adapter and
 * the filter. Reaching the last row, pulling up or tapping retry all call pullUpToLoadMore, which
 * asks FullMarkEssayModel for page mPageNum + 1 with the current tag filters. Results are handled
 * in onSuccess and onFail, which append rows, move the page cursor and update has_more. mIsLoading
 * keeps at most one request in flight, and mReloadPending holds back a filter change until the
 * running request returns; tapping a row opens FanWenActivity for that item.
 */
package com.baidu.zuowen.ui.fullmark;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.commonx.base.task.PriorityAsyncTask;
import com.baidu.commonx.util.StringUtil;
import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.base.SlidingBackAcitivity;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshBase;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshBase.Mode;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshListView;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;
import com.baidu.zuowen.createdata.data.FullMarkCompositionEntity;
import com.baidu.zuowen.ui.detail.FanWenActivity;
import com.baidu.zuowen.ui.fullmark.data.diary.Data;
import com.baidu.zuowen.ui.fullmark.data.diary.DiaryEntity;
import com.baidu.zuowen.ui.fullmark.data.diary.DiaryList;
import com.baidu.zuowen.ui.search.ISelectCallBack;
import com.baidu.zuowen.ui.search.SearchActivity;
import com.baidu.zuowen.ui.user.collect.Collect_ModelEssay_Fragment;
import com.baidu.zuowen.ui.user.data.collect.delete.DELETE_Entity;
import com.baidu.zuowen.utils.MTJUtil;
import com.baidu.zuowen.widget.ChoseFilterView;
import com.baidu.zuowen.widget.LoadingView;
import com.baidu.zuowen.widget.ToastInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 日记大全.
 */
public class DiaryListActivity extends SlidingBackAcitivity implements
        IBaseCallback, View.OnClickListener, ISelectCallBack {
    // 全文的model
    private FullMarkEssayModel mFullMarkEssayModel;
    // 日记的adapter.
    private DiaryListAdapter mAdapter;
    /**
     * Pull-to-refresh wrapper; the adapter and item listeners are set on the ListView it wraps,
     * obtained through getRefreshableView.
     */
    private PullToRefreshListView mPullToRefreshListView;
    // 空的 View
    private View mEmptyView;
    // loading
    private LoadingView mLoadingView = null;
    // error
    private RelativeLayout mError;
    // 页码信息.
    private int mPageNum = -1;
    // 是否有更多数据,用来下一页的显示.
    private boolean has_more = true;
    // 是否有请求正在进行.
    private boolean mIsLoading = false;
    // 筛选改变时有请求正在进行, 等它返回后再按新条件加载.
    private boolean mReloadPending = false;
    // 頭部 filter 的view.
    private ChoseFilterView mFilterView;
    // 字数筛选.
    private String mFilterResultNum = "";
    // 分级.
    private String mFilterResultGrade = "";


    /**
     * Plain holder pairing a count with a list of composition entities.
     */
    public static class LoadMoreModel {
        public long count;
        public List<FullMarkCompositionEntity> list;

    }

    /**
     * PriorityAsyncTask that takes no input and produces a LoadMoreModel.
     */
    public static class LoadMoreModelTask extends
            PriorityAsyncTask<Void, Integer, LoadMoreModel> {

        @Override
        protected LoadMoreModel doInBackground(Void... arg0) {
            return null;
        }
    }

    /**
     * Any Throwable thrown while the base class sets up the screen closes the activity instead of
     * crashing the app.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {

            super.onCreate(savedInstanceState);

        } catch (Throwable e) {
            finish();
        }

    }

    /**
     * Layout resource given to the base class for this screen.
     */
    @Override
    protected int getLayoutById() {
        return R.layout.activity_diary_list;
    }

    @Override
    protected void initView() {
        View titlebar = findViewById(R.id.layout_diary_titlebar);
        // The back arrow and the search icon both route to onClick, which tells them apart by view
        // id.
        titlebar.findViewById(R.id.imgview_titlebar_back).setOnClickListener(
                this);
        ((ImageView) titlebar.findViewById(R.id.imgview_titlebar_more)).setImageResource(R.drawable.btn_search);
        titlebar.findViewById(R.id.imgview_titlebar_more).setOnClickListener(this);
        titlebar.findViewById(R.id.textview_titlebar_more).setVisibility(
                View.INVISIBLE);
        ((TextView) titlebar.findViewById(R.id.textview_titlebar_title))
                .setText("日记大全");

        // The model receives this activity, which implements IBaseCallback; list results are
        // handled in onSuccess and onFail.
        mFullMarkEssayModel = new FullMarkEssayModel(this);

        // 获取listview引用
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview_collect);

        // 空view
        mEmptyView = View.inflate(this, R.layout.layout_empty_view, null);
        // The empty view appears when the adapter has no rows.
        mPullToRefreshListView.setEmptyView(mEmptyView);

        // 监听listview最后一个 itme
        mPullToRefreshListView
                .setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

                    @Override
                    public void onLastItemVisible() {
                        // Reaching the end of the list requests the next page; pullUpToLoadMore
                        // drops the call while a request is still running.
                        pullUpToLoadMore();

                    }

                });

        // 设置上拉加载
        setCommon();

        ListView mListview = mPullToRefreshListView.getRefreshableView();

        // 页面加载异常显示
        mLoadingView = (LoadingView) findViewById(R.id.loadingview_diary);
        mError = (RelativeLayout) findViewById(R.id.relativelayout_diary_error);
        // The error panel starts hidden and is shown only by hideLoadingShowError.
        mError.setVisibility(View.GONE);

        if (mError != null) {
            TextView view = (TextView) mError
                    .findViewById(R.id.empty_view_divider_id);
            Button mEmptyRefresh = (Button) mError
                    .findViewById(R.id.empty_view_refresh_id);
            // Retry shows the spinner and requests page mPageNum + 1 with the current filters.
            // After a failed first load this is page 0.
            mEmptyRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoadingView();
                    pullUpToLoadMore();
                }
            });

            TextView mEmptySet = (TextView) mError
                    .findViewById(R.id.empty_view_setting_network_id);
            mEmptySet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the system settings screen so the user can fix the network.
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
            });
        }

        // 设置adater
        mAdapter = new DiaryListAdapter();
        // The adapter goes on the inner ListView, not on the pull-to-refresh wrapper.
        mListview.setAdapter(mAdapter);

        // Returning true consumes the long press, so it triggers nothing else on the row.
        mListview
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                            View view, int position, long id) {
                        return true;
                    }
                });

        // 头部fitler view.
        mFilterView = (ChoseFilterView) findViewById(R.id.layout_diary_filter);
        // Registers this activity as the ISelectCallBack, so filter changes arrive in
        // selectCallBack.
        mFilterView.setData(1, 3, 0, 4, this);
        mFilterView.setFilterNoEnable(0);

    }

    /**
     * 执行预加载数据.
     */
    private void getData() {
        // Resets paging so the next request asks for page 0, allows further pages again, and
        // empties the list before the spinner shows.
        mPageNum = -1;
        has_more = true;
        // An empty list is passed instead of null because setDataClear ignores null and would
        // leave the old rows in place.
        mAdapter.setDataClear(new ArrayList<DiaryList>());
        showLoadingView();
        // If a request is still running, mReloadPending makes onSuccess or onFail drop its
        // response and start the new request instead. Calling pullUpToLoadMore directly here would
        // be silently ignored, and the filter change would be lost.
        if (mIsLoading) {
            mReloadPending = true;
        } else {
            pullUpToLoadMore();
        }
    }

    /**
     * selectCallBack 点击回调函数.
     */
    @Override
    public void selectCallBack(int mCurrentFilterType) {
        // has_more is reset even when the filter type matches neither branch and no reload
        // follows.
        has_more = true;

        if (mFilterView != null) {
            boolean isRefresh = false;

            // Type 4 stores the selected key in mFilterResultNum, sent as tags[0]; type 3 stores
            // it in mFilterResultGrade, sent as tags[1]. Any other type changes nothing.
            if (4 == mCurrentFilterType) {
                mFilterResultNum = mFilterView.getSelectKeyValue(4);
                isRefresh = true;
                MTJUtil.MTJClick("diary_list_choose_num_v6");

            } else if (3 == mCurrentFilterType) {
                MTJUtil.MTJClick("diary_list_choose_grade_v6");
                // 获取 key值.
                mFilterResultGrade = mFilterView
                        .getSelectKeyValue(3);
                isRefresh = true;
            }

            // Only these two filter types trigger a full reload from page 0.
            if (isRefresh) {
                getData();
            }
        }
    }

    private void setCommon() {
        // Only the pull-up gesture at the list end is enabled; the header labels below are set but
        // that gesture is off.
        mPullToRefreshListView.setMode(Mode.PULL_FROM_END);
        // The proxy for (true, false) holds the header labels; the proxy for (false, true) below
        // holds the footer labels.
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
                    // Left empty because PULL_FROM_END never starts a pull-down refresh.
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // A pull-up gesture takes the same path as reaching the last item.
                        pullUpToLoadMore();

                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 加载更多,现在只有上拉
    private void pullUpToLoadMore() {
        // Keeps at most one request in flight; later triggers are dropped until onSuccess or
        // onFail clears the flag.
        if (mIsLoading) {
            return;
        }
        // 没有数据了.
        if ( !has_more) {
            // When the server has reported no more pages, only a toast shows. The refresh footer
            // is closed so it does not stay in its loading state.
            ToastInfo toast = ToastInfo.getInstance(this);
            toast.setView(getLayoutInflater(), R.drawable.prompt_warn, "已经是最后一页了");
            toast.show(Toast.LENGTH_SHORT);

            if (null != mPullToRefreshListView) {
                mPullToRefreshListView.onRefreshComplete();
            }
        } else {
            HashMap<String, String> paramHashMap = new HashMap<String, String>();
            // The requested page is one past the last page the server returned. After a reset
            // mPageNum is -1, so "0" is sent; after the server returns page 2, "3" is sent.
            paramHashMap.put("page", "" + (mPageNum + 1));
            // Empty filter values are left out of the request, so an unset filter sends no tag.
            if ( !TextUtils.isEmpty(mFilterResultNum)) {
                paramHashMap.put("tags[0]", mFilterResultNum);
            }
            if ( !TextUtils.isEmpty(mFilterResultGrade)) {
                paramHashMap.put("tags[1]", mFilterResultGrade);
            }
            // The flag is set before the request goes out, so any trigger fired before a response
            // arrives returns early.
            mIsLoading = true;
            mFullMarkEssayModel.getDataFromServerByType(FullMarkEssayModel.TYPE_GET_DIARYLIST, paramHashMap);
        }
    }

    /**
     * Swaps the spinner for the error panel, records a stat event and sets the failure message. It
     * runs whatever the number of rows already shown.
     */
    private void hideLoadingShowError() {
        mError.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.stopLoading();

        // 网络加载失败，统计一下.
        MTJUtil.MTJClick("fullmark_data_init_fail_v2");

        TextView view = (TextView) mError
                .findViewById(R.id.empty_view_divider_id);
        view.setText("哎呀，日记列表加载失败");

    }

    /**
     * Hides the spinner, then lets judgeShowEmptyView choose between the rows and the empty view.
     */
    private void hideLoadingView() {
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.stopLoading();
        judgeShowEmptyView();
    }

    /**
     * Hides the error panel and attaches the empty view again only when the adapter has no rows.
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
        // The flag is cleared first so that pullUpToLoadMore below is able to start the pending
        // request.
        mIsLoading = false;
        // A filter changed while this request was running, so its result belongs to the old
        // filter. It is dropped before mPageNum is touched, and page 0 is requested with the new
        // tags.
        if (mReloadPending) {
            mReloadPending = false;
            pullUpToLoadMore();
            return;
        }
        // 日记数据.
        if (result instanceof DiaryEntity
                && ((DiaryEntity) result).getData() != null) {
            DiaryEntity entity = ((DiaryEntity) result);
            Data data = entity.getData();
            has_more = data == null ? false : data.getHasMore();
            List<DiaryList> list = data.getList();
            // The cursor takes the page number reported by the server, so the next request asks
            // for that page plus one.
            mPageNum = data.getPage();
            has_more = data == null ? false : data.getHasMore();

            // setData appends, so rows build up page by page; only getData empties the list.
            mAdapter.setData(list);

            // 当有继续添加的数据时，才在进行刷新.
            if (list != null && list.size() > 0) {
                mPullToRefreshListView.getRefreshableView().smoothScrollBy(80,
                        200);
            }

            // 缓存时间
            AppPreferenceHelper.getInstance(ZuowenApplication.instance())
                    .putLong(Collect_ModelEssay_Fragment.class.getName(),
                            System.currentTimeMillis());

            hideLoadingView();
        } else if (result instanceof DELETE_Entity
                && ((DELETE_Entity) result).getStatus() != null) {
            // A DELETE_Entity with a status shows its message as a toast; the list and the spinner
            // are left unchanged.
            ToastInfo toast = ToastInfo.getInstance(ZuowenApplication
                    .instance());
            toast.setView(getLayoutInflater(), R.drawable.prompt_correct,
                    ((DELETE_Entity) result).getStatus().getMsg());
            toast.show(Toast.LENGTH_SHORT);
        } else {
            // Any other result, including null, shows the error panel even when rows are already
            // listed.
            hideLoadingShowError();
        }
        // The refresh footer is closed on every path that gets here.
        if (null != mPullToRefreshListView) {
            mPullToRefreshListView.onRefreshComplete();
            mPullToRefreshListView.getRefreshableView().scrollBy(0, 0);
        }
    }

    @Override
    public void onFail(int taskType, int statusCode, Object result) {
        // Same pending-reload handling as onSuccess: clear the flag, drop this result, and request
        // page 0 with the new filters.
        mIsLoading = false;
        if (mReloadPending) {
            mReloadPending = false;
            pullUpToLoadMore();
            return;
        }
        // Status code 2 logs the account out through SapiInfoHelper; other codes skip this step.
        switch (statusCode) {
            case 2:
                SapiInfoHelper.getInstance().accountLogout(this);
                break;
            default:
                break;
        }
        // A non-null result is shown to the user through its toString text.
        if (result != null) {
            ToastInfo toast = ToastInfo.getInstance(ZuowenApplication
                    .instance());
            toast.setView(getLayoutInflater(), R.drawable.prompt_error,
                    result.toString());
            toast.show(Toast.LENGTH_SHORT);
        }
        // The error panel replaces the list only when no rows are loaded; with rows present only
        // the toast appears.
        if (mAdapter == null || mAdapter.getCount() == 0) {
            hideLoadingShowError();
        }

        if (null != mPullToRefreshListView) {
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes this screen; the search icon opens SearchActivity.
        if (v.getId() == R.id.imgview_titlebar_back) {
            finish();
        } else if (v.getId() == R.id.imgview_titlebar_more) {
            Intent intent = new Intent(this, SearchActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 列表的adapter
     */
    class DiaryListAdapter extends BaseAdapter {

        /**
         * All loaded rows in display order; position in this list is also the item id and the
         * click target.
         */
        ArrayList<DiaryList> datas = new ArrayList<DiaryList>();

        /**
         * Diary 追加数据.
         */
        public void setData(List<DiaryList> temp) {
            // Appends a page; a null page is ignored and nothing is redrawn.
            if (temp != null) {
                datas.addAll(temp);
                notifyDataSetChanged();
            }
        }

        /**
         * Diary 清空后设置数据.
         */
        public void setDataClear(List<DiaryList> temp) {
            // Replaces all rows; null is ignored, so callers pass an empty list to clear.
            if (temp != null) {
                datas.clear();
                datas.addAll(temp);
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
            // Ids are plain positions, so they change whenever rows are cleared.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // New rows cache their child views in a ViewHolder stored as the tag; recycled rows
            // reuse it.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.listitem_diary, null);
                holder.tv_title = (TextView) convertView
                        .findViewById(R.id.textview_essay_title);
                holder.tv_content = (TextView) convertView
                        .findViewById(R.id.textview_essay_text);
                holder.tv_type = (TextView) convertView
                        .findViewById(R.id.textview_essay_type);
                holder.tv_length = (TextView) convertView
                        .findViewById(R.id.textview_essay_length);
                holder.tv_grade = (TextView) convertView
                        .findViewById(R.id.textview_essay_grade);
                holder.imageview_type = (ImageView) convertView
                        .findViewById(R.id.imageview_essay_type);
                holder.imageview_length = (ImageView) convertView
                        .findViewById(R.id.imageview_essay_length);
                holder.tv_collectNum = (TextView) convertView
                        .findViewById(R.id.textview_essay_collectNum);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Missing titles and summaries show as empty text. The summary is passed through
            // StringUtil.replaceSpace.
            DiaryList entity = datas.get(position);
            holder.tv_title
                    .setText(TextUtils.isEmpty(entity.getTitle()) ? ""
                            : entity.getTitle());
            holder.tv_content.setText(entity.getSummary() == null ? ""
                    : StringUtil.replaceSpace(entity.getSummary()));

            List<String> tag = entity.getTag();

            // 正常显示
            holder.tv_type.setVisibility(View.VISIBLE);
            holder.tv_length.setVisibility(View.VISIBLE);
            holder.tv_grade.setVisibility(View.VISIBLE);
            holder.imageview_type.setVisibility(View.VISIBLE);
            holder.imageview_length.setVisibility(View.VISIBLE);
            // The number of tags decides which tag views are shown: 1 shows the type only, 2 shows
            // the type and the length, and 3 shows the type, length and grade. Every view is set
            // to visible first, so a recycled row does not keep views hidden by an earlier row. A
            // list of four or more tags shows the first three, and an empty one hides all tag views.
            if (tag != null && tag.size() > 0) {
                int size = tag.size();
                switch (size) {
                    case 1:
                        holder.tv_type
                                .setText(tag.get(0) == null ? "" : tag.get(0));
                        holder.tv_length.setVisibility(View.GONE);
                        holder.tv_grade.setVisibility(View.GONE);
                        // With one tag both icons are hidden; with two only imageview_length is
                        // hidden; with three or more both icons stay visible.
                        holder.imageview_type.setVisibility(View.GONE);
                        holder.imageview_length.setVisibility(View.GONE);
                        break;
                    case 2:
                        holder.tv_type
                                .setText(tag.get(0) == null ? "" : tag.get(0));
                        holder.tv_length
                                .setText(tag.get(1) == null ? "" : tag.get(1));
                        holder.tv_grade.setVisibility(View.GONE);
                        holder.imageview_length.setVisibility(View.GONE);
                        break;
                    case 3:
                    default:
                        holder.tv_type
                                .setText(tag.get(0) == null ? "" : tag.get(0));
                        holder.tv_length
                                .setText(tag.get(1) == null ? "" : tag.get(1));
                        holder.tv_grade
                                .setText(tag.get(2) == null ? "" : tag.get(2));
                        break;
                }
            } else {
                holder.tv_type.setVisibility(View.GONE);
                holder.tv_length.setVisibility(View.GONE);
                holder.tv_grade.setVisibility(View.GONE);
                holder.imageview_type.setVisibility(View.GONE);
                holder.imageview_length.setVisibility(View.GONE);
            }

            // The favourite count gets the suffix "人收藏"; a null count shows empty text.
            holder.tv_collectNum.setText(entity.getFavCount() == null ? ""
                    : (entity.getFavCount().toString() + "人收藏"));

            // The holder is the row's click listener, so it gets the new position on every bind; a
            // recycled row then opens the item it currently shows.
            holder.position = position;
            convertView.setOnClickListener(holder);
            return convertView;
        }

        /**
         * Caches a row's child views and handles taps on the row, using the position last bound.
         */
        class ViewHolder implements View.OnClickListener {
            TextView tv_title;
            TextView tv_content;
            TextView tv_type;
            TextView tv_length;
            TextView tv_grade;
            ImageView imageview_type;
            ImageView imageview_length;
            TextView tv_collectNum;
            int position;

            @Override
            public void onClick(View view) {
                MTJUtil.MTJClick("diary_list_click_v6");
                // ArrayList.get returns null only for a null entry, so this check skips null rows.
                if (mAdapter.getItem(position) != null) {
                    DiaryList mDiaryList = (DiaryList) mAdapter.getItem(position);
                    Intent intent = new Intent(DiaryListActivity.this,
                            FanWenActivity.class);
                    // FanWenActivity receives the diary id as "CompositionId" and false for
                    // "isNeedDecrypt".
                    intent.putExtra("CompositionId",
                            mDiaryList.getId());
                    intent.putExtra("isNeedDecrypt", false);
                    startActivity(intent);
                }

            }
        }
    }

}
