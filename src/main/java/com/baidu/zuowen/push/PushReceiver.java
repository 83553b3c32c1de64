/*
 * Receives push-service callbacks and the app's own notification broadcasts. onMessage forwards a
 * pass-through message to PushManager, but only while the push_switch preference is on.
 * onDeviceRegister retries registration with the login token on failure, and on success binds the
 * device to the server and pulls messages. onReceive first passes the intent to the base receiver,
 * then handles the tap, swipe-away and timed-cancel actions. It uses the push_extra_id extra to
 * find the stored PushModel.
 */
package com.baidu.zuowen.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.common.nlog.BdStatisticsService;
import com.baidu.kspush.KsPushBaseReceiver;
import com.baidu.kspush.KsPushServiceManager;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.common.CommonSettings;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;
import com.baidu.zuowen.utils.MTJUtil;

public class PushReceiver extends KsPushBaseReceiver implements PushConstants {

    public static final String TAG = PushReceiver.class.getSimpleName();
    
    // 是否需要重连
    private boolean isReTry = true;

    public boolean isReTry() {
        return isReTry;
    }

    public void setReTry(boolean isReTry) {
        this.isReTry = isReTry;
    }

    /**
     * 收到透传消息
     * @param context 上下文
     * @param msg    消息体
     */
    @Override
    public void onMessage(Context context, String msg) {
		// A missing preference counts as enabled, so messages are handled until the user turns the
		// switch off.
		boolean isPushEnabled = AppPreferenceHelper
                .getInstance(ZuowenApplication.instance())
                .getBoolean(
                        "push_switch", true);
        if (isPushEnabled) {            
            // 解析消息
    		PushManager.getInstance().push(context, msg);
        }
        
        if (CommonSettings.DEBUG) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * 设备注册成功或失败时回调本方法。
     * @param context 上下文
     * @param errorCode 为0表示注册成功，非0为注册失败
     * @param errStr 错误信息
     */
    @Override
    public void onDeviceRegister(Context context, int errorCode, String errStr) {
    	String bduss = SapiInfoHelper.getInstance().getBduss();
        // 设备注册失败，重试
        if (errorCode != 0) {
            // A retry needs a non-empty bduss, so with no logged-in user a failed registration is
            // not retried.
            if (isReTry && !TextUtils.isEmpty(bduss)) {
            	KsPushServiceManager.register(bduss, "");
            }
        } else {
			// 设备注册成功，尝试绑定服务器端并拉取信息。
        	PushManager.getInstance().toBindToServer(); // 注册成功后，设备绑定到服务端
        	PushManager.getInstance().toPullMessage();
        }
        
        if (CommonSettings.DEBUG) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    @Override
	public void onReceive(Context context, Intent intent) {
		// Intents with no action, and calls with a null context or intent, are dropped before the
		// base receiver sees them.
		if (context != null && intent != null && !TextUtils.isEmpty(intent.getAction())) {
			super.onReceive(context, intent);
			String action = intent.getAction();
			// 推送消息点击
			if (action.equals("push_content_action")) {
				// Any Throwable from the lookup, the save, the handling or the statistics calls is
				// swallowed here. The steps after the failing one are skipped.
				try {
					// An intent without the extra yields id 0, which is then looked up like any
					// other id.
					int id = intent.getIntExtra("push_extra_id", 0);
					// 根据id获得推送消息结构体
					PushModel model = PushManager.getInstance().getModelById(context, id);
					if (model != null) {
						// 更新保存数据
						PushManager.getInstance().save(context);
						// 纪录或触发动作
						PushManager.getInstance().handle(context, model);
						if (context != null) {
							context.sendBroadcast(new Intent("com.baidu.zuowen.receive.newmsg"));
						}
						// 根据sid是否存在区分普通推送与运营推送
						if (TextUtils.isEmpty(model.sid)) {
							// Normal pushes are counted under act id 2203. Operational ones are
							// counted under 2204, with the sid attached.
							BdStatisticsService.getInstance().addAct("push", "act_id", 2203);
							MTJUtil.MTJEvent("push_open_suc_normal", "push点击打开量-普通");
						} else {
							BdStatisticsService.getInstance().addAct("push", "act_id", 2204, "push_sid", model.sid);
							MTJUtil.MTJEvent("push_open_suc_yunying", "push点击打开量-运营");
						}
					}
				} catch (Throwable ts) {

				}
			// 推送消息删除
			} else if (action.equals("push_delete_action")) {
				try {
					int id = intent.getIntExtra("push_extra_id", 0);
					PushModel model = PushManager.getInstance().getModelById(context, id);
					if (model != null) {
						// 更新保存数据
						PushManager.getInstance().save(context);
					}
				} catch (Throwable ts) {

				}
			// 推送消息定时取消
			} else if (action.equals(CANCEL_ACTION)) {
				// A timed cancel only removes the notification by id. No model is looked up or
				// saved.
				PushNotificationHelper.cancel(context, intent.getIntExtra(PUSH_EXTRA_ID, 0));
			}
		}
	}

	@Override
	public String getBduss() {
		// Returns the current login token, or an empty string when there is none.
		return (!TextUtils.isEmpty(SapiInfoHelper.getInstance().getBduss())) ? SapiInfoHelper
				.getInstance().getBduss() : "";
	}
}
