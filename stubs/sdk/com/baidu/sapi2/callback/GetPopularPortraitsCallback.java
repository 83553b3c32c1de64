// Stand-in for the outside sign-in SDK (com.baidu.sapi2): the answer to a popular portraits request.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.GetPopularPortraitsInfoResult;

public interface GetPopularPortraitsCallback {
    void onStart();

    void onFinish();

    void onSuccess(GetPopularPortraitsInfoResult result);

    void onFailure(GetPopularPortraitsInfoResult result);
}
