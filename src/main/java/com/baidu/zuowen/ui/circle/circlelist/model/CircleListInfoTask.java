/*
 * Requests the recommended group list from "/naapi/getallrecgrouplist" and turns the JSON reply
 * into an ItemCircleListEntity with Gson. parseJson stores the parsed entity in mCircleListEntity,
 * and hasDataEntity, getStatusCode and getErrorMsg all read that field. Those three therefore only
 * describe a reply after parseJson has run. Disk caching is not read back here, and the token is
 * an empty string.
 */
package com.baidu.zuowen.ui.circle.circlelist.model;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.circle.circlelist.data.getlist.ItemCircleListEntity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class CircleListInfoTask extends BaseTaskBody {
    private ItemCircleListEntity mCircleListEntity;

    @Override
    protected String getPreferenceKey() {
        return "token_cache_circlelist";
    }

    @Override
    protected int getRequestType() {
        return 0;
    }

    @Override
    protected HttpRequestEntity buildRequestEntity() {
        HttpRequestEntity request = new HttpRequestEntity(ServerUrlConstant.SERVER_BASE_URL(), true,
                "/naapi/getallrecgrouplist");
        return request;
    }

    @Override
    protected Object readCacheFromDisk() {
        // Returning null means no cached list is loaded from disk by this task.
        return null;
    }

    @Override
    protected void writeCache2Disk(Object object) {
        super.writeCache2Disk(object);
    }

    @Override
    protected synchronized Object parseJson(String result) {
        Gson gson = new Gson();
        ItemCircleListEntity circleListEntity = null;
        try {
            // On malformed JSON the exception is caught and logged, leaving the entity null.
            circleListEntity = gson.fromJson(result, ItemCircleListEntity.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Assigning even a null result clears any earlier entity, so hasDataEntity turns false
        // after a failed parse.
        mCircleListEntity = circleListEntity;
        return circleListEntity;
    }

    @Override
    protected synchronized boolean hasDataEntity() {
        return mCircleListEntity != null;
    }

    @Override
    protected String getToken() {
        return "";
    }

    @Override
    protected int getStatusCode() {
        // Falls back to 0 when nothing was parsed or the reply carried no status object.
        return (mCircleListEntity != null && mCircleListEntity.getStatus() != null) ? mCircleListEntity.getStatus()
                .getCode() : 0;
    }

    @Override
    protected String getErrorMsg() {

        // Yields an empty string unless entity, status and message are all present; the message is
        // turned into text with toString.
        return (mCircleListEntity != null && mCircleListEntity.getStatus() != null && mCircleListEntity.getStatus()
                .getMsg() != null) ? mCircleListEntity.getStatus().getMsg().toString() : "";
    }

}
