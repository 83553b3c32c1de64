/*
 * Sends a push-token bind request and reacts to its reply. request stores the operation, token,
 * login token and action in fields, maps the action number to a name, and hands the entity's
 * parameters to a new PushRequestModel with the shared callback. On success, the callback saves
 * the token as push_last_token when the reply's status code is 0 and the stored operation is ADT.
 * On failure, it reissues the stored request, at most twice until reset is called. Because the
 * callback reads the fields, a newer request call changes what a later retry or success check
 * uses.
 */
package com.baidu.zuowen.push;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.common.CommonSettings;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;
import com.baidu.zuowen.push.PushRequestEntity.PushOperation;

import org.json.JSONException;
import org.json.JSONObject;

public class PushRequestManager {
	private static final String TAG = "PushRequestManager";
	
	public static final int ACTION_REG = 0;
	public static final int ACTION_SIGIN = 1;
	public static final int ACTION_SIGOUT = 2;
	
	private String mToken;
	private String mBduss;
	private PushOperation mPushOP;
	private int mAction;
	/**
	 * Cleared on the first failure and never set back, so the first-failure branch runs only once
	 * per manager.
	 */
	private boolean isReConnect = true;

	/**
	 * A single callback instance serves every request made by this manager.
	 */
	private IBaseCallback mPushRequestHandler = new IBaseCallback() {
		private static final String KEY_JSON_STATUS = "status"; 
		private static final String KEY_JSON_CODE = "code";
		private static final int KEY_OK = 0;
		
		@Override
        public void onSuccess(int statusCode, Object result) {
            if (CommonSettings.DEBUG) {
                Log.e("PushRequestManager.onSuccess:", "" + System.currentTimeMillis());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
					Toast.makeText(ZuowenApplication.instance(), "PushRequestManager.onSuccess = " + result.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }
			
			// Only a String result is parsed. A reply of any other type leaves the saved token
			// unchanged.
			if (result instanceof String) {
				try {
					JSONObject response = new JSONObject(result.toString());
					if(response.has(KEY_JSON_STATUS)) {
						JSONObject jsonStatus = response.getJSONObject(KEY_JSON_STATUS);
						if(jsonStatus.has(KEY_JSON_CODE)) {
							int code = jsonStatus.getInt(KEY_JSON_CODE);
							// The token is stored only for ADT, which request also forces when
							// bduss is empty. Example: request(AUT, "t1", "", ACTION_SIGIN) stores
							// ADT, so a reply with status code 0 saves "t1".
							if(code == KEY_OK && mPushOP == PushOperation.ADT) {
								AppPreferenceHelper.getInstance(ZuowenApplication.instance()).putString("push_last_token", mToken);
							}
						}
					}
				} catch (JSONException e) {
					// Malformed JSON is printed and leaves the saved token unchanged.
					e.printStackTrace();
				}
			} 
        }
		
		@Override
        public void onFail(int taskType, int statusCode, Object result) {
            // The first failure retries once with the stored action, and the second failure retries once
            // with the stored action while canRetryAgain is set; after that, failures are dropped until reset() is
            // called.
            if (isReConnect) {
                isReConnect = false;
				// The retry reuses the stored fields, including an operation that may already have
				// been switched to ADT.
				request(mPushOP, mToken, mBduss, mAction);
				
                if (CommonSettings.DEBUG) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ZuowenApplication.instance(), "第一次失败，第二次重连：PushRequestManager.onFail = " + (result == null ? "错误信息空" : result.toString()), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } else {
                if (canRetryAgain) {
                    canRetryAgain = false;
					request(mPushOP, mToken, mBduss, mAction);
					
                    if (CommonSettings.DEBUG) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                        public void run() {
							Toast.makeText(ZuowenApplication.instance(), "第一次失败，第二次失败： PushRequestManager.onFail = " + (result == null ? "错误信息空" : result.toString()), Toast.LENGTH_LONG).show();
                            }
                        });
                    }	
                } 
            }
        }
    };
	
    /**
     * Cleared by the second failure. reset restores it, allowing one more retry after the
     * first-failure retry has been used.
     */
    private boolean canRetryAgain = true;
    
    public void reset() {
        canRetryAgain = true;
    }
    
	public void request(PushOperation pushOP, final String token, final String bduss, int action) {
		mPushOP = pushOP;
		mToken = token;
		mAction = action;
		
		// Covers both null and empty login tokens.
		if(TextUtils.isEmpty(bduss)) {
			mPushOP = PushOperation.ADT;
		}
			
		mBduss = bduss;
		
		// Any action number other than 0, 1 or 2 keeps the default "signin".
		String actionName = "signin"; 
		switch(action) {
		case ACTION_REG:
			actionName = "signon";
			break;
		case ACTION_SIGIN:
			actionName = "signin";
			break;
		case ACTION_SIGOUT:
			actionName = "signout";
			break;
		}
		// The entity receives pushOP as passed in. The ADT switch above changes only the stored
		// field that the callback reads.
		PushRequestEntity requestEntity = new PushRequestEntity(pushOP, token, actionName);
        
		// A new model is made for each call, and its replies reach the shared mPushRequestHandler.
		PushRequestModel model = new PushRequestModel(mPushRequestHandler);
		model.getDataFromServerByType(PushRequestModel.TYPE_BIND_SERVER, requestEntity.getParamHashMap());
	}
}
