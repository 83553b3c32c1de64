/*
 * Process-wide singleton that caches the signed-in user's token, uid and portrait URL and sits in
 * front of the account manager and the app preferences. It is built lazily from a non-null context
 * (the no-argument getInstance uses the application context) and owns a NetContext and the
 * LoginHelper that clears its state on logout. getBduss asks the account manager's session on
 * every call, while getUid checks the cached field, then preferences, then the session, and writes
 * back what it finds. saveUserInfo, loadLocalUser and saveBduss move the cached token and uid to
 * and from preferences.
 */
package com.baidu.zuowen.common.sapi.utils;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.zuowen.R;
import com.baidu.zuowen.base.MyBaseApplication;
import com.baidu.zuowen.common.sapi.NetContext;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;

/**
 * 用户管理相关的上下文。
 *
 */
public class SapiInfoHelper {

    
    /**
     * 单例模式：单例
     */
    private static SapiInfoHelper mInstance = null;

    /**
     * 管理内部用户的上下文
     */
    private Context mContext = null;

    /**
     * 外部提供的提供网络上下文
     */
    private NetContext mNetContext = null;

    private LoginHelper mLoginHelper = null;

    /**
     * Bduss
     */
    private volatile String mBduss;
    private volatile String mUid;

    /**
     * 用户头像地址
     */
    private String mPortraitUrl = "";

    public String mDefaultName = "";

    private SapiInfoHelper(Context context) throws IllegalArgumentException{
        
        // Throws on a null context; callers normally reach this only through getInstance, which
        // creates the instance once.
        if (context == null) {
            throw new IllegalArgumentException();
        }
        mBduss = null;
        mUid = null;
        mContext = context;
        mNetContext = new NetContext(mContext);
        mLoginHelper = new LoginHelper(this);
        // Reads a string resource, so the context must be able to load resources at construction
        // time.
        mDefaultName = mContext.getString(R.string.default_user_name);
    }
    
    public LoginHelper getLoginHelper() {
        return mLoginHelper;
    }
    /**
     * 获取SapiInfoHelper单例。
     * @param context 用于创建单例的上下文
     * @return SapiInfoHelper的单例
     * @throws IllegalArgumentException
     */
    public synchronized static SapiInfoHelper getInstance(Context context)
            throws IllegalArgumentException {
        // The context matters only on the first call; later calls return the existing instance and
        // ignore the argument, and the static field keeps the first caller's context for the life
        // of the process.
        if (mInstance == null) {
            mInstance = new SapiInfoHelper(context);
        }
        return mInstance;
    }
    /**
     * 获取SapiInfoHelper单例。
     * @return SapiInfoHelper的单例
     * @throws IllegalArgumentException
     */
    public synchronized static SapiInfoHelper getInstance()
            throws IllegalArgumentException {
        // Both overloads lock the class monitor; calling the other synchronized overload from here
        // works because Java monitors are reentrant.
        return getInstance(MyBaseApplication.getInstance()
                .getApplicationContext());
    }
    
    
    public String getBduss() {
        // Always reads the current session rather than mBduss, so setBduss and saveBduss do not
        // change what this returns; a null session value becomes an empty string.
        String bduss = SapiAccountManager.getInstance().getSession("bduss");
        if (bduss == null)
            bduss = "";
        return bduss;
    }
    
    public String getUid() {
        // Lookup order is cached field, then the stored uid preference, then the account session;
        // a uid found in the session is saved to preferences so later lookups stop at the second
        // step.
        if (TextUtils.isEmpty(mUid)) {
            mUid = AppPreferenceHelper.getInstance(MyBaseApplication.getInstance()).getString("uid", "");
        }
        if (TextUtils.isEmpty(mUid)) {
           mUid = SapiAccountManager.getInstance().getSession("uid");
           if (!TextUtils.isEmpty(mUid)) {
               AppPreferenceHelper.getInstance(MyBaseApplication.getInstance()).putString("uid", mUid);
           }
        }
        return mUid;
    }
    
    public boolean getUserInfo(GetUserInfoCallback callBack) {
        boolean result = false;
        // Refreshes mBduss from the session first; returns true only when a non-empty token exists
        // and the request was issued without throwing, and the callback reports the real outcome
        // later.
        mBduss = getBduss();
        if (!TextUtils.isEmpty(mBduss)) {
            try {
                SapiAccountManager.getInstance().getAccountService().getUserInfo(callBack, mBduss);
                result = true;
            } catch (Exception e) {
            }
        } 
        return result;
    }
    
