/*
 * Login helpers that start the login activity with a request code, log the user out, and read the
 * current session token and user id through the SapiInfoHelper singleton. SapiInfoHelper's
 * constructor builds the instance and passes itself in, and doLogout uses that back reference to
 * clear cached credentials and preferences before ending the account-manager session.
 */
package com.baidu.zuowen.common.sapi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.zuowen.common.sapi.v6.activity.LoginActivity;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;

/**
 * 登陆帮助类。<br>
 * 提供跳转登陆界面，登陆对话框，登出。
 *
 */
public class LoginHelper {
    /**
     * Key name for an action type; the ACTION_* ints below are the codes meant to go with it.
     */
    public static final String LOGIN_JUMP_ACTION = "ActionType";
    public static final int ACTION_IDLE = 0;
    public static final int ACTION_ADD_TO_FAVOR = 1;
    public static final int ACTION_BUY = 2;
    public static final int ACTION_BUY_AD_PRIVELEGE = 3;
    
    private SapiInfoHelper mSapiContext = null;

    /**
     * Package-private; SapiInfoHelper's constructor passes itself here so doLogout can reach its
     * cached state and context.
     */
    LoginHelper(SapiInfoHelper sapiContext) {
        mSapiContext = sapiContext;
    }

    /**
     * 目标类型。
     */
    public enum TargetType {}

    public static void gotoLoginPage(Activity activity) {
    }
    
    public static void gotoLoginPage(Activity activity, int actionType) {
    }
    
    public static void gotoLoginPageWithTarget(Activity activity, int target) {
        if (activity != null) {
            // The target value is also the request code, so the caller's onActivityResult receives
            // it as requestCode; a null activity makes the call do nothing.
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivityForResult(intent, target);
        }
    }
    
    public static void showLoginDialog(Activity activity, String type, String pkg, boolean mobUrl, View.OnClickListener onCanceledListener) {
        if(activity != null && TextUtils.isEmpty(pkg)) {
        }
    }

    public static void showLoginDialogWithTarget(Activity activity, String type, String pkg, boolean mobUrl, View.OnClickListener onCanceledListener, TargetType loginTarget) {
    }

    public static void showLoginDialogForAddBookmark(Activity activity, String title) {
    }
    
    /**
     * 登出。
     */
    public int doLogout(boolean closeSocket) {
        // Clears the cached token and uid first, then the stored token and its timestamp, and only
        // then ends the account-manager session; the return value is LOGOUT_SUCCESS whatever
        // happens.
        mSapiContext.setBduss(null);
        mSapiContext.setUid(null);
        AppPreferenceHelper.getInstance(mSapiContext.getContext()).putString("bduss", null);
        // Goes through the singleton built from the application context; when that is the same
        // object as mSapiContext this repeats the line above, and setUid again writes the null uid
        // to preferences.
        SapiInfoHelper.getInstance().setUid(null);
        AppPreferenceHelper.getInstance(mSapiContext.getContext()).putLong(
                "bduss_time", 0);
        SapiAccountManager.getInstance().logout();
        return SapiConstants.LoginEvent.LOGOUT_SUCCESS;
    }

    
    
    /**
     * 取得BDUSS
     * @param context
     * @return
     */
    public static String getBduss(Context context){
        String bduss = "";
        // Each call reads the live session through getBduss, so the result is an empty string, not
        // null, when there is no session.
        SapiInfoHelper sapiCtx = SapiInfoHelper.getInstance(context);
        bduss = sapiCtx.getBduss();
        return bduss;
    }
    
    /**
     * 取得BDUID
     * @param context
     * @return
     */
    public static String getBDUid(Context context){
        String bduid = "";
        // May return an empty string or null when neither the cache, the preferences nor the
        // session hold a uid.
        SapiInfoHelper sapiCtx = SapiInfoHelper.getInstance(context);
        bduid = sapiCtx.getUid();
        return bduid;
    }
}
