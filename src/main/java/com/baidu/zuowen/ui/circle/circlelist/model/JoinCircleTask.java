/*
 * Sends a join-group request to "/naapi/joingroup" and parses the JSON reply into a Result_Entity
 * with Gson. The parsed entity is kept in mResult_Entity, which hasDataEntity, getStatusCode and
 * getErrorMsg read afterwards. parseJson and hasDataEntity are synchronized on the same instance.
 */
package com.baidu.zuowen.ui.circle.circlelist.model;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.circle.circlelist.data.removeadd.Result_Entity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class JoinCircleTask extends BaseTaskBody {
    private Result_Entity mResult_Entity;

    @Override
    protected int getRequestType() {
        return 0;
    }

    @Override
    protected HttpRequestEntity buildRequestEntity() {
        return new HttpRequestEntity(ServerUrlConstant.SERVER_BASE_URL(), true, "/naapi/joingroup");
    }

    @Override
    protected synchronized Object parseJson(String result) {
        Gson gson = new Gson();
        Result_Entity circleListEntity = null;
        try {
            // A JsonSyntaxException is logged and swallowed, so a bad reply yields null instead of
            // an exception.
            circleListEntity = gson.fromJson(result, Result_Entity.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Storing null on failure resets the state read by hasDataEntity and the status getters.
        mResult_Entity = circleListEntity;
        return circleListEntity;
    }

    @Override
    protected synchronized boolean hasDataEntity() {
        return mResult_Entity != null;
    }

    @Override
    protected int getStatusCode() {
        // Status code 0 is reported when there is no entity or no status in it.
        return (mResult_Entity != null && mResult_Entity.getStatus() != null) ? mResult_Entity.getStatus().getCode()
                : 0;
    }

    @Override
    protected String getErrorMsg() {

        // Empty string unless entity, status and message all exist.
        return (mResult_Entity != null && mResult_Entity.getStatus() != null && mResult_Entity.getStatus().getMsg() != null) ? mResult_Entity
                .getStatus().getMsg().toString() : "";
    }

}
