// Stand-in for the outside sign-in SDK (com.baidu.sapi2): told how a sign-in page ended.
package com.baidu.sapi2.shell.listener;

public abstract class AuthorizationListener {
    public abstract void onSuccess();

    public abstract void onFailed(int errorCode, String errorMsg);

    /** The page's "forgot password" link; true when the app handled it. */
    public boolean onForgetPwd() {
        return false;
    }
}
