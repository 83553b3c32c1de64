package com.baidu.zuowen.ui.user;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.R;
import com.baidu.zuowen.base.SlidingBackAcitivity;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshBase;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshListView;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.zuowen.ui.detail.SolutionDetailActivity;
import com.baidu.zuowen.ui.user.data.collect.delete.DELETE_Entity;
import com.baidu.zuowen.ui.user.data.idea.getidea.List;
import com.baidu.zuowen.ui.user.data.idea.getidea.MySolutionEntity;
import com.baidu.zuowen.ui.user.model.MyIdeaModel;
import com.baidu.zuowen.widget.DialogCancelListener;
import com.baidu.zuowen.widget.DialogConfirmListener;
import com.baidu.zuowen.widget.LoadingView;
import com.baidu.zuowen.widget.MyAlertDialogFragment;
import com.baidu.zuowen.widget.ToastInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的思路：自己写过的思路，下拉刷新、上拉加载下一页，点开看思路详情，长按删除。
 */
public class MyIdeaActivity extends SlidingBackAcitivity implements IBaseCallback, View.OnClickListener {

    private static final int PULLDOWN_TOREFRESH = 0;
    private static final int PULLUP_TOLOADMORE = 1;

    private PullToRefreshListView mPullToRefreshListView;
    private LoadingView mLoadingView;
    private RelativeLayout mError;
    private IdeaAdapter mAdapter;
    private MyIdeaModel mMyIdeaModel;
    private MyAlertDialogFragment mDialog;
    // 长按选中、等待确认删除的思路
    private List mDeleteEntity;

    private int pullStyle = PULLDOWN_TOREFRESH;
    private int mPageNum = 1;
    private boolean has_more = false;

    @Override
    protected int getLayoutById() {
        return R.layout.activity_myidea;
    }

    @Override
    protected void initView() {
        View titlebar = findViewById(R.id.layout_myidea_titlebar);
        ((TextView) titlebar.findViewById(R.id.textview_titlebar_title)).setText("我的思路");
        titlebar.findViewById(R.id.textview_titlebar_more).setVisibility(View.GONE);
        titlebar.findViewById(R.id.imgview_titlebar_back).setOnClickListener(this);

        mLoadingView = (LoadingView) findViewById(R.id.loadingview_myidea);
        mError = (RelativeLayout) findViewById(R.id.relativelayout_myidea_error);
        mError.findViewById(R.id.empty_view_refresh_id).setOnClickListener(this);

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview_myidea);
        View emptyView = View.inflate(this, R.layout.layout_empty_view, null);
        ((TextView) emptyView.findViewById(R.id.textview_empty_view)).setText("还没有写过思路");
        mPullToRefreshListView.setEmptyView(emptyView);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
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

