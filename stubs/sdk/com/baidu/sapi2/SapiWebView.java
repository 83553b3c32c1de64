// Stand-in for the outside sign-in SDK (com.baidu.sapi2): the web view that shows its account pages.
package com.baidu.sapi2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.enums.SocialType;

/**
 * Each load shows a plain page of the stand-in. On the sign-in pages (login, register, social,
 * SMS ...) a user name is entered and submitted, with no password; submit(name) does what the
 * page's button does: the named user becomes the session and the AuthorizationListener hears
 * onSuccess(). A test or the start calls submit(name) itself, as no page script runs there.
 */
public class SapiWebView extends WebView {
    private static final int PAGE_NONE = 0;
    private static final int PAGE_SIGN_IN = 1;
    private static final int PAGE_MODIFY_PWD = 2;
    private static final int PAGE_UNITE_BIND = 3;
    private static final int PAGE_UNITE_VERIFY = 4;

    private int page = PAGE_NONE;
    private String returnUrl;

    private OnFinishCallback onFinishCallback;
    private OnBackCallback onBackCallback;
    private AuthorizationListener authorizationListener;
    private ChangePwdCallback changePwdCallback;
    private UniteBindCallback uniteBindCallback;
    private UniteVerifyCallback uniteVerifyCallback;

    public interface OnFinishCallback {
        void onFinish();
    }

    public interface OnBackCallback {
        void onBack();
    }

    public interface FastRegHandler {
        void handleFastReg();
    }

    public interface NMLoginHandler {
        void handleNMLogin();
    }

    public interface UniteVerifyHandler {
        void handleUniteVerify(String verifyToken, String adText);
    }

    public interface ChangePwdCallback {
        void onSuccess();
    }

    public interface UniteBindCallback {
        void onSuccess(String bindInfo, String redirectUrl, SapiAccount session);
    }

    public interface UniteVerifyCallback {
        void onSuccess(String verifyInfo, String redirectUrl, SapiAccount session);
    }

    public SapiWebView(Context context) {
        this(context, null);
    }

