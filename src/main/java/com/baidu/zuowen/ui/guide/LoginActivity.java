/*
 * Hosts the SDK login web view and sends each login path it offers (social login, fast
 * registration, device login and unified verification) to its own activity or account-service
 * call. On creation it loads the login page and also at once launches the social login activity
 * for a fixed social type. Results from launched activities return through onActivityResult, which
 * forwards them to the web view and, for social login and fast registration, maps their result
 * codes onto the shared authorization listener. A successful login saves the session's bduss and
 * uid, notifies the static listener lists of this class and of the same-named activity in the
 * common sapi package, and closes the screen.
 */
package com.baidu.zuowen.ui.guide;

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
import com.baidu.zuowen.common.sapi.v6.activity.FastRegActivity;
import com.baidu.zuowen.common.sapi.v6.activity.ForgetPwdActivity;
import com.baidu.zuowen.common.sapi.v6.activity.SocialLoginActivity;
import com.baidu.zuowen.common.sapi.v6.activity.UniteVerifyActivity;
import com.baidu.zuowen.common.sapi.v6.util.SapiWebViewUtil;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.ui.main.MainActivity;
import com.baidu.zuowen.utils.MTJUtil;
import com.baidu.zuowen.widget.LoadingView;

import java.util.ArrayList;
import java.util.Map;

public class LoginActivity extends Activity
{

    /**
     * Callbacks for login outcomes; implementations registered through addListener sit in a static
     * list, so they outlive any single instance of this activity.
     */
    public interface ILoginListener
    {
        public void onLoginSuccess();

        public void onLoginFailed();
    }

    private static final int REQUEST_SOCIAL_LOGIN = 1001;

    private static final int REQUEST_QR_LOGIN_APP = 1002;

    private static final int REQUEST_FAST_REG = 1003;

    /**
     * Shared by every instance and guarded by synchronizing on the list itself; a listener stays
     * registered until removeListener is called with it.
     */
    protected static final ArrayList<ILoginListener> mListeners = new ArrayList<ILoginListener>();

    /**
     * A listener already in the list is not added again, so each listener is called at most once
     * per notification.
     */
    public static final void addListener(ILoginListener listener)
    {
        synchronized (mListeners)
        {
            if (!mListeners.contains(listener))
            {
                mListeners.add(listener);
            }
        }
    }

    public static final void removeListener(ILoginListener listener)
    {
        synchronized (mListeners)
        {
            mListeners.remove(listener);
        }
    }

    /**
     * Calls each registered listener in registration order on the calling thread while holding the
     * list lock.
     */
    public static final void notifySuccess()
    {
        synchronized (mListeners)
        {
            for (ILoginListener l : mListeners)
            {
                l.onLoginSuccess();
            }
        }
    }

    /**
     * Failure counterpart of notifySuccess, with the same locking and order.
     */
    protected static final void notifyFailed()
    {
        synchronized (mListeners)
        {
            for (ILoginListener l : mListeners)
            {
                l.onLoginFailed();
            }
        }
    }

    private SapiWebView sapiWebView;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupViews, because setupViews finds the web view by id in
        // it.
        setContentView(R.layout.layout_sapi_webview_);
        mLoadingView = (LoadingView) findViewById(R.id.loadingview_message_listview);
        setupViews();