        ListView listView = mPullToRefreshListView.getRefreshableView();
        mAdapter = new IdeaAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getAdapter().getItem(position);
                if (item instanceof List) {
                    Intent intent = new Intent(MyIdeaActivity.this, SolutionDetailActivity.class);
                    intent.putExtra("solutionId", ((List) item).getId());
                    intent.putExtra("isFromSubject", false);
                    startActivity(intent);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getAdapter().getItem(position);
                if (item instanceof List) {
                    mDeleteEntity = (List) item;
                    mDialog = MyAlertDialogFragment.newInstance("确实要删除这条思路吗?", R.drawable.prompt_warn,
                            cancelListener, confirmListener);
                    mDialog.show(getSupportFragmentManager(), "dialog");
                }
                return true;
            }
        });

        mMyIdeaModel = new MyIdeaModel(this);
        showLoadingView();
        pullDownToRefresh();
    }

    private DialogCancelListener cancelListener = new DialogCancelListener() {
        @Override
        public void onCancel() {
            mDialog.dismiss();
        }
    };

    private DialogConfirmListener confirmListener = new DialogConfirmListener() {
        @Override
        public void onConfirm() {
            mDialog.dismiss();
            if (mDeleteEntity != null) {
                HashMap<String, String> paramHashMap = new HashMap<String, String>();
                paramHashMap.put("solution_id_list[0]", mDeleteEntity.getId());
                mMyIdeaModel.getDataFromServerByType(MyIdeaModel.TYPE_DELETE_IDEA, paramHashMap);
            }
        }
    };

    private void pullDownToRefresh() {
        pullStyle = PULLDOWN_TOREFRESH;
        request(1);
    }

    private void pullUpToLoadMore() {
        if (!has_more) {
            ToastInfo toast = ToastInfo.getInstance(this);
            toast.setView(getLayoutInflater(), R.drawable.prompt_warn, "已经是最后一页了");
            toast.show(0);
            mPullToRefreshListView.onRefreshComplete();
            return;
        }
        pullStyle = PULLUP_TOLOADMORE;
        request(mPageNum + 1);
    }

    private void request(int page) {
        HashMap<String, String> paramHashMap = new HashMap<String, String>();
        paramHashMap.put("page", page + "");
        mMyIdeaModel.getDataFromServerByType(MyIdeaModel.TYPE_GET_IDEA, paramHashMap);
    }

    private void showLoadingView() {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.startLoading();
        mError.setVisibility(View.GONE);
    }

    private void hideLoadingView() {
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.stopLoading();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgview_titlebar_back:
                finish();
                break;
            case R.id.empty_view_refresh_id:
                showLoadingView();
                pullDownToRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int statusCode, Object result) {
        if (result instanceof MySolutionEntity && ((MySolutionEntity) result).getData() != null) {
            has_more = ((MySolutionEntity) result).getData().getHasMore();
            mPageNum = ((MySolutionEntity) result).getData().getPage();
            mAdapter.setData(((MySolutionEntity) result).getData().getList(), pullStyle);
            hideLoadingView();
            mError.setVisibility(View.GONE);
        } else if (result instanceof DELETE_Entity && ((DELETE_Entity) result).getStatus() != null) {
            // 服务器删除成功后再从列表里去掉
            mAdapter.remove(mDeleteEntity);
            mDeleteEntity = null;
            ToastInfo toast = ToastInfo.getInstance(this);
            toast.setView(getLayoutInflater(), R.drawable.prompt_correct, ((DELETE_Entity) result).getStatus().getMsg());
            toast.show(0);
        }
        mPullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onFail(int taskType, int statusCode, Object result) {
        if (statusCode == 2) {
            SapiInfoHelper.getInstance().accountLogout(this);
        }
        if (result != null) {
            ToastInfo toast = ToastInfo.getInstance(this);
            toast.setView(getLayoutInflater(), R.drawable.prompt_error, result.toString());
            toast.show(0);
        }
        // 已有内容时留着列表，否则显示出错面板
        if (mAdapter.getCount() == 0) {
            mError.setVisibility(View.VISIBLE);
            hideLoadingView();
        }
        mPullToRefreshListView.onRefreshComplete();
    }

    class IdeaAdapter extends BaseAdapter {
        private ArrayList<List> datas = new ArrayList<List>();

        public void setData(java.util.List<List> temp, int pullStyle) {
            if (temp == null) {
                return;
            }
            if (pullStyle == PULLDOWN_TOREFRESH) {
                datas.clear();
            }
            datas.addAll(temp);
            notifyDataSetChanged();
        }

        public void remove(List entity) {
            if (datas.remove(entity)) {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.listitem_myidea, null);
            }
            List entity = datas.get(position);
            ((TextView) convertView.findViewById(R.id.textview_listitem_myidea_subject)).setText(entity.getSubjectTitle());
            ((TextView) convertView.findViewById(R.id.textview_listitem_myidea_content)).setText(entity.getContent());
            ((TextView) convertView.findViewById(R.id.textview_listitem_myidea_time)).setText(entity.getTime());
            ((TextView) convertView.findViewById(R.id.textview_listitem_myidea_favcount)).setText("赞 " + entity.getFavCount());
            return convertView;
        }
    }
}
