// Stand-in for the outside sign-in SDK (com.baidu.sapi2): the answer to an account request.
package com.baidu.sapi2.shell.callback;

public interface SapiCallBack<T> {
    void onSuccess(T response);

    void onNetworkFailed();

    void onSystemError(int errorCode);
}
