/*
 * Shared constants for the account and login code: HTTP settings, account-type codes, login
 * template and app credential fields, login and logout event codes, and the preference keys under
 * which the token, uid and token timestamp are stored. TPL, APPID, KEY and CLIENT_ID are not
 * final, so code can reassign them at runtime.
 */
package com.baidu.zuowen.common.sapi.utils;

/**
 * 相关常量。
 *
 */
public class SapiConstants {
    public static final int HTTP_OK_CODE = 200;
    /**
     * Evaluates to 30000; the unit depends on the code that consumes this value.
     */
    public static final int HTTP_TIME_OUT_MICROSECONDS = 1000 * 30;
    
    /**
     * 默认值。
     */
    public static final boolean DEFAULT_VALUE_PHONE_LOGIN = false;

    /**
     * 帐号类型。
     */
    public static final int ACCOUNT_TYPE_USERNAME = 0;
    public static final int ACCOUNT_TYPE_EMAIL = 1;
    public static final int ACCOUNT_TYPE_PHONE = 2;

    public static final String LOG_TAG = "sapi";
    public static final String CHARSET = "utf-8";

    /**
     * 登录模板
     */
    public static String TPL = "wkc";
    
    /**
     * Non-final like TPL, so these can be set at runtime; CLIENT_ID starts as null.
     */
    public static String APPID = "YOUR_APP_ID";

    public static String KEY = "YOUR_APP_KEY";
    
    public static String CLIENT_ID = null;
    
    public static final String USE_AGREEMENT_URL = "http://wappass.baidu.com/passport/";

    /**
     * 事件。
     */
    public class LoginEvent {
        /**
         * Integer result codes for login and logout flows; LoginHelper.doLogout returns
         * LOGOUT_SUCCESS.
         */
        public static final int SUCCESS = 0;
        public static final int USERNAME_PASSWORD_ERROR = 1;
        public static final int USERNAME_TYPE_ERROR = 2;
        public static final int NETWORK_UNAVAILABLE = 8;
        public static final int FAILED = 13;
        public static final int USERNAME_LENGTH_INVALIDATE = 17;
        public static final int PASSWORD_EMPTY = 16;
        public static final int PASSWORD_LENGTH_INVALIDATE = 18;
        public static final int PASSWORD_FORMAT_ERROR = 19;
        public static final int ACTIVE_EMAIL = 20;
        public static final int USERNAME_NOT_EXIST = 21;

        
        public static final int NEED_VERIFY_CODE = 14;
        // 注销事件。
        public static final int LOGOUT_SUCCESS = 15;
        // 启动事件。
        public static final int START_SUCCESS = 9;
        // 登陆时事件。
        public static final int USERNAME_EMPTY = 16;
        public static final int VERIFYCODE_EMPTY = 10;
        // 登陆时，带验证码的重试。
        public static final int VERIFYCODE_ERROR = 12;
        public static final int NOT_LOGIN_BEFORE = 11;
        public static final int CANCELLED = 22;
    }
    
    /**
     * Preference keys; SapiInfoHelper reads and writes KEY_BDUSS, KEY_UID and KEY_BDUSS_TIME,
     * while LoginHelper and SapiInfoHelper.getUid spell the same strings as literals.
     */
    public static final String KEY_LAST_ACCOUNT_TYPE = "lastAccountType";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_PSW_USER = "psw_user";
    public static final String KEY_PSW_EMAIL = "psw_email";
    public static final String KEY_BDUSS = "bduss";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_PSW_PHONE = "psw_phone";
    public static final String KEY_PHONE_LOGIN = "phone_login";
    public static final String KEY_STOKEN = "stoken";
    public static final String KEY_PTOKEN = "ptoken";
    public static final String KEY_UID = "uid";
    public static final String KEY_BDUSS_TIME = "bduss_time";
    public static final String KEY_ASK_STRING = "ask_content";
    
}
