/*
 * Shows the list of circles as a tabbed pager, with one tab per category in the server's reply.
 * onCreate creates a CircleListModel with this activity as its callback and requests
 * TASK_TYPE_GET_CIRCLELIST. initView wires the error panel, the title bar and the pager, then
 * shows the loading indicator. The model answers through onSuccess, which stores the entity and
 * builds one title view and one ItemCircleListIFragment per tab, or through onFail. Whether an
 * entity has already arrived decides if a failure shows the error panel or only hides the spinner.
 * The panel's refresh button repeats the same request.
 */
package com.baidu.zuowen.ui.circle.circlelist;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.R;
import com.baidu.zuowen.base.SlidingBackAcitivity;
import com.baidu.zuowen.ui.circle.circlelist.data.getlist.ItemCircleListEntity;
import com.baidu.zuowen.ui.circle.circlelist.data.getlist.Tab;
import com.baidu.zuowen.ui.circle.circlelist.model.CircleListModel;
import com.baidu.zuowen.utils.CommonUtils;
import com.baidu.zuowen.widget.LoadingView;
import com.baidu.zuowen.widget.NewViewPagerWithTab;
import com.baidu.zuowen.widget.ToastInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子列表
 *
 */
public class CircleListActivity extends SlidingBackAcitivity implements
		IBaseCallback {

	private CircleListModel mModel;

	private LoadingView mLoadingView;
	private RelativeLayout mError;

	private NewViewPagerWithTab mViewPagerWithTab;
	/**
	 * Data source for the pager, replaced as a whole by createDataSource on every successful load.
	 */
	private ArrayList<NewViewPagerWithTab.TitleToFragment> mDatas = new ArrayList<NewViewPagerWithTab.TitleToFragment>();

	/**
	 * Tab selected after each load; nothing in this class changes it, so it stays 0.
	 */
	private int currentIndex = 0;

	/**
	 * Last list entity received, null until the first success; onFail checks it to decide between
	 * the error panel and keeping the current tabs.
	 */
	private ItemCircleListEntity mEntity;
	
	private FragmentManager mFragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mModel = new CircleListModel(this);
		// Sent with no extra parameters; the result arrives through onSuccess or onFail on this
		// activity.
		mModel.getDataFromServerByType(CircleListModel.TASK_TYPE_GET_CIRCLELIST, null);
	}

	@Override
	protected int getLayoutById() {
		return R.layout.viewpager_circlelist_main;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initView() {
		
		mLoadingView = (LoadingView) findViewById(R.id.loadingview_message_listview);
		mError = (RelativeLayout) findViewById(R.id.relativelayout_message_error);
		
		// The refresh and network-settings handlers are attached only when the layout contains the
		// error panel.
		if (mError != null) {
			final TextView mEmptyTextView = (TextView) mError.findViewById(R.id.empty_view_divider_id);
			//检查网络（并刷新网络）
			final Button mEmptyRefresh = (Button) mError.findViewById(R.id.empty_view_refresh_id);
			mEmptyRefresh.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// A retry resets the tip text, returns to the loading state and sends the same
					// list request as onCreate.
					mEmptyTextView.setText(CommonUtils.getErrorTipStr());
					showLoadingView();
					mModel.getDataFromServerByType(CircleListModel.TASK_TYPE_GET_CIRCLELIST, null);
				}
			});
			//网络配置
			TextView mEmptySet = (TextView) mError.findViewById(R.id.empty_view_setting_network_id);
			mEmptySet.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Opens the system settings screen so the user can check connectivity.
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					startActivity(intent);
				}
			});
		}
		
		mViewPagerWithTab = (NewViewPagerWithTab) findViewById(R.id.circlelist_viewpager);

		((TextView) findViewById(R.id.textview_titlebar_title)).setText("添加圈子");
		findViewById(R.id.textview_titlebar_more).setVisibility(View.INVISIBLE);
		findViewById(R.id.imgview_titlebar_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

        mFragmentManager = getSupportFragmentManager();
		mViewPagerWithTab.setFragmentManager(mFragmentManager);
		// Without a fragment manager the activity finishes instead of showing the loading state.
		if (mFragmentManager == null) {
			finish();
		} else {
			showLoadingView();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onFail(int taskType, int arg0, Object arg1) {
		// Tabs that were already loaded stay visible and only the spinner is removed; with nothing
		// loaded, the error panel replaces them. In both cases a toast shows arg1's text.
		if (mEntity == null) {
			hideLoadingShowError();
		} else {
			hideLoadingView();
		}
		ToastInfo toast = ToastInfo.getInstance(this);
		toast.setView(getLayoutInflater(),R.drawable.prompt_error, arg1.toString());
		toast.show(Toast.LENGTH_SHORT);
	}

	@Override
	public void onSuccess(int arg0, Object arg1) {
		// Any other result, including null, is handled like a failure and shows the error panel.
		if (arg1 != null && arg1 instanceof ItemCircleListEntity) {
			mEntity = (ItemCircleListEntity) arg1;
			mDatas = createDataSource();
			mViewPagerWithTab.setDataSource(mDatas);
			// After the data source is swapped, the pager is moved back to currentIndex.
			mViewPagerWithTab.setCurrentItem(currentIndex);
			hideLoadingView();
		} else {
			hideLoadingShowError();
		}
	}
	
	private ArrayList<NewViewPagerWithTab.TitleToFragment> createDataSource(){
		ArrayList<NewViewPagerWithTab.TitleToFragment> arrayList = new ArrayList<NewViewPagerWithTab.TitleToFragment>();
		// A missing entity, data or tab list gives an empty list, so the pager receives no pages.
		if (mEntity != null && mEntity.getData() != null && mEntity.getData().getTab() != null) {
			List<Tab> tabs = mEntity.getData().getTab();
			for (int i = 0; i < tabs.size(); i++) {
				Tab tab = tabs.get(i);
				NewViewPagerWithTab.TitleToFragment tf = new NewViewPagerWithTab.TitleToFragment();
				// Each tab inflates its own title view with no parent, and its fragment receives
				// the tab's id through setTabId. For example, three tabs produce three title and
				// fragment pairs in server order.
				View titleParent = View.inflate(CircleListActivity.this, R.layout.layout_newtabtitle_item, null);
				TextView title_tv = (TextView) titleParent.findViewById(R.id.tab_indicator_first);
				ItemCircleListIFragment fragment = new ItemCircleListIFragment();
				tf.titleParent = titleParent;
				tf.title = title_tv;
				tf.fragment = fragment;
				title_tv.setGravity(Gravity.CENTER);
				title_tv.setText(tab.getCategoryName());
				fragment.setTabId(tab.getTab());
				arrayList.add(tf);
			}
		}
		return arrayList;
	}
	
	private void hideLoadingShowError() {
		// Shows the error panel and stops the loading animation, the reverse of showLoadingView.
		mError.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
		mLoadingView.stopLoading();
	}

	private void hideLoadingView() {
		// Stops the spinner but leaves the error panel's visibility unchanged.
		mLoadingView.setVisibility(View.GONE);
		mLoadingView.stopLoading();
	}

	private void showLoadingView() {
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.startLoading();
		// Hides the error panel so a retry shows only the spinner.
		mError.setVisibility(View.GONE);
	}

}
