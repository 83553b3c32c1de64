/*
 * Shows a circle's post list in a pager under a tab indicator, and opens the post editor from a
 * write button. initViews works out the circle id from the shared common data. It builds the two
 * list fragments with that id as their "circle_id" argument and gives them to a child-fragment
 * pager adapter, which hands back those same instances. Activity results that reach this fragment
 * are passed on to both list fragments. The write button runs login and network checks before it
 * sends the circle id to the editor.
 */
package com.baidu.zuowen.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.cloudsdk.common.util.Utils;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.base.MyBaseFragment;
import com.baidu.zuowen.common.basedata.CommonBaseDataManager;
import com.baidu.zuowen.common.basedata.data.CommonBaseDataEntity;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.zuowen.common.sapi.v6.activity.LoginActivity;
import com.baidu.zuowen.ui.circle.bbs.AllBBSListFragment;
import com.baidu.zuowen.ui.circle.bbs.BestBBSListFragment;
import com.baidu.zuowen.ui.circle.bbs.SendBBSActivity;
import com.baidu.zuowen.utils.MTJUtil;
import com.baidu.zuowen.widget.MainViewPager;
import com.baidu.zuowen.widget.ToastInfo;
import com.baidu.zuowen.widget.TopTabIndicator;

public class CircleDetailFragment extends MyBaseFragment implements View.OnClickListener {

    /**
     * Fallback circle id, used when reading the default id from the common data throws.
     */
    public static final String DEFAULT_CIRCLE_ID = "2507";
    private static final int FRAGMENT_ALLBBS = 0;
    private static final int FRAGMENT_BESTBBS = 1;

    /**
     * Circle id shared by both list fragments and the editor intent. It is set in initViews before
     * any of them is created.
     */
    private String mGroupId = DEFAULT_CIRCLE_ID;
    private MainViewPager mViewpager;// viewpager
    private TopTabIndicator mMyTopTabIndicator;// 头部
    private FragmentManager mFragmentManager;

    private AllBBSListFragment mAllBBSFragment;
    private BestBBSListFragment mBestBBSInfoFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_circledetail;
    }

    @Override
    public void initViews() {

        // 隐藏掉 返回按钮
        findViewById(R.id.textview_bbslist_back).setVisibility(View.INVISIBLE);
        // 写贴子按钮
        findViewById(R.id.textView_bbslist_writebbs).setOnClickListener(this);
        // 初始化 默认圈子资源
        mFragmentManager = getChildFragmentManager();
        // Any failure while reading the common data is caught and replaced by the default id, such
        // as a null entity or data object causing a NullPointerException.
        try {
            CommonBaseDataEntity mCommonBaseDataEntity = CommonBaseDataManager.instance().getCommonData();
            mGroupId = mCommonBaseDataEntity.getData().getmDefaultCircleId();
        } catch (Throwable e) {
            mGroupId = DEFAULT_CIRCLE_ID;
        }

        // The fragments are created once and kept in fields, so a repeated initViews reuses them
        // with the id they were first given.
        if (mAllBBSFragment == null) {
            mAllBBSFragment = new AllBBSListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("circle_id", mGroupId);
            mAllBBSFragment.setArguments(bundle);
        }

        if (mBestBBSInfoFragment == null) {
            mBestBBSInfoFragment = new BestBBSListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("circle_id", mGroupId);
            mBestBBSInfoFragment.setArguments(bundle);
        }

        mViewpager = (MainViewPager) findViewById(R.id.viewpager_bbslist);
        mViewpager.setAdapter(new ViewPagerAdapter(mFragmentManager));
        mViewpager.setOnPageChangeListener(pageChange);

        mMyTopTabIndicator = (TopTabIndicator) findViewById(R.id.topTabIndicator_bbslist);
        mMyTopTabIndicator.setCommonData("全部", "精华");
        mMyTopTabIndicator.setViewPager(mViewpager);
        // The indicator stays hidden, because with a page count of 1 there is no second tab to
        // switch to.
        mMyTopTabIndicator.setVisibility(View.GONE);

        findViewById(R.id.textview_bbslist_back).setOnClickListener(this);
        findViewById(R.id.textView_bbslist_writebbs).setOnClickListener(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mBestBBSInfoFragment != null) {
            mBestBBSInfoFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (mAllBBSFragment != null) {
            mAllBBSFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private ViewPager.OnPageChangeListener pageChange = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int arg0) {

        }

        // Runs on every scroll frame, keeping the indicator's tab state in step with the pager
        // offset.
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            mMyTopTabIndicator.refreshTab();
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        // The checks run in order. A logged-out user goes to login, and an offline device gets a
        // toast. Only then is the click counted and the editor opened with the current circle id.
        case R.id.textView_bbslist_writebbs:
            // Skipped while the fragment is detached, since both intents need an activity context.
            if (getActivity() != null) {
                if (!SapiInfoHelper.getInstance().isLogin()) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else if (!Utils.isNetWorkAvaliable(ZuowenApplication.instance())) {
                    ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
                    toast.setView(ZuowenApplication.getLayoutInflater(), R.drawable.prompt_correct,
                            R.string.no_network);
                    toast.show(0);
                } else {
                    MTJUtil.MTJClick("circle_write_bbs_v5");
                    Intent intent = new Intent(getActivity(), SendBBSActivity.class);
                    intent.putExtra("circle_id", mGroupId);
                    startActivity(intent);
                }
            }
            break;
        default:
            break;
        }

    }

    /**
     * Returns the fragments held in the fields above rather than new instances, so the pager and
     * onActivityResult address the same objects.
     */
    private final class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            MyBaseFragment targetFragment = null;

            // Any position other than 1 falls back to the all-posts list. A fragment created here
            // has no circle_id argument; initViews sets both fields first.
            switch (position) {
            case FRAGMENT_ALLBBS:
                if (mAllBBSFragment == null) {
                    mAllBBSFragment = new AllBBSListFragment();
                }
                targetFragment = mAllBBSFragment;
                break;
            case FRAGMENT_BESTBBS:
                if (mBestBBSInfoFragment == null) {
                    mBestBBSInfoFragment = new BestBBSListFragment();
                }
                targetFragment = mBestBBSInfoFragment;
                break;
            default:
                if (mAllBBSFragment == null) {
                    mAllBBSFragment = new AllBBSListFragment();
                }
                targetFragment = mAllBBSFragment;
                break;
            }

            return targetFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is the page fragment's class name, e.g. "AllBBSListFragment" for position
            // 0. Because it goes through getItem, it can also create the fragment.
            return getItem(position).getClass().getSimpleName();
        }

        @Override
        public int getCount() {
            // With a count of 1 the pager asks only for position 0, so it shows the all-posts list
            // alone. The best-posts fragment is built but not paged.
            return 1;
        }
    }
}
