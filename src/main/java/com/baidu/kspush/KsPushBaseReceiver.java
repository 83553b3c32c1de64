/*
 * Receives message_receive broadcasts and dispatches them by message type, either to subclass
 * hooks or back to the push manager. A message delivery is kept only if its app key matches the
 * manager's. It is then acknowledged and checked against a shared set of recent push ids before
 * onMessage runs.
 */
package com.baidu.kspush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.kspush.common.BaseLog;
import com.baidu.kspush.common.Constants;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 接收 kspush 的 message_receive 广播并分发：<br/>
 * 类型 0 本应用的消息：回执，同一 push_id 只交给 {@link #onMessage} 一次；<br/>
 * 类型 1 连接建立且需要绑定：注册设备；<br/>
 * 类型 3 注册结果：{@link #onDeviceRegister}；<br/>
 * 类型 4 需要拉取：拉取离线消息。
 */
public abstract class KsPushBaseReceiver extends BroadcastReceiver {

    private static final int MAX_RECEIVED_IDS = 100;
    /**
     * Static and insertion-ordered, so every receiver instance in the process shares it and the
     * oldest id comes first in iteration.
     */
    private static final Set<Long> receivedIds = new LinkedHashSet<Long>(); // 最近收到的 push_id

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (!Constants.ACTION_MESSAGE_RECEIVE.equals(intent.getAction())) {
            return;
        }
        KsPushServiceManager manager = KsPushServiceManager.getInstance();
        // A missing type reads as -1 and falls to default, which does nothing.
        switch (intent.getIntExtra(Constants.PARAM_MESSAGE_TYPE, -1)) {
            case Constants.MESSAGE_TYPE_RECEIVE:
                String appKey = intent.getStringExtra(Constants.PARAM_APP_KEY);
                // A missing push id reads as 0, so all such messages share one id.
                long pushId = intent.getLongExtra(Constants.PARAM_PUSH_ID, 0);
                // A null app key in the intent never equals the manager's key, so the message is
                // dropped.
                if (!manager.getAppKey().equals(appKey)) {
                    return; // 共用长连接的其他应用的消息
                }
                // The ack goes out before the duplicate check, so repeats are acknowledged too but
                // only logged.
                manager.sendAck(appKey, pushId);
                if (!firstReceived(pushId)) {
                    BaseLog.sendLog(BaseLog.EVENT_MESSAGE_REPEAT, "appkey", appKey, "pushid", pushId);
                    return;
                }
                onMessage(context, intent.getStringExtra(Constants.PARAM_MESSAGE_CONTENT));
                break;
            case Constants.MESSAGE_TYPE_CONNECT:
                if (intent.getBooleanExtra(Constants.PARAM_NEED_BIND, false)) {
                    // Registers with the subclass's bduss and an empty uid.
                    KsPushServiceManager.register(getBduss(), "");
                }
                break;
            case Constants.MESSAGE_TYPE_REGISTER:
                onDeviceRegister(context, intent.getIntExtra(Constants.PARAM_ERROR_CODE, -1),
                        intent.getStringExtra(Constants.PARAM_ERROR_REASON));
                break;
            case Constants.MESSAGE_TYPE_NEED_PULL:
                // use_lcs_pull_first defaults to true when missing, and HTTP pulls are allowed off
                // WiFi.
                KsPushServiceManager.pull(intent.getBooleanExtra(Constants.PARAM_USE_LCS_PULL_FIRST, true), getBduss(), true);
                break;
            default:
                break;
        }
    }

    /**
     * Synchronized because the set is static and shared across receivers. Returns false when the
     * id is already present. With 100 ids stored, a new id makes 101, so the earliest inserted id
     * is dropped and could be delivered again later.
     */
    private static synchronized boolean firstReceived(long pushId) {
        if (!receivedIds.add(pushId)) {
            return false;
        }
        if (receivedIds.size() > MAX_RECEIVED_IDS) {
            receivedIds.remove(receivedIds.iterator().next());
        }
        return true;
    }

    /**
     * 收到本应用的消息
     */
    public abstract void onMessage(Context context, String msg);

    /**
     * 设备注册的结果，errorCode 为 0 表示成功
     */
    public abstract void onDeviceRegister(Context context, int errorCode, String errStr);

    /**
     * 注册和拉取时使用的账号，子类返回当前登录账号的 bduss
     */
    public String getBduss() {
        // The default sends an empty bduss.
        return "";
    }
}