    public interface GetUserIconCallBack {
        public void onSuccess(String url);
        public void onFailed();
    }
    
    public void getPortraitUrl(final GetUserIconCallBack uiCallBack) {
        // A cached URL is answered synchronously; otherwise a logged-in user triggers an
        // asynchronous user-info request whose portrait is cached, and a logged-out user gets an
        // empty string straight away.
        if (!TextUtils.isEmpty(mPortraitUrl)) {
            uiCallBack.onSuccess(mPortraitUrl);
        } else {
            if (isLogin()) {
                SapiAccount session = SapiAccountManager.getInstance().getSession();
                SapiAccountManager.getInstance().getAccountService().getUserInfo(new GetUserInfoCallback() {
                    @Override
                    public void onStart() {}
                    @Override
                    public void onFinish() {}
                  
                    @Override
                    public void onSuccess(GetUserInfoResult result) {
                        // When the result carries no portrait, neither uiCallBack method is
                        // invoked.
                        if (!TextUtils.isEmpty(result.portrait)) {
                            mPortraitUrl = result.portrait;
                            uiCallBack.onSuccess(mPortraitUrl);
                        }
                    }

                    @Override
                    public void onBdussExpired(GetUserInfoResult result) {
                        uiCallBack.onFailed();
                    }

                    @Override
                    public void onFailure(GetUserInfoResult result) {
                        uiCallBack.onFailed();
                    }
                }, session.bduss);
            } else {
                mPortraitUrl = "";
                uiCallBack.onSuccess(mPortraitUrl);
            }
        }
    }

    public boolean isLogin() {
        boolean result = false;
        try {
            result = SapiAccountManager.getInstance().isLogin();
        } catch (IllegalStateException e) {
            // 状态异常时视为未登录
        }
        return result;
    }
    
    public void accountLogout(final Context context) {
        // Unlike LoginHelper.doLogout, this leaves mUid and the stored preferences unchanged.
        SapiAccountManager.getInstance().logout();
        setBduss(null);
        mPortraitUrl = "";
    }
    
    public void setBduss(String bduss) {
        // Changes only the cached field; nothing is stored until saveUserInfo or saveBduss runs.
        mBduss = bduss;
    }
    
    public void setUid(String uid) {
        // Stores the value at once, unlike setBduss; passing null writes null under the uid key.
        mUid = uid;
        AppPreferenceHelper.getInstance(MyBaseApplication.getInstance()).putString("uid", mUid);
        
    }

    /**
     * @return 需要的网络上下文
     */
    NetContext getNetContext() {
        return mNetContext;
    }

    /**
     * @return 管理内部用户的上下文
     */
    Context getContext() {
        return mContext;
    }

    /**
     * 保存用户信息
     */
    public void saveUserInfo() {
        AppPreferenceHelper pref = AppPreferenceHelper.getInstance(mContext);
        // Writes the cached token and uid as they stand, which may be null if nothing set them,
        // and stamps the current time under the token-time key.
        pref.putString(SapiConstants.KEY_BDUSS, mBduss);
        pref.putString(SapiConstants.KEY_UID, mUid);
        pref.putLong(SapiConstants.KEY_BDUSS_TIME,
                System.currentTimeMillis());
    }

    
    /**
     * Load local user's info.
     */
    public void loadLocalUser() {
        AppPreferenceHelper pref = AppPreferenceHelper.getInstance(mContext);
        // Restores the cached fields with null defaults; getBduss is unaffected because it reads
        // from the session.
        mBduss = pref.getString(
                SapiConstants.KEY_BDUSS, null);
        mUid = pref.getString(SapiConstants.KEY_UID, null);
    }

    public void saveBduss(String bduss) {
        // Like saveUserInfo but for the token alone, leaving the stored uid unchanged; the
        // timestamp records when the token was saved.
        mBduss = bduss;

        AppPreferenceHelper pref = AppPreferenceHelper.getInstance(mContext);
        pref.putString(SapiConstants.KEY_BDUSS,
                bduss);

        pref.putLong(SapiConstants.KEY_BDUSS_TIME,
                System.currentTimeMillis());
    }
}
