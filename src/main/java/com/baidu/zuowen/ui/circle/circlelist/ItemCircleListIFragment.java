/*
 * Shows one tab of circles in a pull-to-refresh list and lets a logged-in user follow or unfollow
 * each one. pullDownToRefresh and pullUpToLoadMore send a tab and page request through
 * CircleListModel, with this fragment as the callback. onSuccess passes the items to
 * JoinCircleListViewAdapter, with pullStyle choosing between replace and append, and keeps the
 * response whose page and has_more fields decide whether pull-up may load more. Both onSuccess and
 * onFail end the refresh and call judgeNeedShowError, which picks the loading, empty or error
 * view. Follow taps read the circle id and follow state from tags the adapter puts on each button,
 * and an unfollow is confirmed through a dialog that acts on the last tapped button.
 */
package com.baidu.zuowen.ui.circle.circlelist;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.base.MyBaseFragment;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshBase;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshListView;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.zuowen.common.sapi.v6.activity.LoginActivity;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;
import com.baidu.zuowen.ui.circle.circlelist.data.getlist.ItemCircleListEntity;
import com.baidu.zuowen.ui.circle.circlelist.data.removeadd.Result_Entity;
import com.baidu.zuowen.ui.circle.circlelist.model.CircleListModel;
import com.baidu.zuowen.utils.AnimationUtils;
import com.baidu.zuowen.utils.CommonUtils;
import com.baidu.zuowen.widget.DialogCancelListener;
import com.baidu.zuowen.widget.DialogConfirmListener;
import com.baidu.zuowen.widget.LoadingView;
import com.baidu.zuowen.widget.MyAlertDialogFragment;
import com.baidu.zuowen.widget.ToastInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ItemCircleListIFragment extends MyBaseFragment implements IBaseCallback, View.OnClickListener {

    /**
     * Sent as the "tab" parameter of every list request; it stays 0 unless setTabId is called
     * before a request is made.
     */
    private int mTabId = 0;

    private PullToRefreshListView mPullToRefreshListView;

    /**
     * Saved before the base onCreateView runs; initViews, the adapter and the toasts all inflate
     * with it.
     */
    private LayoutInflater mInflater;

    private CircleListModel mCircleListModel;

    /**
     * Attached to the list only when a successful response has no items, and detached again at the
     * start of each pull-down refresh.
     */
    private View mEmptyView;

    private JoinCircleListViewAdapter mListViewAdapter;

    // 下拉刷新
    public static final int PULLDOWN_TOREFRESH = 0;
    // 上拉加载更多
    public static final int PULLUP_TOLOADMORE = 1;
    /**
     * Set just before each list request and read in onSuccess, so it always describes the most
     * recent request: 0 replaces the adapter data, 1 appends to it.
     */
    private int pullStyle = PULLDOWN_TOREFRESH;
    /**
     * Page number last reported by the server; a pull-up asks for the next one, e.g. page 2 after
     * the first load reports page 1.
     */
    private int mCurrentPageNum = 1;

    private LoadingView mLoadingView;
    private View mError;

    /**
     * The follow button last tapped; the dialog's confirm listener restyles this view, so it must
     * be assigned before toRemoveJoin opens the dialog.
     */
    private TextView mTextView_circleState;

    private MyAlertDialogFragment mNewFragment;

    public void setTabId(int index) {
        mTabId = index;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_circlelist_item_listview;
    }

    @Override
    protected void initViews() {
        // The empty view is built here once and reused for every empty result.
        mEmptyView = mInflater.inflate(R.layout.layout_empty_view, null);
        TextView tv = (TextView) mEmptyView.findViewById(R.id.textview_empty_view);
        tv.setText("本类别您已经全部关注");
        ImageView iv = (ImageView) mEmptyView.findViewById(R.id.empty_iv);
        iv.setImageResource(R.drawable.empty_all);
        // Created with this fragment as its callback, so all three request types report back
        // through onSuccess and onFail.
        mCircleListModel = new CircleListModel(this);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview_circlelist);
        configList();
        mListViewAdapter = new JoinCircleListViewAdapter(mInflater, this);
        mPullToRefreshListView.setAdapter(mListViewAdapter);

        // 加载相关loading
        mLoadingView = (LoadingView) findViewById(R.id.loadingview_message_listview);

        // 错误对应
        mError = findViewById(R.id.relativelayout_message_error);
        if (mError != null) {
            TextView mEmptyTextView = (TextView) mError.findViewById(R.id.empty_view_divider_id);
            mEmptyTextView.setText(CommonUtils.getErrorTipStr());

            Button mEmptyRefresh = (Button) mError.findViewById(R.id.empty_view_refresh_id);
            mEmptyRefresh.setOnClickListener(this);
        }
        // Requests page 1 as soon as the views exist; onResume requests page 1 again and shows the
        // loading view.
        pullDownToRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment reloads page 1 from scratch; judgeNeedShowError hides the
        // loading view once a response arrives.
        pullDownToRefresh();
        showLoadingView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Replaced only by a successful list response with non-null data, so a later failure keeps the
     * earlier data here and the list stays on screen.
     */
    private ItemCircleListEntity mDataEntity;

    @Override
    public void onSuccess(int statusCode, Object result) {
        if (result instanceof ItemCircleListEntity) {// 列表数据
            if (((ItemCircleListEntity) result).getData() != null) {
                mDataEntity = (ItemCircleListEntity) result;
                if (((ItemCircleListEntity) result).getData().getList() != null
                        && ((ItemCircleListEntity) result).getData().getList().size() > 0) {
                    List<com.baidu.zuowen.ui.circle.circlelist.data.getlist.List> list = ((ItemCircleListEntity) result)
                            .getData().getList();
                    mListViewAdapter.setDatas(list, pullStyle);
                    // 若数据不为空且是上拉加载更多，则当有新数据加载进来时，让列表粘在更新的前面部分的数据上
                    if (list != null && list.size() > 0 && pullStyle == PULLUP_TOLOADMORE) {
                        // Scrolls the list 80 pixels over 200 milliseconds so that the newly
                        // appended rows begin to show.
                        mPullToRefreshListView.getRefreshableView().smoothScrollBy(80, 200);
                    }
                } else {
                    // An empty page still reaches the adapter: on pull-down it clears the old
                    // rows, on pull-up it adds nothing.
                    mListViewAdapter.setDatas(new ArrayList<com.baidu.zuowen.ui.circle.circlelist.data.getlist.List>(),
                            pullStyle);
                }
                if (null != mDataEntity.getData().getPage()) {
                    mCurrentPageNum = mDataEntity.getData().getPage();
                }
                // Only an explicit false turns pull-up off; a null or true has_more keeps both
                // directions enabled.
                if (mDataEntity.getData().getHas_more() != null && !mDataEntity.getData().getHas_more()) {
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                }

                // 请求成功后 记录当前时间
                AppPreferenceHelper.getInstance(ZuowenApplication.instance()).putLong(getClass().getName(),
                        System.currentTimeMillis());
            }
        } else if (result instanceof Result_Entity && ((Result_Entity) result).getStatus() != null) {
        }
        mPullToRefreshListView.onRefreshComplete();
        judgeNeedShowError();
    }

    @Override
    public void onFail(int taskType, int statusCode, Object result) {
        // A null result shows no toast, but the refresh is still completed and the error check
        // still runs.
        if (null != result) {
            ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
            // Uses the inflater kept from onCreateView, so a failure that arrives after the
            // fragment is detached can still build this toast.
            toast.setView(mInflater, R.drawable.prompt_error, result.toString());
            toast.show(0);
        }
        mPullToRefreshListView.onRefreshComplete();
        judgeNeedShowError();
    }

    /**
     * 取消关注--关注弹窗
     */
    public void toRemoveJoin() {
        // Cancel only dismisses the dialog; confirm restyles mTextView_circleState and sends the
        // quit request.
        mNewFragment = MyAlertDialogFragment.newInstance("确定不再关注吗？", R.drawable.prompt_warn, cancelListener,
                confirmListener);
        mNewFragment.show(getChildFragmentManager(), "dialog");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry from the error view: it restores the error text, shows the loading view again
            // and reloads page 1.
            case R.id.empty_view_refresh_id:// 点击错误的刷新
                TextView mEmptyTextView = (TextView) mError.findViewById(R.id.empty_view_divider_id);
                mEmptyTextView.setText(CommonUtils.getErrorTipStr());
                showLoadingView();
                pullDownToRefresh();
                break;
            case R.id.has_join:
                // The follow logic runs in the Runnable handed to AnimationUtils.clickBoom along
                // with the tapped view.
                AnimationUtils.clickBoom(v, 300, new Runnable() {

                    @Override
                    public void run() {
                        if (SapiInfoHelper.getInstance().isLogin()) {
                            mTextView_circleState = (TextView) v;
                            Integer tagid = (Integer) mTextView_circleState.getTag(R.id.id_circle);
                            // Both tags are set on every bound row by the adapter's getView, and
                            // this unboxing cast depends on that.
                            boolean isJoined = (Boolean) mTextView_circleState.getTag(R.id.id_hasjoin);
                            if (isJoined) {// 取消关注
                                toRemoveJoin();
                            } else {
                                // The button is restyled and its tag flipped before the join
                                // request is sent, so the next tap on it opens the unfollow
                                // dialog.
                                mTextView_circleState.setText("已关注");
                                mTextView_circleState.setTextColor(getResources().getColor(R.color.color_ffe5e5e5));
                                mTextView_circleState.setBackgroundResource(R.drawable.corner_rect_bg_n_gray);
                                joindCircle(tagid);
                                mTextView_circleState.setTag(R.id.id_hasjoin, true);
                            }
                        } else {
                            // Without a login no follow state changes; the login screen is opened
                            // instead.
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        }
                    }
                });

                break;
            default:
                break;
        }
    }

    // 关注或取消关注对话框取消事件响应
    private DialogCancelListener cancelListener = new DialogCancelListener() {

        @Override
        public void onCancel() {
            mNewFragment.dismiss();
        }
    };

    // 关注或取消关注对话框确认事件响应
    private DialogConfirmListener confirmListener = new DialogConfirmListener() {

        @Override
        public void onConfirm() {
            mNewFragment.dismiss();
            // Uses the same text, color and background the adapter gives a circle that is not
            // followed.
            mTextView_circleState.setText("关注");
            mTextView_circleState.setTextColor(getResources().getColor(R.color.color_ff32c75c));
            mTextView_circleState.setBackgroundResource(R.drawable.corner_rect_bg_n);
            Integer tagid = (Integer) mTextView_circleState.getTag(R.id.id_circle);
            quitCircle(tagid);
            mTextView_circleState.setTag(R.id.id_hasjoin, false);
        }
    };

    private void configList() {
        // Both directions start enabled; onSuccess narrows this to pull-down only once the server
        // reports no more pages.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Arguments (true, false) select the header loading layouts and (false, true) select the
        // footer ones, so each end gets its own labels.
        mPullToRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("");
        mPullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        mPullToRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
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
                // No request is made before a successful load has stored data.
                if (null == mDataEntity || null == mDataEntity.getData()) {
                    return;
                } else {
                    // If either page or has_more is null, nothing happens at all.
                    if (null != mDataEntity.getData().getPage() && null != mDataEntity.getData().getHas_more()) {
                        if (mDataEntity.getData().getHas_more()) {
                            pullUpToLoadMore(mCurrentPageNum + 1);
                        } else {
                            // No request is made here, so the refresh has to be completed directly
                            // or the footer would keep its loading state.
                            ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
                            toast.setView(mInflater, R.drawable.prompt_warn, "已经是最后一页了");
                            toast.show(0);
                            if (mPullToRefreshListView != null) {
                                mPullToRefreshListView.onRefreshComplete();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 下拉刷新
     */
    private void pullDownToRefresh() {
        if (mPullToRefreshListView != null) {
            // Detached first so that a refresh which returns items does not leave the empty view
            // showing.
            mPullToRefreshListView.removeView(mEmptyView);
        }
        pullStyle = PULLDOWN_TOREFRESH;
        HashMap<String, String> paramHashMap = new HashMap<String, String>();
        paramHashMap.put("tab", mTabId + "");
        // A pull-down always asks for page 1, and onSuccess replaces the adapter data with the
        // result.
        paramHashMap.put("page", 1 + "");
        mCircleListModel.getDataFromServerByType(CircleListModel.TASK_TYPE_GET_CIRCLELIST, paramHashMap);
        // When nothing has been saved yet, the default is the current time, so the first label
        // shows the present moment.
        long time = AppPreferenceHelper.getInstance(ZuowenApplication.instance()).getLong(this.getClass().getName(),
                System.currentTimeMillis());
        // The flags format only the clock time, in abbreviated form, with no date.
        String label = "上次更新:" + DateUtils.formatDateTime(ZuowenApplication.instance(), time,
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
        mPullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }

    /**
     * 上拉加载更多
     */
    private void pullUpToLoadMore(int pageNum) {
        // Marks the request as an append, so onSuccess adds the new page after the existing rows.
        pullStyle = PULLUP_TOLOADMORE;
        HashMap<String, String> paramHashMap = new HashMap<String, String>();
        paramHashMap.put("tab", mTabId + "");
        paramHashMap.put("page", pageNum + "");
        mCircleListModel.getDataFromServerByType(CircleListModel.TASK_TYPE_GET_CIRCLELIST, paramHashMap);
    }

    /**
     * 加入群组
     * 
     * @param groupid
     */
    private void joindCircle(int groupid) {
        HashMap<String, String> paramHashMap = new HashMap<String, String>();
        // The id goes under an indexed array-style key, and only one entry is sent.
        paramHashMap.put("group_id_list[0]", groupid + "");
        mCircleListModel.getDataFromServerByType(CircleListModel.TASK_TYPE_JOIN_CIRCLE, paramHashMap);
    }

    /**
     * 解除群组
     * 
     * @param groupid
     */
    private void quitCircle(int groupid) {
        HashMap<String, String> paramHashMap = new HashMap<String, String>();
        paramHashMap.put("group_id_list[0]", groupid + "");
        mCircleListModel.getDataFromServerByType(CircleListModel.TASK_TYPE_QUIT_CIRCLE, paramHashMap);
    }

    /**
     * 判断是否需要显示错误
     */
    private void judgeNeedShowError() {
        // The decision rests on the stored mDataEntity and not on the latest response, so the
        // error view appears only while no list has ever loaded.
        if (null != mDataEntity && null != mDataEntity.getData()) {
            // 请求到数后将加载中去掉
            hideLoadingView();
            // 若列表数据为空，则显示空的界面
            if (mDataEntity.getData().getList() == null || mDataEntity.getData().getList().size() <= 0) {
                // The library shows this view whenever the adapter holds no rows.
                mPullToRefreshListView.setEmptyView(mEmptyView);
            }
        } else {
            // 没有数据时显示错误界面
            hideLoadingShowError();
        }
    }

    /**
     * 隐藏加载中，显示网络错误
     */
    private void hideLoadingShowError() {
        // The error view replaces the loading view, and its refresh button leads back to
        // showLoadingView.
        mError.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.stopLoading();
    }

    /**
     * 隐藏加载中，显示列表
     */
    private void hideLoadingView() {
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.stopLoading();
    }

    private void showLoadingView() {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.startLoading();
        // The error view is hidden so that a retry shows only the spinner.
        mError.setVisibility(View.GONE);
    }
}
