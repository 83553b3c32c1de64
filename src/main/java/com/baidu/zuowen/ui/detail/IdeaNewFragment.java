/*
 * Shows a paged, pull-to-refresh list of ideas for one subject, lets the user like or unlike
 * entries, and unlocks hidden content by spending coins. Requests go out through IdeaModel and
 * SubjectInfoModel, both built with this fragment as their callback, so every reply arrives in
 * onSuccess or onFail, which branch on the type of the result object. The fields pullStyle,
 * startIndex, has_more and isLoadingMore carry paging state from a request to its reply.
 * mSolutionPosition and switchHashtable remember which row the user tried to open, so a later
 * exchange reply can expand that row. AlertActivity is started with request code 0, and its result
 * code in onActivityResult drives exchange, sharing, writing or refreshing.
 */
package com.baidu.zuowen.ui.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

public class IdeaNewFragment extends MyBaseFragment implements IBaseCallback,SwitchTextView.IOpenListener{
    
    /**
     * Sent as the "type" parameter of every list request; TYPE_IDEA is sent as "type" in like and
     * unlike requests.
     */
    private static final String TYPE_PULL_IDEA = "lastest";
    private static final String TYPE_IDEA = "9";
    /**
     * Sent as "limit" on each list request and added to startIndex after each successful page.
     */
    private static final int PAGE_COUNT = 20;
    /**
     * Values of pullStyle; the adapter reads them to decide whether a reply replaces the rows or
     * is appended to them.
     */
    private static final int PULLDOWN_TOREFRESH = 0;
    private static final int PULLUP_TOLOADMORE = 1;
    /**
     * Saved in onCreateView and used both to inflate rows and to build toast views, so it is null
     * until onCreateView runs.
     */
    private LayoutInflater inflater;
    
    private int pullStyle = PULLDOWN_TOREFRESH;
    
    private IdeaAdapter adapter;
    private PullToRefreshListView mPullToRefreshListView;
    private LoadingView mLoadingView;
    private View mEmptyView;
    private RelativeLayout mError;
    private IdeaModel ideaModel;
    //为后面兑换金币做准备
    private SubjectInfoModel mSubjectInfoModel;
    /**
     * Taken from each list reply's hasMore flag. It starts false, so a pull-up before the first
     * page arrives only shows the last-page toast.
     */
    private boolean has_more = false;
    /**
     * Blocks a second load-more request while one is in flight. It is cleared on any IdeaEntity
     * reply and on a failure whose taskType is 0.
     */
    private boolean isLoadingMore = false;

    /**
     * Offset of the next page to request. It is reset to 0 on refresh and grows by PAGE_COUNT per
     * successful page, so after two pages it is 40.
     */
    private int startIndex = 0;
    /**
     * Maps a row position to the SwitchTextView last opened or closed there, so the exchange reply
     * can open the matching view.
     */
    private Hashtable<Integer, SwitchTextView> switchHashtable = new Hashtable<Integer, SwitchTextView>();
    /**
     * Row the user last tried to open. goToExchange and the ExchangEntity branch of onSuccess both
     * read it, and it defaults to 0.
     */
    private int mSolutionPosition;
    /**
     * Read from the hosting activity in initViews; stays null if no activity is attached then.
     */
    private String subjectId;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for getView and for the toasts, which are built outside this method.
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

