/*
 * Hosts the account SDK's web login page and sends each path that page can trigger to the right
 * place: social sign-in, fast registration, device login, unified verification and password
 * recovery. setupViews attaches handlers to the SapiWebView and then loads the login page. Child
 * screens report back through onActivityResult, which feeds their result codes into the same
 * authorizationListener the web view uses. On success the session's bduss and uid are saved
 * through SapiInfoHelper, and every ILoginListener in a static, lock-guarded list shared by all
 * instances is notified. Both success and failure finish the activity.
 */
package com.baidu.zuowen.common.sapi.v6.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.callback.QrAppLoginCallBack;
import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.shell.response.QrAppLoginResponse;
import com.baidu.sapi2.shell.response.SapiResponse;
import com.baidu.sapi2.utils.enums.QrLoginAction;
import com.baidu.sapi2.utils.enums.SocialType;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.zuowen.common.sapi.v6.standard.wxapi.WXEntryActivity;
import com.baidu.zuowen.common.sapi.v6.util.SapiWebViewUtil;

import java.util.ArrayList;
import java.util.Map;

public class LoginActivity extends Activity {

    /**
     * Request code for the SocialLoginActivity screen, used for every social type except WEIXIN
     * and matched in onActivityResult.
     */
    private static final int REQUEST_SOCIAL_LOGIN = 1001;

    private static final int REQUEST_QR_LOGIN_APP = 1002;

    /**
     * Request code for FastRegActivity; its result is read with SocialLoginActivity's result
     * codes.
     */
    private static final int REQUEST_FAST_REG = 1003;

    /**
     * Assigned in setupViews during onCreate, before any child screen can return a result that
     * onActivityResult forwards to it.
     */
    private SapiWebView sapiWebView;

    /**
     * Holds the most recently shown dialog; deviceLogin and qrAppLogin replace it, and
     * dismissProgress closes it.
     */
    private ProgressDialog progressDialog;

    /**
     * Static, so registrations outlive any single activity instance and stay until removeListener
     * is called; every access locks on the list itself.
     */
    protected static final ArrayList<ILoginListener> mListeners = new ArrayList<ILoginListener>();

