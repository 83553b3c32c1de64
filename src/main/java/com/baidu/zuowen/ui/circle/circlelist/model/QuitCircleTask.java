/*
 * Sends a quit-group request to "/naapi/quitgroup" and parses the reply into a PostCommonResult
 * with Gson. buildRequestEntity copies every entry of the inherited urlparams map onto the
 * request. parseJson stores the result in a field that hasDataEntity, getStatusCode and
 * getErrorMsg read, so those reflect the last parsed reply.
 */
package com.baidu.zuowen.ui.circle.circlelist.model;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.circle.circlelist.data.postresult.PostCommonResult;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Map;

public class QuitCircleTask extends BaseTaskBody {
    private PostCommonResult mCircleListEntity;

    @Override
    protected int getRequestType() {
        return 0;
    }

    @Override
    protected HttpRequestEntity buildRequestEntity() {
        HttpRequestEntity request = new HttpRequestEntity(ServerUrlConstant.SERVER_BASE_URL(), true, "/naapi/quitgroup");
        // Each key/value pair in urlparams becomes one request parameter; an empty map sends the
        // request with no added parameters.
        for (Map.Entry<String, String> entry : urlparams.entrySet()) {
            request.putParam(entry.getKey(), entry.getValue());
        }
        return request;
    }

    @Override
    protected synchronized Object parseJson(String result) {
        Gson gson = new Gson();
        PostCommonResult circleListEntity = null;
        try {
            // Malformed JSON is caught and printed, and the method returns null.
            circleListEntity = gson.fromJson(result, PostCommonResult.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Overwrites the previous result even with null, so state never outlives a failed parse.
        mCircleListEntity = circleListEntity;
        return circleListEntity;
    }

    @Override
    protected synchronized boolean hasDataEntity() {
        return mCircleListEntity != null;
    }

    @Override
    protected int getStatusCode() {
        // 0 when nothing was parsed or no status object came back.
        return (mCircleListEntity != null && mCircleListEntity.getStatus() != null) ? mCircleListEntity.getStatus()
                .getCode() : 0;
    }

    @Override
    protected String getErrorMsg() {

        // Returns the message text only when entity, status and message are non-null, otherwise an
        // empty string.
        return (mCircleListEntity != null && mCircleListEntity.getStatus() != null && mCircleListEntity.getStatus()
                .getMsg() != null) ? mCircleListEntity.getStatus().getMsg().toString() : "";
    }

}
