/*
 * Base fragment that reports page start on resume and page end on pause to MTJUtil, keyed by the
 * concrete class name, and skips both while detached from an activity.
 */
package com.baidu.zuowen.base;

import com.baidu.commonx.base.app.BaseFragment;
import com.baidu.zuowen.utils.MTJUtil;

public abstract class MyBaseFragment extends BaseFragment {
    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            MTJUtil.MTJFragmentPageEnd(getActivity(), this.getClass().getName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            MTJUtil.MTJFragmentPageStart(getActivity(), this.getClass().getName());
        }
    }
}
