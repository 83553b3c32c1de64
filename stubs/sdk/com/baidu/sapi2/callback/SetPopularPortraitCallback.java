// Stand-in for the outside sign-in SDK (com.baidu.sapi2): the answer to a request to take a popular portrait.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.SetPopularPortraitResult;

public interface SetPopularPortraitCallback {
    void onStart();

    void onFinish();

    void onSuccess(SetPopularPortraitResult result);

    void onFailure(SetPopularPortraitResult result);
}
