/*
 * Shows the signed-in user's notice list, refreshed from page 1 by pulling down and paged by
 * pulling up or by reaching the last row, with long-press deletion. Requests go through
 * SysMsgModel, whose results return through onSuccess and onFail. Before each request, pullStyle
 * is set so onSuccess knows whether to replace or append the adapter's rows, and mPageNum keeps
 * the page of the last list received. Deletion stores the row index in the adapter, asks for
 * confirmation, sends the id and drops the row at once. When logged out, pulling is disabled and
 * the empty view becomes a login prompt.
 */
package com.baidu.zuowen.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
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
import android.widget.Toast;

import com.baidu.commonx.base.BitmapUtils;
import com.baidu.commonx.base.bitmap.BitmapDisplayConfig;
import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.base.SlidingBackAcitivity;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshBase;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshBase.Mode;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshListView;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;
import com.baidu.zuowen.push.PushManager;
import com.baidu.zuowen.push.uricenter.URICenterManager;
import com.baidu.zuowen.ui.guide.LoginActivity;
import com.baidu.zuowen.ui.message.data.deletenotice.DeleteNoticeEntity;
import com.baidu.zuowen.ui.message.data.getnotice.GetNoticeEntity;
import com.baidu.zuowen.ui.message.data.getnotice.List;
import com.baidu.zuowen.ui.message.model.SysMsgModel;
import com.baidu.zuowen.utils.CommonUtils;
import com.baidu.zuowen.utils.MTJUtil;
import com.baidu.zuowen.widget.CircleImageView;
import com.baidu.zuowen.widget.DialogCancelListener;
import com.baidu.zuowen.widget.DialogConfirmListener;
import com.baidu.zuowen.widget.LoadingView;
import com.baidu.zuowen.widget.MyAlertDialogFragment;
import com.baidu.zuowen.widget.ToastInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 消息中心Activity
 */
