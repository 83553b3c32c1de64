/*
 * Opens a fixed web page in the shared web-view screen by writing its URL and title into this
 * activity's own intent.
 */
package com.baidu.zuowen.ui.detail;

import com.baidu.zuowen.common.CommonConstants;
import com.baidu.zuowen.common.CommonWebViewActivity;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.net.H5RequestEntity;

/**
 * 中考作文押题页（H5）：在通用网页页面里打开 LOAD_CHARGEDETAIL_URL。
 */
public class ChargeDetailActivity extends CommonWebViewActivity {

    @Override
    protected void initView() {
        // The page address comes from H5RequestEntity.getGETUrl applied to LOAD_CHARGEDETAIL_URL.
        H5RequestEntity request = new H5RequestEntity(ServerUrlConstant.LOAD_CHARGEDETAIL_URL);
        getIntent().putExtra(CommonConstants.KEY_INTENT_EXTRA_URL, request.getGETUrl());
        getIntent().putExtra(CommonConstants.KEY_INTENT_EXTRA_TITLE, "2015年中考作文绝密押题");
        // The extras are written before this call, so they are already in the intent when the base
        // setup runs.
        super.initView();
    }
}
