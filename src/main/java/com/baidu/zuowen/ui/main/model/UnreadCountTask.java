package com.baidu.zuowen.ui.main.model;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.main.data.getunreadcount.UnreadCountEntity;

/**
 * 未读消息数，不做缓存
 */
public class UnreadCountTask extends BaseTaskBody {

    private static final String TAG = UnreadCountTask.class.getName();
    private UnreadCountEntity mEntity;

    @Override
    protected HttpRequestEntity buildRequestEntity() {
        return new HttpRequestEntity(ServerUrlConstant.SERVER_BASE_URL(), ServerUrlConstant.GET_UNREAD_MSG_COUNT);
    }

    @Override
    protected synchronized Object parseJson(String json) {
        try {
            mEntity = new UnreadCountEntity();
            mEntity.parseJson(json);
            return mEntity;
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    @Override
    protected synchronized boolean hasDataEntity() {
        return mEntity != null;
    }

    @Override
    protected int getStatusCode() {
        return mEntity != null && mEntity.getStatus() != null ? mEntity.getStatus().getCode() : 1;
    }

    @Override
    protected String getErrorMsg() {
        return mEntity != null && mEntity.getStatus() != null && mEntity.getStatus().getMsg() != null
                ? mEntity.getStatus().getMsg() : "";
    }
}
