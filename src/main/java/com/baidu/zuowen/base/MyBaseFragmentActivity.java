/*
 * Base activity that forwards each resume and pause to both BdStatisticsService and MTJUtil after
 * the superclass call, so subclasses get tracking by extending it.
 */
package com.baidu.zuowen.base;

import com.baidu.common.nlog.BdStatisticsService;
import com.baidu.commonx.base.app.BaseFragmentActivity;
import com.baidu.zuowen.utils.MTJUtil;

public abstract class MyBaseFragmentActivity extends BaseFragmentActivity {
    @Override
    protected void onPause() {
        super.onPause();
        BdStatisticsService.getInstance().onPause(this);
        MTJUtil.MTJActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BdStatisticsService.getInstance().onResume(this);
        MTJUtil.MTJActivityResume(this);
    }
}
