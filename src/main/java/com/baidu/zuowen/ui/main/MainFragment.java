/*
 * Builds the home screen: a title bar with a message link, a list whose header holds a row of
 * entry buttons, and an error panel. onResume reloads the home data only when the grade, city or
 * stage from preferences differ from those of the last request. The unread count is refreshed on
 * resume, on tab select and on every new-message broadcast. All results come back through
 * onSuccess and onFail. Both drop a result once the fragment has no activity.
 */
package com.baidu.zuowen.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.base.MyBaseFragment;
import com.baidu.zuowen.common.CommonConstants;
import com.baidu.zuowen.common.PreferenceKeys;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;
import com.baidu.zuowen.push.uricenter.URICenterManager;
import com.baidu.zuowen.ui.main.data.getindexdata.IndexDataEntity;
import com.baidu.zuowen.ui.main.data.getindexdata.List;
import com.baidu.zuowen.ui.main.data.getunreadcount.UnreadCountEntity;
import com.baidu.zuowen.ui.main.model.MainModel;
import com.baidu.zuowen.ui.message.MessageActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页：按用户的年级、地区、学段请求首页数据（先显示磁盘缓存），显示入口和推荐内容，
 * 点击交给 URICenterManager 跳转；标题栏右侧是消息入口和未读数，收到新消息广播时刷新未读数。
 */
public class MainFragment extends MyBaseFragment implements IBaseCallback, View.OnClickListener {