    @SuppressWarnings("deprecation")
    @Override
    protected void initViews() {
        // The model must exist before pullDownToRefresh runs at the end of this method.
        ideaModel = new IdeaModel(this);
        if (getActivity() !=null) {
            mEmptyView = View.inflate(getActivity(), R.layout.layout_empty_view, null);
            // The cast requires the host to be an IdeaActivity; any other host throws
            // ClassCastException here.
            subjectId = ((IdeaActivity)getActivity()).getSubjectId();
        }
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview_collect);
        mPullToRefreshListView.setEmptyView(mEmptyView);
        // Reaching the last row starts the same load-more path as the pull-up gesture;
        // isLoadingMore keeps the two from sending duplicate requests.
        mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            
            @Override
            public void onLastItemVisible() {
                pullUpToLoadMore();
            }
        });
        setCommon();
        ListView mListview = mPullToRefreshListView.getRefreshableView();

        mLoadingView = (LoadingView) findViewById(R.id.loadingview_collect_listview);
        mError = (RelativeLayout) findViewById(R.id.relativelayout_collect_listview_error);
        mError.setVisibility(View.GONE);
        if (mError != null) {
            final TextView mEmptyTextView = (TextView) mError.findViewById(R.id.empty_view_divider_id);
            Button mEmptyRefresh = (Button) mError.findViewById(R.id.empty_view_refresh_id);
            // Retry resets the tip text, shows the spinner and fetches the first page again.
            mEmptyRefresh.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mEmptyTextView.setText(CommonUtils.getErrorTipStr());
                    showLoadingView();
                    pullDownToRefresh();
                }
            });
            TextView mEmptySet = (TextView) mError.findViewById(R.id.empty_view_setting_network_id);
            mEmptySet.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the system settings screen so the user can fix the network.
                    Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
            });
        }
        adapter = new IdeaAdapter();
        mListview.setAdapter(adapter);
        // First load: the spinner stays up until onSuccess or onFail replaces it.
        showLoadingView();
        pullDownToRefresh();
    }
    
    /**
     * Enables pulling both ways. The (true, false) proxy is the top header and the (false, true)
     * proxy is the bottom footer, and each gets its own labels; the listener sends each gesture to
     * the matching loader.
     */
    private void setCommon() {
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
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
                pullUpToLoadMore();
            }
        });
    }
    
    /**
     * Requests the first page again. startIndex goes back to 0 and pullStyle tells onSuccess to
     * replace the rows rather than append to them.
     */
    public void pullDownToRefresh() {
        pullStyle = PULLDOWN_TOREFRESH;
        startIndex = 0;

        // Reads the time of the last successful load, which onSuccess stores under this class
        // name; the current time is the default.
        long value = AppPreferenceHelper.getInstance(ZuowenApplication.instance()).getLong(IdeaNewFragment.class.getName(), System.currentTimeMillis());
        String lablel = "上次更新:" + DateUtils.formatDateTime(ZuowenApplication.instance(), value, DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_ABBREV_ALL);
        HashMap<String, String> paramHashMap = new HashMap<String, String>();
        paramHashMap.put("subject_id", subjectId);
        paramHashMap.put("type", TYPE_PULL_IDEA);//list按最新、最热返回
        paramHashMap.put("start", "" + startIndex);
        paramHashMap.put("limit", "" + PAGE_COUNT);
        // The reply returns asynchronously through onSuccess or onFail.
        ideaModel.getDataFromServerByType(IdeaModel.TYPE_GET_IDEA_DETAIL, paramHashMap);
    }
    
    /**
     * Loads the page at startIndex and appends it. It shows a toast instead once has_more is
     * false, and does nothing while a request is already in flight.
     */
    private void pullUpToLoadMore() {
        if (!has_more) {
            ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
            toast.setView(inflater, R.drawable.prompt_warn, "已经是最后一页了");
            toast.show(Toast.LENGTH_SHORT);
            if (mPullToRefreshListView != null) {
                // No request is sent, so the footer spinner must be stopped here or it would keep
                // spinning.
                mPullToRefreshListView.onRefreshComplete();
            }
        } else if (!isLoadingMore) {
            // Set before the request so the last-item listener cannot fire a second one before the
            // reply.
            isLoadingMore = true;
            pullStyle = PULLUP_TOLOADMORE;
            HashMap<String, String> paramHashMap = new HashMap<String, String>();
            paramHashMap.put("subject_id", subjectId);
            paramHashMap.put("type", TYPE_PULL_IDEA);//list按最新、最热返回
            paramHashMap.put("start", "" + startIndex);
            paramHashMap.put("limit", "" + PAGE_COUNT);
            ideaModel.getDataFromServerByType(IdeaModel.TYPE_GET_IDEA_DETAIL, paramHashMap);
        }
    }
    
    /**
     * Shows the spinner and hides the error panel; the two are never meant to be visible together.
     */
    private void showLoadingView() {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.startLoading();
        mError.setVisibility(View.GONE);
    }

    /**
     * Shown when a load fails or a list reply has no data.
     */
    private void hideLoadingShowError() {
        mError.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.stopLoading();
    }

    /**
     * After loading ends, checks whether the empty view should take over.
     */
    private void hideLoadingView() {
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.stopLoading();
        judgeShowEmptyView();
    }

    /**
     * Hides the error panel; when the adapter has no rows, the empty view is set again so the list
     * shows it.
     */
    private void judgeShowEmptyView() {
        mError.setVisibility(View.GONE);
        if (adapter != null && adapter.getCount() == 0) {
            mPullToRefreshListView.setEmptyView(mEmptyView);
        }
    }
    
    @Override
    public void onSuccess(int statusCode, Object result) {
        if (result instanceof IdeaEntity) {
            isLoadingMore = false;
            if (((IdeaEntity) result).getData() != null) {
                Data data = ((IdeaEntity) result).getData();
                List<com.baidu.zuowen.ui.detail.data.idea.List> list = ((IdeaEntity) result).getData().getList();
                // A missing hasMore flag counts as no more pages.
                has_more = data.getHasMore() != null ? data.getHasMore() : false;
                // A null list leaves the rows unchanged, because setData ignores null.
                adapter.setData(list, pullStyle);
                if (list != null && list.size() > 0 && pullStyle == PULLUP_TOLOADMORE) {
                    // After an append, scrolls 80 pixels over 200 ms so the new rows start to come
                    // into view.
                    mPullToRefreshListView.getRefreshableView().smoothScrollBy(80, 200);
                }
                // Records the success time that pullDownToRefresh reads back.
                AppPreferenceHelper.getInstance(ZuowenApplication.instance()).putLong(IdeaNewFragment.class.getName(), System.currentTimeMillis());
                hideLoadingView();
                // Advances by a full page even when fewer rows came back; has_more is what stops
                // further loads.
                startIndex += PAGE_COUNT;
            } else {
                // A reply without data shows the error panel even if rows from earlier pages are
                // already listed.
                hideLoadingShowError();
            }
            if (mPullToRefreshListView != null) {
                // Runs in both branches so the header or footer animation always ends.
                mPullToRefreshListView.onRefreshComplete();
                mPullToRefreshListView.getRefreshableView().scrollBy(0, 0);
            }
        } else if (result instanceof Collect_Entity) {//点赞
            if (((Collect_Entity) result).getStatus() != null) {
                Status status = ((Collect_Entity) result).getStatus();
                int code = status.getCode();
                if (code == 0) {
                   adapter.executeCallBack();
                }
            }
        } else if (result instanceof CoinNumEntity) {//查看答案所需金币数及当前金币数
            if (((CoinNumEntity) result).getStatus() != null && ((CoinNumEntity) result).getData() != null) {
                int coinCostNum = 0;
                if (((CoinNumEntity) result).getData().getView_solution_cost() != null) {
                    coinCostNum = ((CoinNumEntity) result).getData().getView_solution_cost();
                }
                int coinNum = 0;
                if (((CoinNumEntity) result).getData().getGold() != null) {
                    coinNum = ((CoinNumEntity) result).getData().getGold();
                }
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), AlertActivity.class);
                    intent.putExtra("tipType", 0);
                    intent.putExtra("coinCostNum", coinCostNum);
                    intent.putExtra("coinNum", coinNum);
                    startActivityForResult(intent, 0);
                }
            }
        } else if (result instanceof ExchangEntity) {//兑换之后get出的东西
            if (((ExchangEntity) result).getStatus() != null) {
                ToastInfo.getInstance(ZuowenApplication.instance()).setView(inflater, R.drawable.prompt_correct, ((ExchangEntity) result).getStatus().getMsg());
                ToastInfo.getInstance(ZuowenApplication.instance()).show(Toast.LENGTH_SHORT);
                MTJUtil.MTJClick("tag_exchange_suc_idea_v2");
                // Guards against a position left over from a list that has since shrunk.
                if (mSolutionPosition >= 0 && mSolutionPosition < adapter.getCount()) {
                    try {
                        MTJUtil.MTJClick("title_idea_v1");
                        // If no view is stored for this position, get returns null and the
                        // Throwable catch below swallows the error, so the row is not marked and
                        // the detail screen is not opened.
                        switchHashtable.get(mSolutionPosition).open();
                        com.baidu.zuowen.ui.detail.data.idea.List entity = (com.baidu.zuowen.ui.detail.data.idea.List) adapter.getItem(mSolutionPosition);
                        // Marks the row read so a later open skips the exchange and expands the
                        // text directly in onOpen.
                        entity.setIs_read(true);
                        adapter.notifyDataSetChanged();
                        gotoSolutionDetail(entity.getId());
                    } catch (Throwable e) {}
                }
            }
        }
    }
    /**
     * Opens the detail screen for one entry by id, with isFromSubject set to false; it does
     * nothing when detached.
     */
    private void gotoSolutionDetail(String solutionId) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), SolutionDetailActivity.class);
            intent.putExtra("solutionId", solutionId);
            intent.putExtra("isFromSubject", false);
            startActivity(intent);
        }
    }

    @Override
    public void onFail(int taskType, int statusCode, Object result) {
        switch (statusCode) {
            case 2:
                if (getActivity() != null) {
                    SapiInfoHelper.getInstance().accountLogout(getActivity());
                }
                break;
            default:
                break;
        }
        
        if (taskType == 0) {
            isLoadingMore = false;
        }
        if (taskType == 3 && getActivity() != null) {
            Intent intent = new Intent(getActivity(), AlertActivity.class);
            intent.putExtra("tipType", 1);
            startActivityForResult(intent, 0);
        } else if (result != null) {
            ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
            toast.setView(inflater, R.drawable.prompt_error, result.toString());
            toast.show(Toast.LENGTH_SHORT);
        }
        
        // The error panel replaces the list only when no rows are shown; with rows present, only
        // the toast appears.
        if (adapter == null || adapter.getCount() == 0) {
            hideLoadingShowError();
        }
        if (mPullToRefreshListView != null) {
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    /**
     * Holds the rows in memory and builds each row view; like state and counts are changed in
     * place on the row objects.
     */
    class IdeaAdapter extends BaseAdapter {
        
        /**
         * The like TextView tapped last. executeCallBack reads its position tag when the reply
         * arrives, so a second tap before the first reply retargets the update.
         */
        private TextView view;
        
        private List<com.baidu.zuowen.ui.detail.data.idea.List> datas = new ArrayList<com.baidu.zuowen.ui.detail.data.idea.List>();
        
        public IdeaAdapter() {
            
        }
        
        /**
         * PULLDOWN_TOREFRESH replaces all rows and PULLUP_TOLOADMORE appends them. For example, 20
         * rows plus a 20-row page gives 40 rows. A null list is ignored.
         */
        public void setData(List<com.baidu.zuowen.ui.detail.data.idea.List> temp, int pullStyle) {
            if (temp != null) {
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
            // A position past the end yields null rather than throwing; a negative position still
            // throws.
            return position < datas.size() ? datas.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Shared by every like button. A logged-out user is sent to login; otherwise the row's
         * current isFav decides whether an unlike or a like request is sent.
         */
        private View.OnClickListener onClick = new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (!SapiInfoHelper.getInstance().isLogin()) {
                    if (getActivity() != null) {
                        // Calls PushManager.account before the login screen opens.
                        PushManager.getInstance().account();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                    
                } else {
                    // The tag is the row position, set in getView.
                    int index = (Integer)v.getTag();
                    com.baidu.zuowen.ui.detail.data.idea.List entity = (com.baidu.zuowen.ui.detail.data.idea.List) getItem(index);
                    // Remembered so executeCallBack can find this row when the reply arrives.
                    view = (TextView) v;
                    if (entity.getIsFav()) { //取消点赞
                        HashMap<String, String> paramHashMap = new HashMap<String, String>();
                        paramHashMap.put("type", TYPE_IDEA);
                        paramHashMap.put("id", entity.getId());
                        ideaModel.getDataFromServerByType(IdeaModel.TYPE_NO_GOOD_IDEA, paramHashMap);
                    } else {    //点赞
                        HashMap<String, String> paramHashMap = new HashMap<String, String>();
                        paramHashMap.put("type", TYPE_IDEA);
                        paramHashMap.put("id", entity.getId());
                        ideaModel.getDataFromServerByType(IdeaModel.TYPE_GOOD_IDEA, paramHashMap);
                    }
                }
            }
        };

        /**
         * A new row is inflated on every call and convertView is never reused, so each scroll
         * builds fresh views and holders.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = inflater.inflate(R.layout.list_item_idea, null);
            ViewHolder holder = new ViewHolder();
            holder.relative_container = (RelativeLayout) convertView.findViewById(R.id.relative_container);
            holder.headIcon = (CircleImageView) convertView.findViewById(R.id.headIcon);
            holder.nicknme = (TextView) convertView.findViewById(R.id.nickname);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.level = (TextView) convertView.findViewById(R.id.level);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.goodcount = (TextView) convertView.findViewById(R.id.goodcount);
            holder.cmtCount = (TextView) convertView.findViewById(R.id.cmtcount);
            holder.rel_goodcount = (RelativeLayout) convertView.findViewById(R.id.rel_goodcount);
            holder.goodcount.setOnClickListener(onClick);
            holder.ideacontent = (SwitchTextView) convertView.findViewById(R.id.ideacontent);
            convertView.setTag(holder);
            com.baidu.zuowen.ui.detail.data.idea.List entity = datas.get(position);
            // The holder is passed as the load callback, so it sets the avatar itself when loading
            // completes or fails.
            BitmapUtils.instance(ZuowenApplication.instance()).display(holder.headIcon, entity.getAvartarImageUrl(), null, holder);
            // Empty fields fall back to fixed placeholder text; non-empty ones go through
            // StringUtil.replaceSpace first.
            holder.nicknme.setText(TextUtils.isEmpty(entity.getNickname()) ? "贪吃的猫" : StringUtil.replaceSpace(entity.getNickname()));
            holder.address.setText(TextUtils.isEmpty(entity.getLocation()) ? "北京" : StringUtil.replaceSpace(entity.getLocation()));
            holder.level.setText(TextUtils.isEmpty(entity.getGrade()) ? "初一" :  StringUtil.replaceSpace(entity.getGrade()));
            holder.time.setText(TextUtils.isEmpty(entity.getTime()) ? "" : StringUtil.replaceSpace(entity.getTime()));
            // Rows flagged unliked get their own icon; all other rows show the pressed or plain
            // icon according to isFav.
            if (entity.getIsUnliked()) {
                setIcon(holder.goodcount, R.drawable.good_unclick);
            } else {
                holder.goodcount.setOnClickListener(onClick);
                if (entity.getIsFav()) {
                    setIcon(holder.goodcount, R.drawable.good_p);
                } else {
                    setIcon(holder.goodcount, R.drawable.good);
                }
            }
            // Lets the click listener and executeCallBack map the button back to its row.
            holder.goodcount.setTag(Integer.valueOf(position));
            holder.goodcount.setText("" + entity.getFavCount());
            holder.cmtCount.setText("" + entity.getCmtCount());
            
            // Passes the position as the data object and this fragment as the listener, so onOpen,
            // onClose and onDisable later receive the position as text to parse.
            holder.ideacontent.setText(TextUtils.isEmpty(entity.getSummary()) ? "" : entity.getSummary(), position, 3, true, IdeaNewFragment.this, false);
            return convertView;
        }

        /**
         * Doubles as the avatar load callback: a loaded bitmap goes into headIcon, and a failure
         * shows the default avatar.
         */
        class ViewHolder extends BitmapLoadCallBack<View> {
            CircleImageView headIcon;
            TextView nicknme;
            TextView address;
            TextView level;
            TextView time;
            TextView goodcount;
            TextView cmtCount;
            RelativeLayout rel_goodcount;
            RelativeLayout relative_container;
            SwitchTextView ideacontent;
            
            @Override
            public void onLoadStarted(View container, String uri, BitmapDisplayConfig config) {
                
            }

            @Override
            public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                    BitmapLoadFrom from) {
                headIcon.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(View container, String uri, Drawable drawable) {
                headIcon.setImageResource(R.drawable.avatar_default);
            }
        }
        
        /**
         * Toggles the tapped row after a successful reply. For example, a row not yet liked with 5
         * likes becomes liked with 6. It then broadcasts the row id so other screens can sync.
         */
        public void executeCallBack() {//点赞以及取消点赞成功后会自动调用
            com.baidu.zuowen.ui.detail.data.idea.List entity = (com.baidu.zuowen.ui.detail.data.idea.List) getItem((Integer)view.getTag());
            if (!entity.getIsFav()) {
                entity.setIsFav(true);
                entity.setFavCount(entity.getFavCount()+1);
                MTJUtil.MTJClick("title_thumb_up_v1");
            } else {
                entity.setIsFav(false);
                entity.setFavCount(entity.getFavCount()-1);
            }
            notifyDataSetChanged();
            sendReceiver(entity.getId());
        }

        /**
         * setCompoundDrawables draws with the drawable's bounds, so the bounds are set to its
         * minimum size first; otherwise the icon would have empty bounds.
         */
        private void setIcon(TextView view, int resId) {
            Drawable drawable= getResources().getDrawable(resId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            view.setCompoundDrawables(drawable, null, null, null);
        }
        
        /**
         * Broadcasts the action with type 1 and the row id. It is skipped when no activity is
         * attached.
         */
        private void sendReceiver(String id) {
            if (getActivity() != null) {
                Intent intent = new Intent("zuowen.ui.detail.IDEA_RECEIVER");
                intent.putExtra("type", 1);
                intent.putExtra("id", id);
                getActivity().sendBroadcast(intent);
            }
        }
        
        /**
         * Toggles like state and count on the first row with this id, the same way executeCallBack
         * does, but sends no broadcast. An empty id does nothing, and an id with no match still
         * refreshes the list.
         */
        public void matchIdea(String id) {
            if (TextUtils.isEmpty(id)) {
                return;
            }
            for (int i = 0; i < datas.size(); i++) {
                com.baidu.zuowen.ui.detail.data.idea.List entity = datas.get(i);
                if (id.equals(entity.getId())) {
                    boolean isFav = entity.getIsFav();
                    if (isFav) {
                        entity.setFavCount(entity.getFavCount()-1);
                    } else {
                        entity.setFavCount(entity.getFavCount() + 1);
                    }
                    entity.setIsFav(!isFav);
                    break;
                }
            }
            notifyDataSetChanged();
        }

    }

    /**
     * Public entry point that lets the host pass a like change for one id to the adapter.
     */
    public void matchIdea(String id) {
        adapter.matchIdea(id);
    }

    @Override
    public void onOpen(Object data, SwitchTextView view) {
        try {
            int position = Integer.parseInt(data.toString());
            if (position < adapter.getCount() && adapter.getItem(position) != null) {
                com.baidu.zuowen.ui.detail.data.idea.List entity = (com.baidu.zuowen.ui.detail.data.idea.List) adapter.getItem(position);
                String solutionId = entity.getId();
                boolean is_read = entity.getIs_read() != null? entity.getIs_read(): false;
                mSolutionPosition = position;
                switchHashtable.put(mSolutionPosition, view);
                if (is_read) {
                    view.open();
                    MTJUtil.MTJClick("title_idea_v1");
                    adapter.notifyDataSetChanged();
                } else {
                    goToExchange();
                }
            }
        } catch (Throwable e) {}
    }

    @Override
    public void onClose(Object data, SwitchTextView view) {
        try {
            view.close();
            int position = Integer.parseInt(data.toString());
            switchHashtable.put(position, view);
        } catch (Throwable e) {}
    }

    @Override
    public void onDisable(Object data, SwitchTextView view) {
        int position = Integer.parseInt(data.toString());
        if (position < adapter.getCount() && adapter.getItem(position) != null) {
            com.baidu.zuowen.ui.detail.data.idea.List entity = (com.baidu.zuowen.ui.detail.data.idea.List) adapter.getItem(position);
            String solutionId = entity.getId();
            gotoSolutionDetail(solutionId);
        }
    }
    
    /**
     * Chooses by the has_show_coin_exchange preference: when it is set, the exchange request goes
     * out directly; otherwise the coin balance is fetched first, which leads to the AlertActivity
     * prompt in onSuccess.
     */
    private void expandSolution(String solutionId) {
        boolean hasShownCoinExchange = AppPreferenceHelper.getInstance(ZuowenApplication.instance()).getBoolean("has_show_coin_exchange", false);
        if (hasShownCoinExchange) {//已提示过金币兑换则直接兑换
            // Both models are created lazily and reused; the same check appears in goToExchange
            // and getCoinNum.
            if (mSubjectInfoModel == null) {
                mSubjectInfoModel = new SubjectInfoModel(this);
            }
            HashMap<String, String> paramHashMap = new HashMap<String, String>();
            paramHashMap.put("id", solutionId);
            mSubjectInfoModel.getDataFromServerByType(SubjectInfoModel.TYPE_EXCHANGE_COIN, paramHashMap);
        } else {
            getCoinNum(solutionId);
        }
    }
    
    /**
     * Sends an exchange request for the row at mSolutionPosition; the reply comes back to
     * onSuccess as an ExchangEntity. Nothing is sent if that position has no row.
     */
    private void goToExchange() {
        if (mSolutionPosition < adapter.getCount() && adapter.getItem(mSolutionPosition) != null) {
            com.baidu.zuowen.ui.detail.data.idea.List entity = (com.baidu.zuowen.ui.detail.data.idea.List) adapter.getItem(mSolutionPosition);
            String solutionId = entity.getId();
            if (mSubjectInfoModel == null) {
                mSubjectInfoModel = new SubjectInfoModel(this);
            }
            HashMap<String, String> paramHashMap = new HashMap<String, String>();
            paramHashMap.put("id", solutionId);
            mSubjectInfoModel.getDataFromServerByType(SubjectInfoModel.TYPE_EXCHANGE_COIN, paramHashMap);
        }
    }
    
    /**
     * The reply comes back to onSuccess as a CoinNumEntity carrying the cost and the current
     * balance.
     */
    private void getCoinNum(String solutionId) {
        if (mSubjectInfoModel == null) {
            mSubjectInfoModel = new SubjectInfoModel(this);
        }
        HashMap<String, String> paramHashMap = new HashMap<String, String>();
        paramHashMap.put("id", solutionId);
        mSubjectInfoModel.getDataFromServerByType(SubjectInfoModel.TYPE_GET_COINNUM, paramHashMap);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            switch (resultCode) {
                case 1:
                    goToExchange();
                    break;
                case 2:
                    share(MediaType.QZONE);
                    break;
                case 3:
                    share(MediaType.QQFRIEND);
                    break;
                case 4:
                    if (getActivity() != null && !TextUtils.isEmpty(subjectId)) {
                        // Started with request code 0 as well, so its result is also routed
                        // through this switch.
                        Intent intent = new Intent(getActivity(), WriteIdeaActivity.class);
                        intent.putExtra("subject_id", subjectId);
                        intent.putExtra("isNoCoin", true);
                        startActivityForResult(intent, 0);
                    }
                    MTJUtil.MTJClick("title_share_idea_v1");
                    break;
                case 5:
                    pullDownToRefresh();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds a share link from the H5 base URL and the logged-in user's id. The share_content
     * string is used as the title and share_title as the content; the image URL stays empty.
     */
    private void share(MediaType type) {
        if (getActivity() != null) {
            String title = getActivity().getResources().getString(R.string.share_content);
            String content = getActivity().getResources().getString(R.string.share_title);
            String imageUrl = "";
            String linkUrl = ServerUrlConstant.SERVER_BASE_URL_H5() + "/util/share?id=" +LoginHelper.getBDUid(ZuowenApplication.instance());
            ShareUtil.share(getActivity(), type, title, content, imageUrl, linkUrl);
        }
    }
    
}