        LogUtil.e("islogin", SapiAccountManager.getInstance().isLogin() + "");
        // Besides the web-view login page loaded in setupViews, the social login activity is
        // started right away; its outcome comes back through onActivityResult under
        // REQUEST_SOCIAL_LOGIN.
        Intent intent = new Intent(LoginActivity.this, SocialLoginActivity.class);
        intent.putExtra("social_type", SocialType.QQ);
        startActivityForResult(intent, REQUEST_SOCIAL_LOGIN);
    }

    protected void setupViews()
    {
        sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);

        SapiWebViewUtil.addCustomView(LoginActivity.this, sapiWebView);

        // 配置sdk会调用LoginActivity的finish方法
        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback()
        {
            @Override
            public void onFinish()
            {
                finish();
            }
        });
        sapiWebView.setAuthorizationListener(authorizationListener);
        sapiWebView.setSocialLoginHandler(new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                Intent intent = new Intent(LoginActivity.this, SocialLoginActivity.class);
                // The web view sends the chosen platform as msg.what, which
                // SocialType.getSocialType turns into the social_type extra for the social login
                // activity.
                intent.putExtra("social_type", SocialType.getSocialType(msg.what));
                startActivityForResult(intent, REQUEST_SOCIAL_LOGIN);
            }
        });
        sapiWebView.setFastRegHandler(new SapiWebView.FastRegHandler()
        {

            @Override
            public void handleFastReg() {
                Intent intent = new Intent(LoginActivity.this, FastRegActivity.class);
                // The result returns under REQUEST_FAST_REG and is handled in onActivityResult
                // with the same codes as social login.
                startActivityForResult(intent, REQUEST_FAST_REG);
            }
        });

        sapiWebView.setDeviceLoginHandler(new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                deviceLogin();
            }
        });

        // Starts the verification activity with the token, a fixed return address and the ad text;
        // it is started without a request code, so its outcome never reaches onActivityResult.
        sapiWebView.setUniteVerifyHandler(new SapiWebView.UniteVerifyHandler()
        {

            @Override
            public void handleUniteVerify(String verifyToken, String adText)
            {
                Intent intent = new Intent(LoginActivity.this, UniteVerifyActivity.class);
                intent.putExtra("EXTRA_VERIFY_TOKEN", verifyToken);
                intent.putExtra("EXTRA_RETURN_URL", "http://www.nuomi.com");
                intent.putExtra("EXTRA_AD_TEXT", adText);
                startActivity(intent);
            }
        });
        // Called last so every handler and listener is in place before the page can trigger them.
        sapiWebView.loadLogin();
    }

    /**
     * 授权登录成功或失败回调接口
     */
    private AuthorizationListener authorizationListener = new AuthorizationListener()
    {

        @Override
        public void onSuccess()
        {
            // The SDK session's bduss and uid are copied into the app helper and saved before any
            // listener is notified, so the stored values are ready when listeners run.
            SapiInfoHelper.getInstance(ZuowenApplication.instance()).setBduss(SapiAccountManager.getInstance().getSession("bduss"));
            SapiInfoHelper.getInstance(ZuowenApplication.instance()).setUid(SapiAccountManager.getInstance().getSession("uid"));
            SapiInfoHelper.getInstance(ZuowenApplication.instance()).saveUserInfo();
            Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
            try {
                // success_to_main defaults to false; when true the guide screen gets a broadcast
                // and the main screen opens, otherwise only a click statistic is recorded. Any
                // throwable here is ignored so notification and finish still happen.
                boolean finish = getIntent().getBooleanExtra("success_to_main", false);
                if (finish) {
                    sendBroadcast(new Intent("com.baidu.zuowen.ui.guide.GuideActivity"));
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                } else {
                    MTJUtil.MTJClick("my_center_login_v1");
                }
            } catch (Throwable e) {
            }
            notifySuccess();
            // Listeners registered with either login activity learn of the login, since both
            // static lists are notified.
            com.baidu.zuowen.common.sapi.v6.activity.LoginActivity.notifySuccess();
            finish();
        }

        @Override
        public void onFailed(int errorNo, String errorMsg)
        {
            // Only the error number is shown, for example "登录失败(5)" for errorNo 5; errorMsg is not
            // displayed.
            Toast.makeText(LoginActivity.this, String.format("登录失败(%d)", errorNo), Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public boolean onForgetPwd()
        {
            Intent intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
            startActivity(intent);
            return true;
        }
    };

    @Override
    protected void onPause()
    {
        super.onPause();
        MTJUtil.MTJActivityPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MTJUtil.MTJActivityResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the web view first, whatever its request code, before the codes
        // handled here are checked.
        sapiWebView.onAuthorizedResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SOCIAL_LOGIN)
        {
            // Result code 1001 counts as success and 1002 as failure; any other code, such as a
            // cancelled activity, leaves this screen open.
            if (resultCode == 1001)
            {
                authorizationListener.onSuccess();
            }
            if (resultCode == 1002)
            {
                try
                {
                    // A missing result_code falls back to -100; if reading data throws, the
                    // failure is not reported and the screen stays open.
                    authorizationListener.onFailed(data.getIntExtra("result_code", -100), data.getStringExtra("result_msg"));

                }
                catch (Throwable e)
                {
                }
            }
        }
        if (requestCode == REQUEST_FAST_REG)
        {
            // Same result-code mapping as social login: 1001 succeeds, 1002 reports the failure
            // from the extras.
            if (resultCode == 1001)
            {
                authorizationListener.onSuccess();
            }
            if (resultCode == 1002)
            {
                try
                {
                    authorizationListener.onFailed(data.getIntExtra("result_code", -100), data.getStringExtra("result_msg"));
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    /**
     * Logs in through the account service with the sign value from pQuery and the LOGIN action
     * name; the progress dialog shown first is closed in onFinish. Error callbacks only show a
     * toast, and only onSuccess closes the screen.
     */
    private void qrAppLogin(Map<String, String> pQuery)
    {
        this.progressDialog = ProgressDialog.show(LoginActivity.this, null, "登录中", true);
        SapiAccountManager.getInstance().getAccountService().qrAppLogin(new QrAppLoginCallBack()
        {

            @Override
            public void onQrCodeInvalid()
            {
                Toast.makeText(LoginActivity.this, "抱歉，您的登录二维码已过期失效，请刷新网页重新获取", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onBdussInvalid()
            {
                Toast.makeText(LoginActivity.this, "用户登录状态失效，请重新登录", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUserNotNormalized()
            {
                Toast.makeText(LoginActivity.this, "用户尚未正常化，无法使用此功能", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(QrAppLoginResponse pResponse)
            {
                SapiAccount session = SapiAccountManager.getInstance().getSession();
                String msgTpl = "您的帐号%s%s登录成功！";
                // Non-empty country, province and city are joined with no separator; with country
                // A, province B and city C the second argument becomes "在ABC", and with none of
                // them it is an empty string.
                String locate = "";
                if (pResponse != null)
                {
                    if (!TextUtils.isEmpty(pResponse.country))
                    {
                        locate += pResponse.country;
                    }
                    if (!TextUtils.isEmpty(pResponse.province))
                    {
                        locate += pResponse.province;
                    }
                    if (!TextUtils.isEmpty(pResponse.city))
                    {
                        locate += pResponse.city;
                    }
                }
                String message = "";
                if (!TextUtils.isEmpty(locate))
                {
                    message = String.format(msgTpl, session.displayname, "在" + locate);
                }
                else
                {
                    message = String.format(msgTpl, session.displayname, "");
                }
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onSystemError(int pResultCode)
            {
                Toast.makeText(LoginActivity.this, String.format("网络异常，请稍后再试(%d)", pResultCode), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNetworkFailed()
            {
                Toast.makeText(LoginActivity.this, "网络不通，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish()
            {
                dismissProgress();
            }

        }, pQuery.get("sign"), QrLoginAction.LOGIN.getName());
    }

    private void deviceLogin()
    {
        progressDialog = ProgressDialog.show(LoginActivity.this, null, "登录中...", true);
        // Each callback closes the dialog before showing its toast; only onSuccess finishes the
        // activity.
        boolean isOk = SapiAccountManager.getInstance().getAccountService().deviceLogin(
                new SapiCallBack<SapiResponse>()
                {

                    @Override
                    public void onSuccess(SapiResponse sapiResponse)
                    {
                        dismissProgress();
                        Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onSystemError(int resultCode)
                    {
                        dismissProgress();
                        Toast.makeText(LoginActivity.this, "登录失败：" + resultCode, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNetworkFailed()
                    {
                        dismissProgress();
                        Toast.makeText(LoginActivity.this, "网络不可用，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
        // A false return means the request did not start, so the dialog is closed here and another
        // login method is suggested.
        if (!isOk)
        {
            dismissProgress();
            Toast.makeText(this, "登录失败，请使用其他登录方式", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 关闭progressDialog
     */
    private void dismissProgress()
    {
        // The null check covers calls made before any dialog was shown, and the isFinishing check
        // avoids touching the dialog while the activity is being torn down.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing())
        {
            progressDialog.dismiss();
        }
    }

    private LoadingView mLoadingView;

}
