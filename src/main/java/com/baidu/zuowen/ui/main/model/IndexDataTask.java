package com.baidu.zuowen.ui.main.model;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.PreferenceKeys;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.main.data.getindexdata.IndexDataEntity;
import com.baidu.zuowen.utils.DiskCacheUtil;

/**
 * 首页数据：按年级、地区、学段请求，结果写入磁盘缓存，下次打开先显示缓存
 */
public class IndexDataTask extends BaseTaskBody {

    private static final String TAG = IndexDataTask.class.getName();
    private IndexDataEntity mIndexDataEntity;

    @Override
    protected HttpRequestEntity buildRequestEntity() {
        // 参数（grade_id、location_id、stage_id）由 BaseNetRequestHandler 从 urlparams 加入
        return new HttpRequestEntity(ServerUrlConstant.SERVER_BASE_URL(), ServerUrlConstant.INDEX_DATA_METHOD);
    }

    @Override
    protected Object readCacheFromDisk() {
        return DiskCacheUtil.readHomeData2Cache();
    }

    @Override
    protected void writeCache2Disk(Object object) {
        DiskCacheUtil.writeHomeData2Cache((IndexDataEntity) object);
    }

    @Override
    protected String getPreferenceKey() {
        return PreferenceKeys.TOKEN_HOMEPAGE_CACHE;
    }

    @Override
    protected synchronized Object parseJson(String json) {
        try {
            mIndexDataEntity = new IndexDataEntity();
            mIndexDataEntity.parseJson(json);
            return mIndexDataEntity;
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    @Override
    protected synchronized boolean hasDataEntity() {
        return mIndexDataEntity != null;
    }

    @Override
    protected int getStatusCode() {
        return mIndexDataEntity != null && mIndexDataEntity.getStatus() != null ? mIndexDataEntity.getStatus().getCode() : 1;
    }

    @Override
    protected String getErrorMsg() {
        return mIndexDataEntity != null && mIndexDataEntity.getStatus() != null && mIndexDataEntity.getStatus().getMsg() != null
                ? mIndexDataEntity.getStatus().getMsg() : "";
    }
}
