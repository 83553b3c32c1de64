// Stand-in for the outside sign-in SDK (com.baidu.sapi2): the answer to a user info request.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.GetUserInfoResult;

public interface GetUserInfoCallback {
    void onStart();

    void onFinish();

    void onSuccess(GetUserInfoResult result);

    void onFailure(GetUserInfoResult result);

    void onBdussExpired(GetUserInfoResult result);
}