    /**
     * Adds the listener only if an equal one is not already present, so registering twice still
     * gives one callback per event.
     */
    public static final void addListener(ILoginListener listener) {
        synchronized (mListeners) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public static final void removeListener(ILoginListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    /**
     * Calls onLoginSuccess on each registered listener in registration order and holds the list
     * lock for the whole loop; it is public, while notifyFailed is protected.
     */
    public static final void notifySuccess() {
        synchronized (mListeners) {
            for (ILoginListener listener : mListeners) {
                listener.onLoginSuccess();
            }
        }
    }

    protected static final void notifyFailed() {
        synchronized (mListeners) {
            for (ILoginListener listener : mListeners) {
                listener.onLoginFailed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sapi_webview);
        // Must follow setContentView, because setupViews looks up the web view by id in that
        // layout.
        setupViews();
    }

    protected void setupViews() {
        sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);

        // 设置自定义view
        SapiWebViewUtil.addCustomView(this, sapiWebView);
        // Lets the page close this screen directly.
        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {

            @Override
            public void onFinish() {
                finish();
            }
        });
        // authorizationListener is a field initializer, so it is already non-null when onCreate
        // calls setupViews. The same listener also receives the native child screens' results from
        // onActivityResult, so web and native sign-in share one success and failure path.
        sapiWebView.setAuthorizationListener(authorizationListener);
        // 设置第三方登录handler
        sapiWebView.setSocialLoginHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // The message's what field carries the social type id. WEIXIN hands off to
                // WXEntryActivity with plain startActivity and finishes this screen, so no result
                // for it comes back here. Every other type goes through SocialLoginActivity and
                // returns to onActivityResult.
                if (msg.what == SocialType.WEIXIN.getType()) {
                    // 加载微信登录
                    Intent intent = new Intent(LoginActivity.this, WXEntryActivity.class);
                    intent.putExtra("extra_load_weixin", true);
                    intent.putExtra("extra_login_component", getComponentName());
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(LoginActivity.this, SocialLoginActivity.class);
                    // getSocialType maps the numeric id back to the enum that is passed as the
                    // extra.
                    intent.putExtra("social_type", SocialType.getSocialType(msg.what));
                    startActivityForResult(intent, REQUEST_SOCIAL_LOGIN);
                }
            }
        });

        sapiWebView.setFastRegHandler(new SapiWebView.FastRegHandler() {
            @Override
            public void handleFastReg() {
                Intent intent = new Intent(LoginActivity.this, FastRegActivity.class);
                // The registration outcome arrives in onActivityResult under REQUEST_FAST_REG.
                startActivityForResult(intent, REQUEST_FAST_REG);
            }
        });

        // 设备登录
        sapiWebView.setDeviceLoginHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The message content is ignored; any message starts device login.
                deviceLogin();
            }
        });

        sapiWebView.setNmLoginHandler(new SapiWebView.NMLoginHandler() {

            @Override
            public void handleNMLogin() {
                Toast.makeText(LoginActivity.this, "糯米登录", Toast.LENGTH_SHORT).show();
            }
        });

        sapiWebView.setUniteVerifyHandler(new SapiWebView.UniteVerifyHandler() {

            @Override
            public void handleUniteVerify(String verifyToken, String adText) {
                // Started without a request code, so its outcome never reaches
                // authorizationListener from this screen.
                Intent intent = new Intent(LoginActivity.this, UniteVerifyActivity.class);
                intent.putExtra("EXTRA_VERIFY_TOKEN", verifyToken);
                intent.putExtra("EXTRA_RETURN_URL", "http://www.nuomi.com");
                intent.putExtra("EXTRA_AD_TEXT", adText);
                startActivity(intent);
            }
        });

        // Loaded last, so every handler is in place before the page can call one.
        sapiWebView.loadLogin();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 操作结果回调
        sapiWebView.onAuthorizedResult(requestCode, resultCode, data);
        // The web view sees every result first. The branches below then turn the two native
        // screens' results into authorizationListener calls, and those calls finish this activity.
        // Any other result code, such as a cancel, reaches only the web view.
        if (requestCode == REQUEST_SOCIAL_LOGIN) {
            // These are result codes set by the child screen (1001 and 1002), not the request
            // codes with the same values. On failure, data must be non-null, and a missing
            // result_code reads as -100.
            if (resultCode == SocialLoginActivity.RESULT_AUTH_SUCCESS) {
                authorizationListener.onSuccess();
            }
            if (resultCode == SocialLoginActivity.RESULT_AUTH_FAILURE) {
                authorizationListener.onFailed(
                        data.getIntExtra("result_code", -100),
                        data.getStringExtra("result_msg"));
            }
        }

        // Fast registration reuses the social screen's result codes and has the same rule that
        // data must be present on failure.
        if (requestCode == REQUEST_FAST_REG) {
            if (resultCode == SocialLoginActivity.RESULT_AUTH_SUCCESS) {
                authorizationListener.onSuccess();
            }
            if (resultCode == SocialLoginActivity.RESULT_AUTH_FAILURE) {
                authorizationListener.onFailed(data.getIntExtra("result_code", -100),
                        data.getStringExtra("result_msg"));
            }
        }
    }

    private void qrAppLogin(Map<String, String> param) {
        progressDialog = ProgressDialog.show(LoginActivity.this, null, "登录中", true);
        SapiAccountManager.getInstance().getAccountService()
                .qrAppLogin(new QrAppLoginCallBack() {
                    @Override
                    public void onFinish() {
                        dismissProgress();
                    }

                    @Override
                    public void onQrCodeInvalid() {
                        Toast.makeText(LoginActivity.this, "抱歉，您的登录二维码已过期失效，请刷新网页重新获取",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onBdussInvalid() {
                        Toast.makeText(LoginActivity.this, "用户登录状态失效，请重新登录", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onUserNotNormalized() {
                        Toast.makeText(LoginActivity.this, "用户尚未正常化，无法使用此功能", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(QrAppLoginResponse qrAppLoginResult) {
                        // 登录成功，可以获取用户帐号信息
                        SapiAccount account = SapiAccountManager.getInstance().getSession();

                        String msgLocation = "";
                        if (qrAppLoginResult != null) {
                            if (!TextUtils.isEmpty(qrAppLoginResult.country)) {
                                msgLocation += qrAppLoginResult.country;
                            }

                            if (!TextUtils.isEmpty(qrAppLoginResult.province)) {
                                msgLocation += qrAppLoginResult.province;
                            }

                            if (!TextUtils.isEmpty(qrAppLoginResult.city)) {
                                msgLocation += qrAppLoginResult.city;
                            }
                        }

                        String msg = "您的帐号%s%s登录成功！";

                        if (!TextUtils.isEmpty(msgLocation)) {
                            msg = String.format(msg, account.displayname, "在" + msgLocation);
                        } else {
                            msg = String.format(msg, account.displayname, "");
                        }

                        Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();

                        // 登录成功finish页面
                        finish();
                    }

                    @Override
                    public void onNetworkFailed() {
                        Toast.makeText(LoginActivity.this, "网络不通，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSystemError(int errCode) {
                        Toast.makeText(LoginActivity.this,
                                String.format("网络异常，请稍后再试(%d)", errCode), Toast.LENGTH_SHORT).show();
                    }
                }, param.get("sign"), QrLoginAction.LOGIN.getName());
    }

    /**
     * Shows a blocking progress dialog and then asks the account service for device login. Each
     * callback dismisses the dialog itself. A false return is treated as unsupported: the dialog
     * is dismissed at once and the user is told to try another way.
     */
    private void deviceLogin() {
        progressDialog = ProgressDialog.show(LoginActivity.this, null, "登录中...", true);
        boolean isSupportDevice = SapiAccountManager.getInstance().getAccountService()
                .deviceLogin(new SapiCallBack<SapiResponse>() {
                    @Override
                    public void onSuccess(SapiResponse sapiResponse) {
                        dismissProgress();
                        Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onNetworkFailed() {
                        dismissProgress();
                        Toast.makeText(LoginActivity.this, "网络不可用，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSystemError(int errCode) {
                        dismissProgress();
                        Toast.makeText(LoginActivity.this, "登录失败：" + errCode, Toast.LENGTH_SHORT).show();
                    }
                });

        if (!isSupportDevice) {
            dismissProgress();
            Toast.makeText(LoginActivity.this, "登录失败，请使用其他登录方式", Toast.LENGTH_SHORT).show();
        }
    }

    // 授权结果回调
    private AuthorizationListener authorizationListener = new AuthorizationListener() {

        @Override
        public void onSuccess() {
            // Copies bduss and uid from the SDK session into SapiInfoHelper and saves them before
            // any listener runs. It then notifies this class's listeners and the guide package's
            // identically named LoginActivity, and finishes the screen.
            Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
            SapiInfoHelper.getInstance(ZuowenApplication.instance()).setBduss(
                    SapiAccountManager.getInstance().getSession("bduss"));
            SapiInfoHelper.getInstance(ZuowenApplication.instance()).setUid(
                    SapiAccountManager.getInstance().getSession("uid"));
            SapiInfoHelper.getInstance(ZuowenApplication.instance()).saveUserInfo();
            notifySuccess();
            com.baidu.zuowen.ui.guide.LoginActivity.notifySuccess();
            finish();
        }

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            // Shows both the code and the message, notifies only this class's listeners, then
            // finishes.
            Toast.makeText(LoginActivity.this, String.format("登录失败(%d:%s)", errorCode, errorMsg),
                    Toast.LENGTH_SHORT).show();
            notifyFailed();
            finish();
        }

        @Override
        public boolean onForgetPwd() {
            // Opens password recovery on top of this screen without finishing it, so the login
            // page stays underneath.
            Intent intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
            startActivity(intent);
            return true;
        }
    };

    /**
     * Callback contract for code outside this screen. Because the list is static, register with
     * addListener and unregister with removeListener.
     */
    public interface ILoginListener {
        public void onLoginSuccess();
        public void onLoginFailed();
    }

    private void dismissProgress() {
        // Does nothing if no dialog was ever shown, if it is already hidden, or if the activity is
        // finishing.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
    }
}
