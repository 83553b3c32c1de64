/*
 * Android service that owns the single KsWebSocketConnection and gives bound clients a Messenger
 * backed by ServiceHandler. When CommonLog.isReleased is false, onCreate adds two debug overlay
 * TextViews and a one-second AliveTimerTask that refreshes them. onStartCommand creates or reuses
 * the connection, and either starts it with binding or broadcasts the current connect state. It
 * then sends a kill broadcast so that instances in other packages shut down, and registers
 * KillSelfReceiver with the filter built in onCreate. onDestroy and onLowMemory release these
 * resources.
 */
package com.baidu.kspush;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.kspush.common.AppUtil;
import com.baidu.kspush.common.CommonLog;
import com.baidu.kspush.common.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 维护WebSocket长连接<br/>
 */
public class KsWebSocketService extends Service {

    private IntentFilter filter;

    KsWebSocketConnection connection; // 启动长连接的连接
    Timer timer; //刷新悬浮窗口的计时器
    BroadcastReceiver receiver; //时间和杀掉当前组件的广播接收器
    /**
     * Created in the constructor; KillSelfReceiver and onDestroy set it to null, and onBind then
     * creates a new one.
     */
    Messenger messenger;
    /**
     * Reply Messengers that ServiceHandler adds on message 4353; KillSelfReceiver sends 4354 to
     * each. Duplicates are kept.
     */
    List clients = new ArrayList();

    // 以下悬浮窗口相关逻辑
    TextView floatView; // 连接状态的悬浮窗口
    /**
     * Static, so all instances share it; it stays null unless the debug overlays were created.
     */
    static WindowManager windowManager;
    /**
     * Reused for both overlays, with a fresh instance assigned before each addView.
     */
    private static WindowManager.LayoutParams layoutParams;
    TextView msgFloatView; //调试信息的悬浮窗口

    final static CommonLog log = CommonLog.getLog("KsWebSocketService");
    private Handler handler = null;


    public KsWebSocketService() {
        // Built in the constructor so the Messenger exists before any onBind.
        handler = new ServiceHandler(this);
        messenger = new Messenger(handler);
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (messenger == null) {
            messenger = new Messenger(handler);
        }
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        log.d("onCreate");

        // The overlays and the refresh timer exist only in this branch; otherwise floatView,
        // msgFloatView and timer stay null, and the null checks elsewhere rely on that.
        if (!CommonLog.isReleased) {
            //连接状态的小悬浮窗口初始化。
            windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            floatView = new TextView(getApplicationContext());
            floatView.setText("悬浮窗");
            floatView.setTextSize(8f);
            floatView.setBackgroundColor(Color.argb(51, 0, 0, 0)); //半透
            floatView.setTextColor(Color.WHITE);
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.x = 0;
            layoutParams.y = 0;
            layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
            windowManager.addView(floatView, layoutParams);
            //消息调试信息悬浮窗口。
            msgFloatView = new TextView(getApplicationContext());
            msgFloatView.setText("消息悬浮窗");
            msgFloatView.setTextSize(8f);
            msgFloatView.setBackgroundColor(Color.argb(51, 0, 0, 0)); //半透
            msgFloatView.setTextColor(Color.WHITE);
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.x = 0;
            layoutParams.y = 0;
            layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            windowManager.addView(msgFloatView, layoutParams);
            timer = new Timer();
            // The first refresh comes after one second, then one every second.
            timer.schedule(new AliveTimerTask(this), 1000, 1000);
        }

        // Built here but registered only in onStartCommand, which needs filter to be set already.
        filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction("com.baidu.kspush.action.message_killservice");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (connection != null) {
            connection.disconnect();
        }
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
        messenger = null;
        if (receiver != null) {
            getApplication().unregisterReceiver(receiver);
        }
        // All three must be non-null, since onCreate adds both views together.
        if (windowManager != null && floatView != null && msgFloatView != null) {
            windowManager.removeView(floatView);
            windowManager.removeView(msgFloatView);
        }
        log.d("onDestroy");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        log.t("onLowMemory", "内存不足");
        // Disconnects right away, then stopSelf leads to onDestroy, which repeats the cleanup.
        if (connection != null) {
            connection.disconnect();
        }
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        log.d("onStartCommand, startId:%s  flags:%s", startId, flags);

        // 初次启动长连接
        if (connection == null) {
            // Reused across start commands, so each service instance keeps only one connection.
            connection = new KsWebSocketConnection(AppUtil.getApplication());
        }
        if (!connection.isConnected()) {
            connection.startConnect(true);
        } else {
            Intent i = new Intent("com.baidu.kspush.action.message_receive");
            i.putExtra("com.baidu.kspush.param.message_type", Constants.MESSAGE_TYPE_CONNECT);
            i.putExtra("com.baidu.kspush.param.just_connected", false);
            if (intent != null && intent.getBooleanExtra("com.baidu.kspush.param.on_start", false)) {
                i.putExtra("com.baidu.kspush.param.need_bind", true);
            } else {
                i.putExtra("com.baidu.kspush.param.need_bind", false);
            }
            sendBroadcast(i);
        }

        // Carries this package's name, so KillSelfReceiver tears down the service in every other
        // package and ignores the broadcast here. On the first start this is sent before the
        // receiver below is registered.
        Intent killSelf = new Intent("com.baidu.kspush.action.message_killservice");
        killSelf.putExtra("com.baidu.kspush.param.package_name", getPackageName());
        sendBroadcast(killSelf);
        // Registered once per service instance.
        if (receiver == null) {
            receiver = new KillSelfReceiver(this);
            getApplication().registerReceiver(receiver, filter);
        }
        return super.onStartCommand(intent, START_STICKY, startId);
    }

}