    private MainModel mModel;
    private TextView mMessageView;
    private LinearLayout mEntryLayout;
    private View mError;
    private TextView mErrorText;
    private IndexAdapter mAdapter;
    /**
     * The parameters of the last home request. It is null until the first onResume, so that first
     * comparison always differs and triggers a load.
     */
    private HashMap<String, String> mIndexParams;
    private BroadcastReceiver mNewMsgReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void initViews() {
        mModel = new MainModel(this);
        View titlebar = findViewById(R.id.layout_main_titlebar);
        titlebar.findViewById(R.id.imgview_titlebar_back).setVisibility(View.GONE);
        ((TextView) titlebar.findViewById(R.id.textview_titlebar_title)).setText(R.string.app_name);
        mMessageView = (TextView) titlebar.findViewById(R.id.textview_titlebar_more);
        mMessageView.setText(R.string.main_message);
        mMessageView.setOnClickListener(this);

        ListView listView = (ListView) findViewById(R.id.listview_main);
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_main_header, listView, false);
        mEntryLayout = (LinearLayout) header.findViewById(R.id.linearlayout_main_entry);
        // The header is added as not selectable, and it takes list position 0. A tap on the first
        // real row arrives as position 1, and getItemAtPosition maps that to data index 0.
        listView.addHeaderView(header, null, false);
        mAdapter = new IndexAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List item = (List) parent.getItemAtPosition(position);
                // Positions with no data behind them, such as the header, give null here and are
                // ignored.
                if (item != null) {
                    URICenterManager.instance().jumpToDestination(item.uri);
                }
            }
        });

        mError = findViewById(R.id.relativelayout_main_error);
        mErrorText = (TextView) mError.findViewById(R.id.empty_view_divider_id);
        mError.findViewById(R.id.empty_view_refresh_id).setOnClickListener(this);
        mError.findViewById(R.id.empty_view_setting_network_id).setOnClickListener(this);

        // 推送、消息页发出的新消息广播：刷新未读数
        mNewMsgReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                requestUnreadCount();
            }
        };
        // Paired with the unregister in onDestroyView. Left registered, it would keep the fragment
        // reachable and keep requesting counts.
        getActivity().registerReceiver(mNewMsgReceiver, new IntentFilter(CommonConstants.BROADCAST_RECEIVE_NEW_MESSAGE));
    }

    @Override
    public void onResume() {
        super.onResume();
        // 年级、地区、学段在资料页改过后，回到首页时按新的参数重新请求
        HashMap<String, String> params = getIndexParams();
        // HashMap.equals compares entries. The same three values mean no reload, while a grade
        // change from "3" to "4" makes them differ and starts a new request.
        if (!params.equals(mIndexParams)) {
            mIndexParams = params;
            requestIndexData();
        }
        // Runs on every resume, whether or not the home data was reloaded.
        requestUnreadCount();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mNewMsgReceiver != null) {
            getActivity().unregisterReceiver(mNewMsgReceiver);
            // Cleared so a later call does not unregister twice. Unregistering a receiver that is
            // not registered throws IllegalArgumentException.
            mNewMsgReceiver = null;
        }
    }

    /**
     * 底部“首页”标签被点击
     */
    public void fragmentSelect() {
        requestUnreadCount();
    }

    private HashMap<String, String> getIndexParams() {
        AppPreferenceHelper preference = AppPreferenceHelper.getInstance(ZuowenApplication.instance());
        HashMap<String, String> params = new HashMap<String, String>();
        // Missing preferences become "", so the map always has all three keys and stays
        // comparable.
        params.put(ServerUrlConstant.PARAMS_KEY_HOMEPAGE_GRADE_ID, preference.getString(PreferenceKeys.ID_USER_GRADE, ""));
        params.put(ServerUrlConstant.PARAMS_KEY_HOMEPAGE_LOCATION_ID, preference.getString(PreferenceKeys.ID_USER_CITY, ""));
        params.put(ServerUrlConstant.PARAMS_KEY_HOMEPAGE_STAGE_ID, preference.getString(PreferenceKeys.ID_USER_STAGE, ""));
        return params;
    }

    private void requestIndexData() {
        // Hidden before each request. It is shown again only when a home request fails with
        // nothing displayed.
        mError.setVisibility(View.GONE);
        mModel.getDataFromServerByType(MainModel.TYPE_GET_INDEX_DATA, mIndexParams);
    }

    /**
     * 未读数只对登录用户请求，未登录时不显示
     */
    private void requestUnreadCount() {
        if (SapiInfoHelper.getInstance().isLogin()) {
            mModel.getDataFromServerByType(MainModel.TYPE_GET_UNREAD_COUNT, null);
        } else {
            // A logged-out user sees the plain label, and no request is sent.
            showUnreadCount(0);
        }
    }

    private void showUnreadCount(int count) {
        if (mMessageView != null) {
            // A count of 3 shows the formatted label with 3. A count of 0 or below shows the plain
            // label.
            mMessageView.setText(count > 0 ? getString(R.string.main_message_count, count) : getString(R.string.main_message));
        }
    }

    private void setIndexData(IndexDataEntity entity) {
        // Each response rebuilds the entry row from scratch, so a second delivery replaces the
        // buttons instead of adding more.
        mEntryLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The loop variable is final so each button's listener keeps its own entry and jumps to
        // that entry's uri.
        for (final List entry : entity.getData().getEntry()) {
            TextView entryView = (TextView) inflater.inflate(R.layout.listitem_main_entry, mEntryLayout, false);
            entryView.setText(entry.title);
            entryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    URICenterManager.instance().jumpToDestination(entry.uri);
                }
            });
            mEntryLayout.addView(entryView);
        }
        // The list comes from the same response. The entries and the list rows are both refreshed
        // from it.
        mAdapter.setData(entity.getData().getList());
        mError.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_titlebar_more:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            case R.id.empty_view_refresh_id:
                requestIndexData();
                break;
            case R.id.empty_view_setting_network_id:
                // Opens the system settings screen so the user can fix the network before tapping
                // refresh.
                startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int taskType, Object result) {
        // A result that arrives after the fragment has detached is dropped, since the view work
        // below needs an activity.
        if (getActivity() == null) {
            return;
        }
        // A home entity without data is ignored, so whatever is already shown stays.
        if (result instanceof IndexDataEntity && ((IndexDataEntity) result).getData() != null) {
            setIndexData((IndexDataEntity) result);
        } else if (result instanceof UnreadCountEntity) {
            showUnreadCount(((UnreadCountEntity) result).getCount());
        }
    }

    @Override
    public void onFail(int taskType, int statusCode, Object result) {
        if (getActivity() == null) {
            return;
        }
        // 首页数据失败且没有缓存可显示时，出错面板显示失败原因和刷新按钮
        if (taskType == MainModel.TYPE_GET_INDEX_DATA && mAdapter.getCount() == 0 && mEntryLayout.getChildCount() == 0) {
            // The result's text is the failure reason. A null result leaves the text empty.
            mErrorText.setText(result != null ? result.toString() : "");
            mError.setVisibility(View.VISIBLE);
        } else if (taskType == MainModel.TYPE_GET_UNREAD_COUNT) {
            // A failed count falls back to the plain label rather than keeping an old number.
            showUnreadCount(0);
        }
    }

    /**
     * Adapter over the home list rows. It keeps whichever list setData last gave it.
     */
    private class IndexAdapter extends BaseAdapter {
        private ArrayList<List> mData = new ArrayList<List>();

        public void setData(ArrayList<List> data) {
            // Keeps the given list itself rather than a copy, then redraws the rows.
            mData = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and all three texts are set again below, so no old row's
            // text is left showing.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listitem_main_index, parent, false);
            }
            List item = mData.get(position);
            ((TextView) convertView.findViewById(R.id.textview_index_title)).setText(item.title);
            ((TextView) convertView.findViewById(R.id.textview_index_label)).setText(item.label);
            ((TextView) convertView.findViewById(R.id.textview_index_summary)).setText(item.summary);
            return convertView;
        }
    }
}