public class MessageActivity extends SlidingBackAcitivity implements
    OnClickListener, IBaseCallback {

    private static final int PULLDOWN_TOREFRESH = 0; //下拉刷新
    private static final int PULLUP_TOLOADMORE = 1; //上拉加载
    /** 下拉刷新/上拉加载标示**/
    private int pullStyle = PULLDOWN_TOREFRESH;
    /**
     * The list widget that wraps the ListView holding the adapter and the empty view.
     */
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * This instance is replaced in initView, and again by a fresh empty adapter when
     * pullDownToRefresh finds the user logged out.
     */
    private MessageAdapter mAdapter = new MessageAdapter();
    /**
     * Page number reported by the last successful list response; load-more asks for this value
     * plus one.
     */
    private int mPageNum = 1;
    /**
     * Starts true so the first onResume loads page 1; an item click sets it again so returning to
     * this screen refetches the list.
     */
    private boolean isToRefresh = true; //是否需要刷新
    /**
     * Blocks a second load-more while one is pending; onFail clears it, and so does onSuccess for
     * any GetNoticeEntity, even one with null data.
     */
    private boolean mIsLoadingMore = false; //上拉加载请求进行中

    /** 获取消息数据模型 **/
    private SysMsgModel mSysMsgModel;
    /**
     * Avatar display settings; a failed image load shows the default message drawable.
     */
    private BitmapDisplayConfig mConfig;

    private LoadingView mLoadingView;
    private RelativeLayout mError;
    /** 空View **/
    private View mEmptyView;

    /** get消息返回的对象信息**/
    private GetNoticeEntity mGetNoticeEntity;

    /**
     * Kept in a field so both dialog listeners can dismiss the dialog opened by toDeleteMsg.
     */
    private MyAlertDialogFragment mNewFragment;



    protected int getLayoutById() {
        return R.layout.fragment_message;
    }


    protected void initView() {
        mConfig = new BitmapDisplayConfig();
        mConfig.setLoadFailedDrawable(ZuowenApplication.instance().getResources()
            .getDrawable(R.drawable.default_message));

        // titlebar区域
        View titlebar = findViewById(R.id.layout_message_titlebar);
        View backView = titlebar.findViewById(R.id.imgview_titlebar_back);
        backView.setOnClickListener(this);
        
        View leftBtn = titlebar.findViewById(R.id.textview_titlebar_more);
        leftBtn.setVisibility(View.INVISIBLE);
        TextView titleView = (TextView) titlebar.findViewById(R.id.textview_titlebar_title);
        titleView.setText("消息");

        mSysMsgModel = new SysMsgModel(this);


        // 设置空View
        mEmptyView = LayoutInflater
            .from(ZuowenApplication.instance())
            .inflate(R.layout.layout_empty_view,
                null);

        // Clicks on the empty view reach onClick, which acts on the tag set by
        // refreshEmptyViewSrc.
        mEmptyView.setOnClickListener(this);

        mLoadingView = (LoadingView) findViewById(R.id.loadingview_message_listview);
        mError = (RelativeLayout) findViewById(R.id.relativelayout_message_error);
        // The retry and network-settings handlers are only wired when the layout contains the
        // error panel.
        if (mError != null) {

            mError.setOnClickListener(this);

            final TextView mEmptyTextView = (TextView) mError
                .findViewById(R.id.empty_view_divider_id);
            Button mEmptyRefresh = (Button) mError
                .findViewById(R.id.empty_view_refresh_id);
            mEmptyRefresh.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Resets the tip text before retrying, then shows the spinner and requests
                    // page 1 again.
                    mEmptyTextView.setText(CommonUtils.getErrorTipStr());
                    showLoadingView();
                    pullDownToRefresh();
                }
            });

            TextView mEmptySet = (TextView) mError
                .findViewById(R.id.empty_view_setting_network_id);
            mEmptySet.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
            });
        }
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview_message);

        // The list shows this view whenever the adapter has no rows.
        mPullToRefreshListView.setEmptyView(mEmptyView);

        // 上拉加载监听
        mPullToRefreshListView
            .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    // Reaching the last row triggers the same load-more as a pull-up;
                    // mIsLoadingMore stops repeated requests while one is pending.
                    pullUpToLoadMore();
                }
            });

        // 初始化PullToRefreshListView属性
        setCommon();

        ListView mListView = mPullToRefreshListView.getRefreshableView();

        // This adapter is the one every later call uses until a logged-out refresh swaps in a new
        // one.
        mAdapter = new MessageAdapter();

        mListView.setAdapter(mAdapter);


        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is marked read locally before the jump, and isToRefresh makes onResume
                // reload page 1 afterwards.
                List mNoticeEntity = (List) mAdapter.getItem(position);
                // 跳转到站内信通知
                mNoticeEntity.setHasRead(true);
                // 设置返回时需要刷新的标识后调用URICenter
                isToRefresh = true;
                MTJUtil.MTJClick("message_sys_click_v1");
                URICenterManager.instance().jumpToDestination(mNoticeEntity.getUri());

            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {


                // Returning true consumes the long press, so the item click handler does not also
                // fire and open the message.
                toDeleteMsg(position);


                return true;
            }
        });


        //初始显示加载页面
        showLoadingView();

    }


    // 在更新error界面后，根据展示情况使进度视图消失
    private void hideLoadingShowError() {
        // Shows the error panel in place of the spinner; used by onFail when no list is on screen
        // yet.
        mError.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.stopLoading();
    }


    // 隐藏loading view
    private void hideLoadingView() {
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.stopLoading();
    }


    // 展示loading view
    private void showLoadingView() {
        // Restarts the spinner even when it is already showing: it is stopped and hidden, then
        // shown and started again, and the error panel is hidden.
        if (mLoadingView.getVisibility() == View.VISIBLE) {
            mLoadingView.setVisibility(View.GONE);
            mLoadingView.stopLoading();
        }
        mLoadingView.stopLoading();
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.startLoading();
        mError.setVisibility(View.GONE);
    }


    public boolean isLoaded() {
        // True once a list response with data has been stored by onSuccess.
        return mGetNoticeEntity != null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }



    private DialogCancelListener cancelListener = new DialogCancelListener() {

        @Override
        public void onCancel() {

            mNewFragment.dismiss();
        }

    };

    public void toDeleteMsg(int entityIndex) {
        // The index is saved before the dialog opens; confirmListener reads it back through
        // getDeleteEntity.
        mAdapter.setDeleteIndex(entityIndex);

            mNewFragment = MyAlertDialogFragment.newInstance(
                "确实要删除此条信息吗?", R.drawable.prompt_warn, cancelListener,
                confirmListener);
            mNewFragment.show(getSupportFragmentManager(), "dialog");


    }

    private DialogConfirmListener confirmListener = new DialogConfirmListener() {

        @Override
        public void onConfirm() {
            mNewFragment.dismiss();

            List entity = mAdapter.getDeleteEntity();
            // getDeleteEntity returns null when the saved index is outside the current rows, so
            // nothing is sent in that case.
            if (entity != null && entity.getId() != null) {
                deleteMsg(new int[]{entity.getId()});
            }

        }

    };

    @Override
    public void onResume() {
        super.onResume();
        // Runs on the first resume and on the resume after an item was opened; the flag is cleared
        // so later resumes do not refetch.
        if (isToRefresh) {
            // 向服务器获取消息列表，默认获取第一页
            pullDownToRefresh();
            isToRefresh = false;
        }
    }

    /**
     * 下拉刷新
     */
    public void pullDownToRefresh() {
        // Logged in: page 1 is requested, and onSuccess replaces all rows because pullStyle is
        // PULLDOWN_TOREFRESH.
        if (SapiInfoHelper.getInstance().isLogin()) {

            pullStyle = PULLDOWN_TOREFRESH;

            HashMap<String, String> paramHashMap = new HashMap<String, String>();
            paramHashMap.put("page", "1");// 从第一页开始
            // 请求类型0：获取消息列表
            mSysMsgModel.getDataFromServerByType(SysMsgModel.TYPE_GET_SYSMSG, paramHashMap);

            // Reads the time that onSuccess saved under this class's name, falling back to the
            // current time if nothing was saved.
            long lastRefreshTime = AppPreferenceHelper.getInstance(ZuowenApplication.instance())
                .getLong(this.getClass().getName(), System.currentTimeMillis());
            @SuppressWarnings("unused")
            String lastRefreshTimeLable = "上次更新:"
                + DateUtils.formatDateTime(ZuowenApplication.instance(), lastRefreshTime,
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);

         

        } else {
            
            // Logged out: pulling is turned off and an empty adapter is set, so the list shows the
            // empty view, which refreshEmptyViewSrc turns into a login prompt (tag 1).
            mPullToRefreshListView.setMode(Mode.DISABLED);

            ListView mListView = mPullToRefreshListView.getRefreshableView();

            mAdapter = new MessageAdapter();

            mListView.setAdapter(mAdapter);
            
            refreshEmptyViewSrc();
            hideLoadingView();
        }
        
    }

    /**
     * 上拉加载
     */
    public void pullUpToLoadMore() {
        // Only one load-more request may be pending at a time.
        if (mIsLoadingMore) {
            return;
        }

        // hasMore comes from the last stored response; before any list has loaded,
        // mGetNoticeEntity is null and the last-page toast is shown.
        if (mGetNoticeEntity != null && mGetNoticeEntity.getData() != null
            && mGetNoticeEntity.getData().getHasMore()) {

            pullStyle = PULLUP_TOLOADMORE;
            mIsLoadingMore = true;

            HashMap<String, String> paramHashMap = new HashMap<String, String>();
            // For example, after page 2 has loaded (mPageNum 2), this requests page "3".
            paramHashMap.put("page", "" + (mPageNum + 1));
            mSysMsgModel.getDataFromServerByType(SysMsgModel.TYPE_GET_SYSMSG, paramHashMap);

        } else {
            ToastInfo toast = ToastInfo.getInstance(this);
            toast.setView(LayoutInflater.from(ZuowenApplication.instance()),
                R.drawable.prompt_warn, "已经是最后一页了");
            toast.show(Toast.LENGTH_SHORT);// 显示toast
            if (mPullToRefreshListView != null) {
                // No request was sent, so no callback will end the pull indicator; it is ended
                // here.
                mPullToRefreshListView.onRefreshComplete();
            }
        }

    }


    /**
     * 删除消息
     */
    public void deleteMsg(int[] msgId) {

         // Ids become indexed keys: for {12, 34}, the map holds notice[0]=12 and notice[1]=34.
         HashMap<String, String> paramHashMap = new HashMap<String, String>();
         for (int i = 0; i < msgId.length; i++) {
         paramHashMap.put("notice[" + i + "]", "" + msgId[i]);
         }
         // 请求类型1：删除消息
         mSysMsgModel.getDataFromServerByType(SysMsgModel.TYPE_DELETE_SYSMSG,
         paramHashMap);

        // 先删除当前条目的消息,不等服务端返回结果后再展示UI的删除显示
        mAdapter.removeEntity();

    }



    /**
     * 初始化PullToRefreshListView属性
     */
    private void setCommon() {
        // Both directions are enabled; loading-layout proxy (true, false) sets the header labels
        // and (false, true) sets the footer labels.
        mPullToRefreshListView.setMode(Mode.BOTH);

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
        mPullToRefreshListView.getLoadingLayoutProxy(false, true)
            .setPullLabel("上拉加载");
        mPullToRefreshListView.getLoadingLayoutProxy(false, true)
            .setRefreshingLabel("正在加载");
        mPullToRefreshListView.getLoadingLayoutProxy(false, true)
            .setReleaseLabel("放开加载");

        // OnRefreshListener2 gives pull-down and pull-up separate callbacks, routed to refresh and
        // load-more.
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

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgview_titlebar_back:
                finish();
                break;
            case R.id.empty_v:

                // Tag 0 (logged in, empty list) retries page 1; tag 1 (logged out) opens login. A
                // null tag does nothing.
                Integer tag = (Integer) v.getTag();
                if (tag != null && tag == 0) {
                    pullDownToRefresh();
                } else if (tag != null && tag == 1) {

                    // PushManager's account() is called before the login screen starts.
                    PushManager.getInstance().account();

                    Intent intent = new Intent(this,
                        LoginActivity.class);
                    // The login activity is kept out of the recent-apps list, and the extra is
                    // passed to it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    intent.putExtra("success_to_main", true);
                    startActivity(intent);
                }
                
                break;
            default:

                break;
        }

    }

    /**
     * 是否含有未读消息
     */
    private boolean isHasUnReadMessage(java.util.List<List> data) {
        
        // Returns true at the first unread entry; an empty list returns false.
        for (List mList : data) {
            if(!mList.getHasRead()){
                return true;
            }
        }
        return false;
    }


    @Override
    public void onSuccess(int statusCode, Object result) {
        // Any notice-list response ends the pending load-more, including one with null data, so
        // paging can be retried.
        if (result instanceof GetNoticeEntity) {
            mIsLoadingMore = false;
        }

        if (result instanceof GetNoticeEntity
            && ((GetNoticeEntity) result).getData() != null) {

            // 保存最近一次请求获取到的GetNoticeEntity对象
            mGetNoticeEntity = (GetNoticeEntity) result;




            // A null list leaves the rows unchanged, because setData ignores null.
            java.util.List<List> lists = ((GetNoticeEntity) result)
                .getData().getList();
            // 更新listview 适配器数据
            mAdapter.setData(lists, pullStyle);
            // The page reported by the server becomes the base for the next load-more request.
            mPageNum = ((GetNoticeEntity) result).getData().getPage();
            // After rows are appended, the list scrolls 80 pixels over 200 ms to reveal them.
            if (lists != null && lists.size() > 0 && pullStyle == PULLUP_TOLOADMORE) {
                // 上拉加载新内容成功后,滚动到一定距离
                mPullToRefreshListView.getRefreshableView().smoothScrollBy(80, 200);
            }
            // The broadcast is sent for any non-null count of zero or more, so a count of 0 also
            // triggers it.
            if (mGetNoticeEntity != null
                && mGetNoticeEntity.getData().getHasUnreadNotice() != null
                && mGetNoticeEntity.getData().getHasUnreadNotice() >= 0) {

                // 发送广播通知更新Badge
                sendBroadcast(new Intent("com.baidu.zuowen.receive.newmsg"));
            }

            // 保存此次刷新时间
            AppPreferenceHelper.getInstance(ZuowenApplication.instance()).putLong(
                this.getClass().getName(),
                System.currentTimeMillis());

            // Only the list branch hides the spinner; a delete reply leaves the loading view as it
            // is.
            hideLoadingView();

        } else if (result instanceof DeleteNoticeEntity
            && ((DeleteNoticeEntity) result).getStatus() != null) {// 先判断所有子数据类型是否正确

            // The server's status message is shown as a toast, or an empty string if the message
            // is null.
            String message = ((DeleteNoticeEntity) result).getStatus().getMsg();
            ToastInfo toast = ToastInfo.getInstance(this);
            toast.setView(LayoutInflater.from(ZuowenApplication.instance()),
                R.drawable.prompt_correct, message == null ? "" : message);
            toast.show(Toast.LENGTH_SHORT);

        }

        // This runs for every success type; if no rows remain, the empty view is updated for the
        // current login state.
        if (mPullToRefreshListView != null) {
            // 告诉下拉刷新控件刷新数据已经完成
            mPullToRefreshListView.onRefreshComplete();
            if (mAdapter.getCount() == 0) {
                refreshEmptyViewSrc();
            }

        }


    }


    @Override
    public void onFail(int taskType, int statusCode, Object result) {
        // Cleared on every failure so a later load-more can be tried again.
        mIsLoadingMore = false;
        switch (statusCode) {
            // Status 2 logs the account out; other codes only show the toast.
            case 2: {
                // 需要重新登录
                SapiInfoHelper.getInstance().accountLogout(this);
                break;
            }
        }
        if (result != null) {
            ToastInfo toast = ToastInfo.getInstance(this);
            toast.setView(LayoutInflater.from(ZuowenApplication.instance()),
                R.drawable.prompt_error, result.toString());
            toast.show(Toast.LENGTH_SHORT);
        }

        // 如果没有返回过消息列表，或者返回过且空，展示网络连接出错
        if (mAdapter == null || mAdapter.getCount() == 0
            || mGetNoticeEntity == null) {
            hideLoadingShowError();
        }

        if (mPullToRefreshListView != null) {
            // 告诉下拉刷新控件刷新数据已经完成
            mPullToRefreshListView.onRefreshComplete();
        }

    }


    // 根据登录状态更新空View的图片、文字和点击标识
    private void refreshEmptyViewSrc() {
        // Sets the empty view's image, text and tag from the login state; onClick reads the tag.
        ImageView iv = (ImageView) mEmptyView.findViewById(R.id.empty_iv);
        TextView tv = (TextView) mEmptyView.findViewById(R.id.textview_empty_view);
        if (SapiInfoHelper.getInstance().isLogin()) {
            iv.setImageResource(R.drawable.empty_pic);
            tv.setText("这里还是空的呢");
            mEmptyView.setTag(0);
        } else {
            iv.setImageResource(R.drawable.need_login);
            tv.setText("点击登录你的账号");
            mEmptyView.setTag(1);
        }
        
    }
    
    /**
     * Holds the rows in order: a refresh replaces them, a load-more appends to them, and a
     * confirmed delete removes one.
     */
    class MessageAdapter extends BaseAdapter {
        private ArrayList<List> datas = new ArrayList<List>();
        /**
         * -1 means no deletion is pending; any out-of-range value is treated the same way.
         */
        private int removeEntityIndex = -1;

        public void removeEntity() {

            // Does nothing when the index is out of range; after a removal the index resets, so a
            // repeat call removes nothing.
            if (removeEntityIndex < datas.size() && removeEntityIndex >= 0) {

                datas.remove(removeEntityIndex);

                notifyDataSetChanged();

                removeEntityIndex = -1;
            }
        }

        public List getDeleteEntity() {

            if (removeEntityIndex < datas.size() && removeEntityIndex >= 0) {

                return datas.get(removeEntityIndex);
            }

            return null;
        }

        public void setDeleteIndex(int index) {
            removeEntityIndex = index;
        }

        public List getLastEntity() {

            // Returns null when there are no rows.
            return datas.size() > 0 ? datas.get(datas.size() - 1) : null;

        }

        /**
         * A null list changes nothing. Otherwise refresh replaces the rows and load-more appends
         * them; any other style leaves them, but listeners are still notified.
         */
        public void setData(java.util.List<List> temp, int pullStyle) {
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
            // A position at or past the end gives null instead of throwing.
            return position < datas.size() ? datas.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Ids are row positions, so the same id refers to a different entry after rows are
            // removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new view is inflated and its holder stored in the tag only when
            // none is passed in.
            if (null == convertView) {
                convertView = LayoutInflater.from(ZuowenApplication.instance()).inflate(
                    R.layout.listitem_message_center, null);
                holder = new ViewHolder();
                holder.mTextView_username = (TextView) convertView
                    .findViewById(R.id.textview_message_center_from);
                holder.mTextView_content = (TextView) convertView
                    .findViewById(R.id.textview_message_center_text);
                holder.mTextView_time = (TextView) convertView
                    .findViewById(R.id.textview_message_center_time);
                holder.mTextView_subject = (TextView) convertView.findViewById(
                    R.id.textview_message_center_subject);
                holder.mImgview_photo = (CircleImageView) convertView
                    .findViewById(R.id.imgview_message_center_headphoto);
                holder.mImgview_flag = (ImageView) convertView
                    .findViewById(R.id.imgview_message_center_newFlag);
                holder.mImageView_more = (ImageView) convertView
                    .findViewById(R.id.imageview_message_more);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            List entity = datas.get(position);
            String subject = entity.getSubContent();
            // The subject line takes space only when it has text.
            if (!TextUtils.isEmpty(subject)) {
                holder.mTextView_subject.setVisibility(View.VISIBLE);

            } else {
                holder.mTextView_subject.setVisibility(View.GONE);
            }
            holder.mTextView_subject.setText(subject);
            String content = entity.getContent();
            if (!TextUtils.isEmpty(content)) {
                holder.mTextView_content.setText(content);
            } else {
                holder.mTextView_content.setText("");
            }
            holder.mTextView_time.setText(
                entity.getTime() != null ? entity.getTime() : "");
            holder.mTextView_username.setText(entity.getNickname());

            BitmapUtils.instance(ZuowenApplication.instance()).display(holder.mImgview_photo,
                entity.getAvatarImageUrl(),
                mConfig);
            // Because the holder is reused across rows, the tag carries the current row position
            // for the click handler.
            holder.mImgview_photo.setTag(position);
            holder.mImgview_photo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = Integer.parseInt(v.getTag().toString());
                    // The position is checked against the current row count, since rows may have
                    // been removed after this view was bound.
                    if (position < datas.size()) {
                        List entity = datas.get(position);
                        // Marks the entry read and redraws the list, which hides its unread flag,
                        // before the jump.
                        entity.setHasRead(true);
                        notifyDataSetChanged();//更新未读状态
                        // 跳转到消息对应的页面
                        List mEntity = (List) mAdapter
                            .getItem(position);
                        if (mEntity != null) {
                            URICenterManager.
                                instance().jumpToDestination(mEntity.getUri());
                        }

                    }
                }
            });
            // Sets the avatar border color to 0.
            holder.mImgview_photo.setBorderColor(0);

            holder.mImageView_more.setVisibility(View.INVISIBLE);
            // The arrow shows only when URICenterManager can jump to the entry's URI.
            holder.mImageView_more.setVisibility(
                URICenterManager.instance().isCanJump(entity.getUri()) ? View.VISIBLE : View.INVISIBLE);

            // 是否已读显示
            holder.mImgview_flag.setVisibility(View.GONE);
            // The unread flag shows only when the entry is not marked read.
            holder.mImgview_flag
                .setVisibility(entity.getHasRead() ? View.GONE : View.VISIBLE);

            return convertView;
        }


        class ViewHolder {
            TextView mTextView_username;
            TextView mTextView_content;
            TextView mTextView_time;
            TextView mTextView_subject;
            CircleImageView mImgview_photo;
            ImageView mImgview_flag;
            ImageView mImageView_more;
        }
    }
}
