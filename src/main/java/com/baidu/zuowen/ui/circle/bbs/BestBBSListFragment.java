/*
 * Shows one circle's elite discussions as a paged pull-to-refresh list, topped by a header with
 * the group's avatar, counts and a follow button. initViews creates the model with this fragment
 * as its callback, and initValues reads the circle id and requests page one. Every reply returns
 * through onSuccess or onFail. A list reply builds or feeds the list through initValues(result),
 * while a join or quit reply flips the follow state locally. pullStyle is set before each list
 * request and read when the reply lands, so the adapter knows whether to replace or append rows;
 * has_more and mLoadingMore gate further paging.
 */
package com.baidu.zuowen.ui.circle.bbs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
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
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshBase;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.zuowen.common.sapi.v6.activity.LoginActivity;
import com.baidu.commonx.util.StringUtil;
import com.baidu.zuowen.push.uricenter.URICenterManager;
import com.baidu.zuowen.ui.circle.bbs.data.circledetail.CircleDetailEntity;
import com.baidu.zuowen.ui.circle.bbs.data.circledetail.Data;
import com.baidu.zuowen.ui.circle.bbs.data.circledetail.List;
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

/**
 * Serves as the callback for both the data model and the pull list, so list, join and quit replies
 * and both pull gestures all come back into this one object.
 */