    public SapiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void submit(final String text) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        SapiWebView.this.submit(text);
                    }
                });
            }
        }, "sapi");
    }

    /**
     * The page's submit button with the text entered: a user name on a sign-in page (it signs
     * that user in and calls AuthorizationListener.onSuccess()), the new password on the
     * password page, anything on the bind and verify pages (they confirm the current account).
     * False when the page has no form, the text is empty or the page needs a session and there
     * is none.
     */
    public boolean submit(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        SapiAccountManager manager = SapiAccountManager.getInstance();
        if (page == PAGE_SIGN_IN) {
            manager.signIn(text);
            if (authorizationListener != null) {
                authorizationListener.onSuccess();
            }
            return true;
        }
        SapiAccount session = manager.getSession();
        if (page == PAGE_NONE || session == null) {
            return false;
        }
        if (page == PAGE_MODIFY_PWD) {
            if (changePwdCallback != null) {
                changePwdCallback.onSuccess();
            }
            return true;
        }
        if (page == PAGE_UNITE_BIND && uniteBindCallback != null) {
            uniteBindCallback.onSuccess(session.uid, returnUrl, session);
        } else if (page == PAGE_UNITE_VERIFY && uniteVerifyCallback != null) {
            uniteVerifyCallback.onSuccess(session.uid, returnUrl, session);
        }
        if (onFinishCallback != null) {
            onFinishCallback.onFinish();
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && onBackCallback != null) {
            onBackCallback.onBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void setOnFinishCallback(OnFinishCallback callback) {
        onFinishCallback = callback;
    }

    public void setOnBackCallback(OnBackCallback callback) {
        onBackCallback = callback;
    }

    public void setAuthorizationListener(AuthorizationListener listener) {
        authorizationListener = listener;
    }

    /** The stand-in's pages offer no social, device, quick registration or NM sign-in buttons. */
    public void setSocialLoginHandler(Handler handler) {
    }

    public void setDeviceLoginHandler(Handler handler) {
    }

    public void setFastRegHandler(FastRegHandler handler) {
    }

    public void setNmLoginHandler(NMLoginHandler handler) {
    }

    public void setUniteVerifyHandler(UniteVerifyHandler handler) {
    }

    public void setChangePwdCallback(ChangePwdCallback callback) {
        changePwdCallback = callback;
    }

    public void setUniteBindCallback(UniteBindCallback callback) {
        uniteBindCallback = callback;
    }

    public void setUniteVerifyCallback(UniteVerifyCallback callback) {
        uniteVerifyCallback = callback;
    }

    public void loadLogin() {
        loadLoginWithUserName(null);
    }

    /** type 1 is the SMS sign-in; here it is the same name form. */
    public void loadLogin(int type) {
        loadLoginWithUserName(null);
    }

    public void loadLoginWithUserName(String username) {
        show(PAGE_SIGN_IN, "登录", "用户名", username);
    }

    public void loadRegist() {
        show(PAGE_SIGN_IN, "注册", "用户名", null);
    }

    public void loadQuickUserReg() {
        show(PAGE_SIGN_IN, "快速注册", "用户名", null);
    }

    public void loadSinaSSOLogin() {
        show(PAGE_SIGN_IN, "微博帐号登录", "用户名", null);
    }

    public void loadSocialLogin(SocialType type, boolean unused) {
        show(PAGE_SIGN_IN, type + "帐号登录", "用户名", null);
    }

    public void loadModifyPwd(String bduss) {
        show(PAGE_MODIFY_PWD, "修改密码", "新密码", null);
    }

    public void loadOperationRecord(String bduss) {
        SapiAccount session = SapiAccountManager.getInstance().getSession();
        page = PAGE_NONE;
        loadDataWithBaseURL("file:///android_asset/", "<html><head>" + skin() + "</head><body><h3>操作记录</h3><p>"
                + (session != null ? TextUtils.htmlEncode(session.displayname) + "：登录" : "未登录")
                + "</p></body></html>", "text/html", "utf-8", null);
    }

    /** Password recovery: the stand-in's accounts have no password, so the page only says so. */
    public void loadForgetPwd() {
        page = PAGE_NONE;
        loadDataWithBaseURL("file:///android_asset/", "<html><head>" + skin() + "</head><body><h3>找回密码</h3>"
                + "<p>登录不用密码，输入用户名即可登录</p></body></html>", "text/html", "utf-8", null);
    }

    public void loadUniteBind(String bindToken, String returnUrl) {
        this.returnUrl = returnUrl;
        show(PAGE_UNITE_BIND, "帐号绑定", "用户名", null);
    }

    public void loadUniteVerify(String verifyToken, String returnUrl, String adText) {
        this.returnUrl = returnUrl;
        show(PAGE_UNITE_VERIFY, "帐号验证", "用户名", null);
    }

    /** The pages open no other app, so no result comes back for them. */
    public void onAuthorizedResult(int requestCode, int resultCode, Intent data) {
    }

    private void show(int page, String title, String field, String value) {
        this.page = page;
        String html = "<html><head><meta name=\"viewport\" content=\"width=device-width\">" + skin()
                + "</head><body><h3>" + title + "</h3>"
                + "<form onsubmit=\"sapi.submit(this.t.value);return false\">"
                + "<input name=\"t\" placeholder=\"" + field + "\" value=\""
                + (value == null ? "" : TextUtils.htmlEncode(value)) + "\">"
                + "<button type=\"submit\">" + title + "</button></form></body></html>";
        loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
    }

    private String skin() {
        SapiConfiguration configuration = SapiAccountManager.getInstance().getConfiguration();
        return configuration == null || configuration.skin == null ? ""
                : "<link rel=\"stylesheet\" href=\"" + configuration.skin + "\">";
    }
}
