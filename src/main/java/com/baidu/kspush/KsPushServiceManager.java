/*
 * Keeps one push manager per process application and drives the push service through it. create
 * builds the instance and initialises the kspush helpers; every other entry point reads that
 * instance, so create must run first. startWork starts and binds the service and schedules the
 * first ServiceCheckTask. The bound Messenger then carries acks, checks and long-connection pulls.
 * register and HTTP pulls run on new threads and report back through message_receive broadcasts
 * limited to this app's package, which KsPushBaseReceiver dispatches by type.
 */
package com.baidu.kspush;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.baidu.kspush.common.AppUtil;
import com.baidu.kspush.common.BaseLog;
import com.baidu.kspush.common.CommonLog;
import com.baidu.kspush.common.Config;
import com.baidu.kspush.common.Constants;
import com.baidu.kspush.common.HttpUtil;
import com.baidu.kspush.common.NetUtil;
import com.baidu.kspush.common.Utils;
import com.baidu.kspush.model.ComPushPB;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送服务管理（每个进程一个）。<br/>
 * <p>
 * create 初始化 kspush；startWork 启动并绑定 {@link KsWebSocketService}；register 把设备和账号注册到推送服务，
 * 结果以 message_receive（类型 3）广播给 {@link KsPushBaseReceiver#onDeviceRegister}；
 * pull 拉取离线消息：长连接可用时经长连接，否则经 HTTP。
 * </p>
 */
public class KsPushServiceManager {

    static CommonLog log = CommonLog.getLog("KsPushServiceManager");
    /** 随统计日志上报的 SDK 版本 */
    private static final int SDK_VERSION = 1;
    private static KsPushServiceManager instance;

    Context mContext;
    /**
     * Only null-checked here: while it is null, pull falls back to HTTP, checkService rebinds and
     * send drops the message.
     */
    Messenger messenger; // 服务的 Messenger，绑定后可用
    Messenger replyMessenger;
    ServiceConnection serviceConnection;
    private final Handler handler;
    private final String appKey;
    private final String versionCode;
    private final String versionName;

    /**
     * Runs the kspush helper initialisers with the application, then builds the handler, the reply
     * messenger and the service connection.
     */
    private KsPushServiceManager(Application application, String appKey, String versionCode, String versionName) {
        this.mContext = application;
        this.appKey = appKey;
        this.versionCode = versionCode;
        this.versionName = versionName;
        AppUtil.init(application);
        AppUtil.setCurrentSdkVersion(SDK_VERSION);
        Config.init(application);
        HttpUtil.init(application);
        BaseLog.init(application);
        handler = new ManagerHandler(this);
        replyMessenger = new Messenger(handler);
        serviceConnection = new ManagerServiceConnection(this);
    }

    /**
     * 初始化，在 Application 中调用（每个进程都调用）；每个 Application 一个实例。
     */
    public static synchronized void create(Context context, String appKey, String versionCode, String versionName) {
        Application application = (Application) context.getApplicationContext();
        // A new instance is built only when none exists or the application differs; a repeat call
        // in the same application keeps the first appKey and versions even if the arguments
        // change.
        if (instance == null || instance.mContext != application) {
            instance = new KsPushServiceManager(application, appKey, versionCode, versionName);
        }
    }

    static KsPushServiceManager getInstance() {
        return instance;
    }

    public static void setDebugEnable(boolean enable) {
        CommonLog.isReleased = !enable;
    }

    /**
     * 启动并绑定长连接服务；之后由服务每分钟检测一次连接。
     */
    public static void startWork() {
        KsPushServiceManager manager = getInstance();
        Intent intent = manager.serviceIntent();
        // Marks this start as coming from startWork; the restart in checkService omits it.
        intent.putExtra(Constants.PARAM_ON_START, true);
        manager.mContext.startService(intent);
        manager.bind();
        BaseLog.sendLog(BaseLog.EVENT_SERVICE_START_MESSAGE);
        // The first ServiceCheckTask runs on the manager's handler after the delay Utils computes
        // for this context.
        manager.handler.postDelayed(new ServiceCheckTask(), Utils.getDelayInterval(manager.mContext));
    }

    /**
     * 注册设备，并把设备绑定到账号（bduss 为空时解除绑定）。
     */
    public static void register(final String bduss, final String uid) {
        final KsPushServiceManager manager = getInstance();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = manager.requestParams();
                // A null uid is sent as an empty string; av and vc carry the version name and code
                // given to create.
                params.put("uid", uid == null ? "" : uid);
                params.put("av", manager.versionName);
                params.put("vc", manager.versionCode);
                // bduss travels as the BDUSS cookie, not as a form field; a null reply keeps code
                // -1 with reason network error.
                byte[] reply = HttpUtil.post(params, "/register", cookies(bduss));
                int code = -1;
                String reason = "network error";
                if (reply != null) {
                    try {
                        JSONObject json = new JSONObject(new String(reply, "UTF-8"));
                        // A missing error_code also yields -1; a reply that is not valid JSON
                        // keeps -1 with reason bad reply.
                        code = json.optInt("error_code", -1);
                        reason = json.optString("error_msg");
                    } catch (Exception e) {
                        reason = "bad reply";
                    }
                }
                BaseLog.sendLog(BaseLog.EVENT_LCS_REGISTER, "appkey", manager.appKey, "code", code);
                // Every outcome, success or failure, ends in one type-3 broadcast carrying the
                // code and reason.
                Intent intent = manager.receiveIntent(Constants.MESSAGE_TYPE_REGISTER);
                intent.putExtra(Constants.PARAM_ERROR_CODE, code);
                intent.putExtra(Constants.PARAM_ERROR_REASON, reason);
                manager.broadcast(intent);
            }
        }).start();
    }

    /**
     * 拉取离线消息。
     *
     * @param useLcsPullFirst 长连接可用时经长连接拉取
     * @param useCellular     不在 WiFi 时也经 HTTP 拉取
     */
    public static void pull(boolean useLcsPullFirst, String bduss, boolean useCellular) {
        KsPushServiceManager manager = getInstance();
        // The long connection is used only when requested and the service is bound; otherwise the
        // HTTP path runs, which still returns early when off WiFi and useCellular is false.
        if (useLcsPullFirst && manager.messenger != null) {
            Bundle data = new Bundle();
            data.putString(Constants.PARAM_APP_KEY, manager.appKey);
            data.putString(Constants.PARAM_BDUSS, bduss == null ? "" : bduss);
            // A null bduss is passed as an empty string.
            manager.send(4112, data);
        } else {
            manager.requestPull(useCellular, bduss);
        }
    }

    /**
     * 检测服务：未绑定时启动并绑定，已绑定时让服务检测长连接（断开则重连，并广播需要拉取）。
     */
    void checkService() {
        // Unbound: start and bind again. Bound: send the check message to the service.
        if (messenger == null) {
            mContext.startService(serviceIntent());
            bind();
        } else {
            send(4100, null);
        }
    }

    /**
     * 经 HTTP 拉取离线消息，逐条以 message_receive（类型 0，来源 HTTP）广播。
     */
    void requestPull(boolean useCellular, final String bduss) {
        // Skips the pull when cellular use is not allowed and WiFi is not connected.
        if (!useCellular && !NetUtil.isWifiConnected()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null reply ends the pull without a broadcast.
                byte[] reply = HttpUtil.post(requestParams(), "/pull", cookies(bduss));
                if (reply == null) {
                    return;
                }
                try {
                    // Each item becomes its own type-0 broadcast, so the receiver treats HTTP and
                    // long-connection messages alike, including the ack and the duplicate check by
                    // push id.
                    for (ComPushPB.ComPushMsgItem item : ComPushPB.ComPushMsg.parseFrom(reply).msglist) {
                        BaseLog.sendLog(BaseLog.EVENT_HTTP_RECEIVE_MESSAGE, "appkey", item.appkey, "pushid", item.pushid);
                        Intent intent = receiveIntent(Constants.MESSAGE_TYPE_RECEIVE);
                        intent.putExtra(Constants.PARAM_MESSAGE_CONTENT, item.data);
                        intent.putExtra(Constants.PARAM_APP_KEY, item.appkey);
                        intent.putExtra(Constants.PARAM_PUSH_ID, item.pushid);
                        intent.putExtra(Constants.PARAM_MESSAGE_SOURCE, Constants.MESSAGE_SOURCE_HTTP);
                        broadcast(intent);
                    }
                } catch (Exception e) {
                    // A reply that fails to parse is only logged, and no message is broadcast.
                    log.e(e, "pull reply");
                }
            }
        }).start();
    }

    /** 经长连接回执收到的消息 */
    void sendAck(String appKey, long pushId) {
        Bundle data = new Bundle();
        data.putString(Constants.PARAM_APP_KEY, appKey);
        data.putLong(Constants.PARAM_PUSH_ID, pushId);
        // When the service is not bound, send drops this ack without error.
        send(4101, data);
    }

    String getAppKey() {
        return appKey;
    }

    private void bind() {
        // BIND_AUTO_CREATE creates the service if it is not already running.
        mContext.bindService(serviceIntent(), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private Intent serviceIntent() {
        // Setting the package keeps the service intent inside this app.
        return new Intent(Constants.ACTION_KSPUSH_SERVICE).setPackage(mContext.getPackageName());
    }

    private void send(int what, Bundle data) {
        if (messenger == null) {
            return;
        }
        // data may be null, as in checkService.
        Message msg = Message.obtain(null, what);
        msg.setData(data);
        try {
            messenger.send(msg);
        } catch (RemoteException e) {
            // A failed delivery to the service is only logged.
            log.e(e, e.getMessage());
        }
    }

    private Intent receiveIntent(int type) {
        // Broadcasts reach only receivers in this app's package.
        Intent intent = new Intent(Constants.ACTION_MESSAGE_RECEIVE).setPackage(mContext.getPackageName());
        return intent.putExtra(Constants.PARAM_MESSAGE_TYPE, type);
    }

    // 在主线程发广播
    private void broadcast(final Intent intent) {
        // Moves sendBroadcast off the worker threads of register and requestPull onto the
        // handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mContext.sendBroadcast(intent);
            }
        });
    }

    private Map<String, String> requestParams() {
        Map<String, String> params = new HashMap<String, String>();
        String cuid = AppUtil.getCuid();
        String timestamp = String.valueOf(System.currentTimeMillis());
        params.put("appkey", appKey);
        params.put("cuid", cuid);
        params.put("timestamp", timestamp);
        // The sign is computed over cuid followed by the millisecond timestamp, so both must be
        // sent exactly as signed.
        params.put("sign", AppUtil.getHttpSignature(cuid + timestamp));
        return params;
    }

    private static Map<String, String> cookies(String bduss) {
        Map<String, String> cookies = new HashMap<String, String>();
        // A null bduss sends an empty BDUSS cookie rather than leaving it out.
        cookies.put("BDUSS", bduss == null ? "" : bduss);
        return cookies;
    }
}