public class BestBBSListFragment extends MyBaseFragment implements IBaseCallback, PullRefreshListView.IPullRefreshCallBack {
    private final String TAG = BestBBSListFragment.class.getName();
    /**
     * Saved in onCreateView before the base class builds the view; the header, the rows and every
     * toast view are inflated with it.
     */
    private LayoutInflater mInflater;
    private PullRefreshListView mPullRefreshListView;
    private View mHeaderView;
    /**
     * Created in initViews with this fragment as callback; each request it sends ends in onSuccess
     * or onFail.
     */
    private CircleDetailModel mBBSListModel;
    /**
     * The last list reply that carried data. The follow button, the doc link and
     * judgeNeedShowError read it, and setAttentionState changes its Data in place.
     */
    private CircleDetailEntity mCircleDetailEntity;
    private BestBBSAdapter mBBSAdapter;
    /**
     * Circle id sent as group_id on list requests and inside group_id_list[] on join and quit; a
     * null or empty id closes the host activity instead.
     */
    private String mGroupId = "";
    private View mEmptyView;
    private RelativeLayout mError;
    private LoadingView mLoadingView;
    /**
     * Copied from each list reply. When false, load-more only shows the last-page toast, and the
     * list drops to pull-from-start mode.
     */
    private boolean has_more = false;
    /**
     * Cleared at the top of both onSuccess and onFail, so a failed page never blocks later
     * load-more attempts.
     */
    private boolean mLoadingMore = false;//上拉加载请求进行中
    private static final int PULLDOWN_TOREFRESH = 0;//下拉刷新
    private static final int PULLUP_TOLOADMORE = 1;//上拉加载更多
    /**
     * Records which gesture issued the latest list request. The adapter's setData and the header
     * rebuild read it when the reply arrives, so it must be assigned before the request is sent.
     */
    private int pullStyle = PULLDOWN_TOREFRESH;
    /**
     * Unfollow confirmation dialog; both dialog listeners dismiss it.
     */
    private MyAlertDialogFragment mNewFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept before delegating so any later inflation can use the same inflater.
        mInflater = inflater;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bbs_listview;
    }

    @Override
    protected void initViews() {
        // Must exist before initValues runs, because initValues issues the first request straight
        // away.
        mBBSListModel = new CircleDetailModel(this);
        initValues();
    }

    /**
     * Needs fragment arguments carrying circle_id; without an arguments bundle the getString call
     * throws. On success it wires the error panel's two buttons and starts loading page one.
     */
    public void initValues() {
        findViewById(R.id.imagview_mygroup_divider).setVisibility(View.GONE);
        mLoadingView = (LoadingView) findViewById(R.id.loadingview_bbs_listview);
        mError = (RelativeLayout) findViewById(R.id.relativelayout_bbs_listview_error);
        mGroupId = getArguments().getString("circle_id");
        // With no id the host activity is closed and nothing else is set up, so no request goes
        // out.
        if(mGroupId==null||mGroupId.length()==0){
            getActivity().finish();
            return;
        }
        if (mError != null) {
            final TextView mEmptyTextView = (TextView) mError.findViewById(R.id.empty_view_divider_id);
            Button mEmptyRefresh = (Button) mError.findViewById(R.id.empty_view_refresh_id);
            mEmptyRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry resets the tip text, shows the spinner and asks for page one again.
                    mEmptyTextView.setText(CommonUtils.getErrorTipStr());
                    showLoadingView();
                    pullDownToRefresh();
                }
            });

            TextView mEmptySet = (TextView) mError.findViewById(R.id.empty_view_setting_network_id);
            mEmptySet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the system settings screen so the user can repair the connection.
                    Intent intent = new Intent("android.settings.SETTINGS");
                    startActivity(intent);
                }
            });
        }
        showLoadingView();
        pullDownToRefresh();
    }
    /**
     * Lets the host switch to another circle. It applies the same id check, then reloads page one;
     * pullDownToRefresh marks the request as a refresh, so old rows are replaced rather than kept.
     */
    public void loadBBSList(String groupId){
        if(groupId==null||groupId.length()==0){
            getActivity().finish();
            return;
        }
        mGroupId = groupId;
        showLoadingView();
        pullDownToRefresh();
    }

    /**
     * The first call, when the list or adapter is still null, finds the list view, creates the
     * adapter, builds the header and wires paging and row clicks. Later calls only rebuild the
     * header when needed and feed rows. The first call passes pullType 0, so rows are loaded then
     * only if pullStyle is refresh (see setData).
     */
    private void initValues(CircleDetailEntity result) {
        if (mPullRefreshListView == null || mBBSAdapter == null) {
            mPullRefreshListView = (PullRefreshListView) findViewById(R.id.listview_bbs);
            ListView mListview = mPullRefreshListView.getRefreshableView();
            mPullRefreshListView.setCallBack(this);
            mBBSAdapter = new BestBBSAdapter();
            if (result.getData() != null) {
                initGroupValues(result.getData());
                // Assumes the discussion list object is present whenever Data is.
                mBBSAdapter.setData(result.getData().getDiscussionList().getList(), 0);
            }
            // Reaching the last row starts load-more; mLoadingMore and has_more inside
            // pullUpToLoadMore stop duplicate or pointless requests.
            mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    pullUpToLoadMore();
                }
            });
            mListview.setAdapter(mBBSAdapter);
            mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), BBSDetailActivity.class);
                    // With a header added, the ListView hands out a header-wrapping adapter whose
                    // positions count the header. A click on the header yields a non-List item,
                    // which the instanceof check skips.
                    Object item = parent.getAdapter().getItem(position);
                    if (item != null && item instanceof List) {
                        intent.putExtra("bbsid", "" + ((List) item).getDiscussionId());
                        startActivity(intent);
                    }
                    // The click statistic is logged for every row click, including one that opens
                    // nothing.
                    MTJUtil.MTJClick("circle_bbs_click_v5");
                }
            });
        } else {
            if (result.getData() != null) {
                // A pull-down refresh rebuilds the header from this response; when a load-more
                // lands on an empty adapter the header has never been filled, so it is built too.
                if(PULLDOWN_TOREFRESH == pullStyle || (mBBSAdapter!=null&&mBBSAdapter.getCount()<=0&&PULLUP_TOLOADMORE == pullStyle)){
                    initGroupValues(result.getData());
                }
                // pullType 1: a load-more reply is appended, while a refresh reply still replaces
                // the rows because setData checks pullStyle first.
                mBBSAdapter.setData(result.getData().getDiscussionList().getList(), 1);
            }
        }
    }

    @Override
    public void pullDownToRefresh() {
        // Set before the request so the reply is treated as a replacement of page one.
        pullStyle = PULLDOWN_TOREFRESH;
        HashMap<String, String> paramHashMap = new HashMap<String, String>();
        paramHashMap.put("group_id", mGroupId);
        paramHashMap.put("type", "elite");
        // An empty ts asks for the first page; load-more sends the last row's timestamp instead.
        paramHashMap.put("ts", "");
        mBBSListModel.getDataFromServerByType(CircleDetailModel.TYPE_GET_LIST_BEST, paramHashMap);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads page one, so the list and follow state are refetched after returning
        // from detail, login or settings screens.
        pullDownToRefresh();
    }
    @Override
    public void pullUpToLoadMore() {
        // A load-more already in flight makes further triggers no-ops until a reply clears the
        // flag.
        if (mLoadingMore) {
            return;
        }
        pullStyle = PULLUP_TOLOADMORE;
        // With no further pages, only the toast is shown and the refresh indicator is stopped; no
        // request is sent.
        if (!has_more) {
            ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
            toast.setView(mInflater, R.drawable.prompt_warn, "已经是最后一页了");
            toast.show(0);
            if (mPullRefreshListView != null) {
                mPullRefreshListView.onRefreshComplete();
            }
            return;
        }
        HashMap<String, String> paramHashMap = new HashMap<String, String>();
        paramHashMap.put("group_id", mGroupId);
        paramHashMap.put("type", "elite");
        // Paging cursor: the last loaded row's last-response timestamp. For example, a last row
        // with ts 5000 sends "5000". With no adapter, or no rows, it sends an empty string.
        paramHashMap.put("ts", mBBSAdapter != null ? mBBSAdapter.getLastEntity() != null ? mBBSAdapter.getLastEntity().getLastResponseTs() + "" : "" : "");
        // Set only when a request really goes out; onSuccess and onFail both clear it.
        mLoadingMore = true;
        mBBSListModel.getDataFromServerByType(CircleDetailModel.TYPE_GET_LIST_BEST, paramHashMap);
    }

    @Override
    public void pullNoData() {
        ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
        toast.setView(mInflater, R.drawable.prompt_warn, "已经是最后一页了");
        toast.show(0);
        if (mPullRefreshListView != null) {
            mPullRefreshListView.onRefreshComplete();
        }
    }

    /**
     * Rebuilds the header from data. The view is inflated once and detached before each refill, so
     * the list never holds two copies. The follow state is read from mCircleDetailEntity, not from
     * data. It requires mPullRefreshListView to be set, which initValues(result) does before the
     * first call.
     */
    private void initGroupValues(Data data) {
        if (mHeaderView == null) {
            mHeaderView = mInflater.inflate(R.layout.layout_bbslist_headerview, null);
        } else {
            mPullRefreshListView.getRefreshableView().removeHeaderView(mHeaderView);
        }
        final ImageView imgview_photo = (ImageView) mHeaderView.findViewById(R.id.imgview_bbslist_headphoto);
        BitmapUtils.instance(ZuowenApplication.instance())
                .display(imgview_photo, data.getGroupAvatarImageUrl(), new BitmapLoadCallBack<View>() {
                    @Override
                    public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                        imgview_photo.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFailed(View container, String uri, Drawable drawable) {
                        imgview_photo.setImageResource(R.drawable.avatar_default);
                    }

                    @Override
                    public void onLoadStarted(View container, String uri, BitmapDisplayConfig config) {

                    }
                });
        TextView tv_groupName = (TextView) mHeaderView.findViewById(R.id.textview_bbslist_nickname);
        TextView tv_member = (TextView) mHeaderView.findViewById(R.id.textview_bbslist_location);
        TextView tv_talkNum = (TextView) mHeaderView.findViewById(R.id.textview_bbslist_talkNum);
        TextView tv_docInfo = (TextView) mHeaderView.findViewById(R.id.textview_bbslist_material);
        final Button btn_attention = (Button) mHeaderView.findViewById(R.id.btn_bbslist_attention);
        btn_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The click animation runs for 300 ms, and the follow logic runs after it.
                AnimationUtils.clickBoom(v, 300, new Runnable() {

                    @Override
                    public void run() {
                        // A user who is not logged in is sent to the login screen and no request
                        // is made.
                        if (!SapiInfoHelper.getInstance().isLogin() && BestBBSListFragment.this.getActivity() != null) {
                            Intent intent = new Intent(BestBBSListFragment.this.getActivity(), LoginActivity.class);
                            startActivity(intent);
                            return;
                        }
                        // A joined user must confirm in a dialog before quitting; joining is sent
                        // at once.
                        if (mCircleDetailEntity.getData() != null && mCircleDetailEntity.getData().getHasJoined()) {
                            toRemoveAttention();
                        } else {
                            joindCircle(mGroupId);
                        }
                    }
                });
            }
        });
        // Button text, colour and background mirror hasJoined in the current entity.
        if (mCircleDetailEntity.getData() != null && mCircleDetailEntity.getData().getHasJoined()) {
            btn_attention.setText("已关注");
            btn_attention.setTextColor(getActivity().getResources().getColor(R.color.color_ffe5e5e5));
            btn_attention.setBackgroundResource(R.drawable.corner_rect_bg_n_gray);
        } else {
            btn_attention.setText("关注");
            btn_attention.setTextColor(getActivity().getResources().getColor(R.color.color_ff32c75c));
            btn_attention.setBackgroundResource(R.drawable.corner_rect_bg_n);
        }
        LinearLayout datUm = (LinearLayout) mHeaderView.findViewById(R.id.linearlayout_bbslist_datum);
        datUm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks the entity chain and does nothing if any link is null before jumping to
                // the doc URI.
                if (mCircleDetailEntity == null || mCircleDetailEntity.getData() == null || mCircleDetailEntity.getData().getDocList() == null) {
                    return;
                }

                String uri = mCircleDetailEntity.getData().getDocList().getUri();
                URICenterManager.instance().jumpToDestination(uri);
            }
        });
        tv_groupName.setText(data.getGroupName() == null ? "" : data.getGroupName());
        // The count is followed by a two-character suffix, and the span covers everything except
        // the last two characters, so only the number is coloured. Example: 128 gives a
        // 5-character string, and the span runs over characters 0 to 3, "128".
        String strMember = data.getMemberCount() + "成员";
        SpannableString msp = new SpannableString(strMember);
        msp.setSpan(new ForegroundColorSpan(0xffe35720), 0, strMember.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_member.setText(msp);
        String strDisscussCount = data.getDiscussionCount() + "讨论";
        SpannableString msp1 = new SpannableString(strDisscussCount);
        msp1.setSpan(new ForegroundColorSpan(0xffe35720), 0, strDisscussCount.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_talkNum.setText(msp1);
        tv_docInfo.setText(data.getDocList() != null ? data.getDocList().getLabel() == null ? "" : data.getDocList().getLabel() : "");
        datUm.setVisibility(data.getDocList() != null && data.getDocList().getLabel() != null && data.getDocList().getLabel().length() > 0 ? View.VISIBLE : View.GONE);
        datUm.setVisibility(View.GONE);
        // Removes any attached copy before adding it back, so the header appears once; removing a
        // header that is not attached has no effect.
        if (mPullRefreshListView.getRefreshableView().getHeaderViewsCount() > 0) {
            mPullRefreshListView.getRefreshableView().removeHeaderView(mHeaderView);
        }
        mPullRefreshListView.getRefreshableView().addHeaderView(mHeaderView);
    }

    private void joindCircle(String groupid) {
        HashMap<String, String> paramHashMap = new HashMap<String, String>();
        // The id goes under an array-style key, so the server receives a list holding one group.
        paramHashMap.put("group_id_list[]", "" + groupid);
        mBBSListModel.getDataFromServerByType(CircleDetailModel.TASK_TYPE_JOIN_CIRCLE, paramHashMap);
    }

    private void quitCircle(String groupid) {
        HashMap<String, String> paramHashMap = new HashMap<String, String>();
        paramHashMap.put("group_id_list[]", "" + groupid);
        mBBSListModel.getDataFromServerByType(CircleDetailModel.TASK_TYPE_QUIT_CIRCLE, paramHashMap);
    }

    /**
     * Shows the confirmation dialog in the child fragment manager; only its confirm button leads
     * to quitCircle.
     */
    public void toRemoveAttention() {
        mNewFragment = MyAlertDialogFragment.newInstance("确定不再关注吗？", R.drawable.prompt_warn, cancelListener, confirmListener);
        mNewFragment.show(getChildFragmentManager(), "dialog");
    }

    private DialogCancelListener cancelListener = new DialogCancelListener() {
        @Override
        public void onCancel() {
            mNewFragment.dismiss();
        }
    };
    /**
     * Dismisses first, then quits. The reply reaches onSuccess as Result_Entity or
     * PostCommonResult and toggles the header.
     */
    private DialogConfirmListener confirmListener = new DialogConfirmListener() {

        @Override
        public void onConfirm() {
            mNewFragment.dismiss();
            quitCircle(mGroupId);
        }
    };

    /**
     * Used when no usable circle data has loaded: the spinner stops and the error panel with retry
     * and settings buttons shows.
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
     * Hides the error panel and attaches the empty view only when the adapter exists and holds
     * zero rows. The adapter is only created together with mPullRefreshListView, so the list is
     * set here.
     */
    private void judgeShowEmptyView() {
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
     * Updates follow state locally instead of refetching. It flips hasJoined, moves the member
     * count by one and rebuilds the header. Example: joined with 128 members gives not joined with
     * 127; not joined with 128 gives joined with 129. Nothing happens before the header exists.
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

    @Override
    public void onSuccess(int status, Object result) {
        mLoadingMore = false;
        // A list reply is used only when it has Data and the fragment is still attached; otherwise
        // it is ignored here and only the error check below runs.
        if (result != null && result instanceof CircleDetailEntity && ((CircleDetailEntity) result).getData() != null && getActivity() != null) {
            mCircleDetailEntity = (CircleDetailEntity) result;
            // Assumes the reply always carries a discussion list object.
            has_more = mCircleDetailEntity.getData().getDiscussionList().getHasMore();
            initValues((CircleDetailEntity) result);
            java.util.List<List> list = mCircleDetailEntity.getData().getDiscussionList().getList();
            if (list != null && list.size() > 0) {
                // After a non-empty load-more page, scrolls 80 px over 200 ms so the new rows come
                // into view.
                if (PULLUP_TOLOADMORE == pullStyle) {
                    mPullRefreshListView.getRefreshableView().smoothScrollBy(80, 200);
                }
            }
            // With no more pages, the list allows only pull-down refresh; otherwise both
            // directions are enabled.
            if (!has_more) {
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            hideLoadingView();
        } else if (result != null && result instanceof Result_Entity && ((Result_Entity) result).getStatus() != null) {//关注/取消关注
            ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
            toast.setView(mInflater, R.drawable.prompt_correct, ((Result_Entity) result).getStatus().getMsg().toString());
            toast.show(0);
            setAttentionState();
        } else if (result != null && result instanceof PostCommonResult && ((PostCommonResult) result).getStatus() != null) {
            ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
            toast.setView(mInflater, R.drawable.prompt_correct, ((PostCommonResult) result).getStatus().getMsg().toString());
            toast.show(0);
            setAttentionState();
        }
        // Runs after every reply, including join and quit. It keeps the list when a circle has
        // loaded and shows the error panel when none has.
        judgeNeedShowError();
        // Ends any pull animation whatever the reply type.
        if (mPullRefreshListView != null) {
            mPullRefreshListView.onRefreshComplete();
        }
    }

    /**
     * Decides on the last good list reply, not the current one. A failed load-more after a
     * successful load keeps the list, while a failure before any success shows the error panel.
     */
    private void judgeNeedShowError() {
        if (mCircleDetailEntity!=null&&mCircleDetailEntity.getData()!=null&&mCircleDetailEntity.getData().getGroupId()!=null){
            hideLoadingView();
        }else{
            hideLoadingShowError();
        }
    }

    @Override
    public void onFail(int status, int statusCode, Object result) {
        mLoadingMore = false;
        if (result != null) {
            ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
            // Any failure payload is shown as text through its toString.
            toast.setView(mInflater, R.drawable.prompt_error, result.toString());
            toast.show(0);
        }
        judgeNeedShowError();
        if (mPullRefreshListView != null) {
            mPullRefreshListView.onRefreshComplete();
        }
    }

    /**
     * Holds the discussion rows in display order. It also serves as the click listener for row
     * avatars and nicknames, which open the poster's profile.
     */
    class BestBBSAdapter extends BaseAdapter implements View.OnClickListener {
        private ArrayList<List> datas = new ArrayList<List>();

        public BestBBSAdapter() {
        }

        /**
         * Source of the paging cursor; it returns null when no rows are loaded.
         */
        public List getLastEntity() {
            return datas.size() > 0 ? datas.get(datas.size() - 1) : null;
        }

        /**
         * A null list changes nothing. When pullStyle is refresh, rows are replaced whatever
         * pullType is; otherwise they are appended only when pullType is 1. Example: a load-more
         * reply of 10 onto 20 rows gives 30.
         */
        public void setData(java.util.List<List> temp, int pullType) {
            if (temp == null) {
                return;
            }
            if (pullStyle == PULLDOWN_TOREFRESH) {
                datas.clear();
                datas.addAll(temp);
            } else if (pullType == 1) {
                datas.addAll(temp);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions give null, so callers must check the item.
            return datas.size() > 0 && position < datas.size() ? datas.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its holder filled; the holder is attached with setTag at
            // the end of getView, for new and recycled rows alike.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.listitem_bbs_send, null);

                holder.tv_title = (TextView) convertView.findViewById(R.id.textview_listitem_bbs_send_title);
                holder.tv_content = (TextView) convertView.findViewById(R.id.textview_listitem_bbs_send_bbsContent);
                holder.imgview_headPhoto = (NetworkImageView) convertView.findViewById(R.id.imgview_listitem_bbs_send_headphoto);
                holder.tv_time = (TextView) convertView.findViewById(R.id.textview_listitem_bbs_send_time);
                holder.tv_cmtNum = (TextView) convertView.findViewById(R.id.textview_listitem_bbs_send_cmtNum);
                holder.tv_nickname = (TextView) convertView.findViewById(R.id.textview_listitem_bbs_send_nickname);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final List entity = datas.get(position);
            // Each known flag code adds one icon ahead of the title. The icon is a two-space
            // string whose first character is replaced by an ImageSpan, leaving the second space
            // as a gap. Unknown codes add nothing.
            java.util.List<Integer> flag = entity.getFlag();
            if (flag != null && flag.size() > 0) {
                SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
                for (int i = 0; i < flag.size(); i++) {
                    switch (flag.get(i)) {
                        case 1://主题加精
                            SpannableString spannableString_best = new SpannableString("  ");
                            // Falls back to the application context when the fragment is detached,
                            // so the icon can still be built.
                            ImageSpan imageSpan_best = new ImageSpan(getActivity() == null ? ZuowenApplication.instance().getApplicationContext() : getActivity(), R.drawable.content_boutique);
                            spannableString_best.setSpan(imageSpan_best, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableBuilder.append(spannableString_best);
                            break;
                        case 2://有图片
                            ImageSpan imageSpan_hasImg = new ImageSpan(getActivity() == null ? ZuowenApplication.instance().getApplicationContext() : getActivity(), R.drawable.content_picture);
                            SpannableString spannableString_hasImg = new SpannableString("  ");
                            spannableString_hasImg.setSpan(imageSpan_hasImg, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableBuilder.append(spannableString_hasImg);
                            break;
                        case 3://有附件
                            ImageSpan imageSpan_hasAttachment = new ImageSpan(getActivity() == null ? ZuowenApplication.instance().getApplicationContext() : getActivity(), R.drawable.content_annex);
                            SpannableString spannableString_hasAttachement = new SpannableString("  ");
                            spannableString_hasAttachement.setSpan(imageSpan_hasAttachment, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableBuilder.append(spannableString_hasAttachement);

                            break;
                        case 4://老师答疑
                            ImageSpan imageSpan_hasTeacherAnswer = new ImageSpan(getActivity() == null ? ZuowenApplication.instance().getApplicationContext() : getActivity(), R.drawable.teacher_answer);
                            SpannableString spannableString_hasTeacherAnswer = new SpannableString("  ");
                            spannableString_hasTeacherAnswer.setSpan(imageSpan_hasTeacherAnswer, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableBuilder.append(spannableString_hasTeacherAnswer);

                            break;
                    }
                }
                // The title starts with the flag icons when flags exist; otherwise it is cleared so
                // append below does not add to the recycled view's text.
                holder.tv_title.setText(spannableBuilder);
            } else {
                holder.tv_title.setText("");
            }
            // append keeps the icon spans in front of the title text.
            holder.tv_title.append(entity.getTitle() != null ? entity.getTitle() : "");
            holder.tv_content.setText(entity.getSummary() != null ? StringUtil.replaceSpace(entity.getSummary()) : "");
            final NetworkImageView imageView = holder.imgview_headPhoto;
            BitmapUtils.instance(ZuowenApplication.instance())
                    .display(imageView, entity.getAvatarImageUrl(), new BitmapLoadCallBack<View>() {
                        @Override
                        public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                            imageView.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadFailed(View container, String uri, Drawable drawable) {
                            imageView.setImageResource(R.drawable.avatar_default);
                        }

                        @Override
                        public void onLoadStarted(View container, String uri, BitmapDisplayConfig config) {

                        }
                    });
            // The position tag lets the shared onClick find which row's user was tapped; the
            // nickname gets the same tag.
            holder.imgview_headPhoto.setTag(position);
            holder.imgview_headPhoto.setOnClickListener(this);
            holder.tv_nickname.setText(entity.getNickname() != null ? entity.getNickname() : "");

            // The flag is a nullable Boolean; null counts as not verified.
            if (entity.getIsVerified() != null && entity.getIsVerified()) {
                holder.tv_nickname.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.vip_small), null);
                holder.tv_nickname.setCompoundDrawablePadding(12);
            } else {
                // Clears the badge so a recycled row does not keep a previous user's badge.
                holder.tv_nickname.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            holder.tv_nickname.setTag(position);
            holder.tv_nickname.setOnClickListener(this);
            // A missing timestamp shows empty text instead of a formatted time.
            holder.tv_time.setText(entity.getLastResponseTs() != null ? CommonUtils.formatPretty(entity.getLastResponseTs().longValue()) : "");
            holder.tv_cmtNum.setText(entity.getResponseCount() != null ? entity.getResponseCount() + "" : "");
            convertView.setTag(holder);
            return convertView;
        }

        /**
         * Caches a row's child views, so recycled rows skip the findViewById lookups.
         */
        class ViewHolder {
            TextView tv_title;
            TextView tv_content;
            NetworkImageView imgview_headPhoto;
            TextView tv_nickname;
            TextView tv_time;
            TextView tv_cmtNum;
        }

        @Override
        public void onClick(View v) {
            // Reads the position tag set in getView and checks it against the row count before
            // use, so a stale tag opens nothing.
            int position = Integer.parseInt(v.getTag().toString());
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), VisitUserDetailActivity.class);
                if (position < datas.size()) {
                    intent.putExtra("user_id", "" + datas.get(position).getUserId());
                    getActivity().startActivity(intent);
                }
            }
        }
    }
}
