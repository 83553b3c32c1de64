/*
 * Receiver that KsWebSocketService registers for time ticks and for the kill-service broadcast.
 * Each tick calls KsPushServiceManager.checkService. A kill broadcast from another package
 * releases this service's connection, timer, messenger, receiver and overlays in the same order as
 * onDestroy. It then sends 4354 to every registered client, and ManagerHandler answers that by
 * unbinding.
 */
package com.baidu.kspush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

final class KillSelfReceiver extends BroadcastReceiver {

    private KsWebSocketService service;

    KillSelfReceiver(KsWebSocketService service) {
        super();
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals(Intent.ACTION_TIME_TICK)) {
            KsPushServiceManager.getInstance().checkService();
        } else if (action.equals("com.baidu.kspush.action.message_killservice")) {
            // Ignores any broadcast that names this package, such as the one its own
            // onStartCommand sends.
            if (context.getPackageName().equals(
                    intent.getStringExtra("com.baidu.kspush.param.package_name"))) {
                return;
            }
            KsWebSocketService.log.d("accept kill self" + context.getPackageName());
            if (service.connection != null) {
                service.connection.disconnect();
            }
            if (service.timer != null) {
                service.timer.purge();
                service.timer.cancel();
                // Nulling timer, and receiver below, keeps a later onDestroy from cancelling or
                // unregistering them a second time.
                service.timer = null;
            }
            // onBind creates a new Messenger if a client binds again.
            service.messenger = null;
            if (service.receiver != null) {
                service.getApplication().unregisterReceiver(service.receiver);
                service.receiver = null;
            }
            // 移除悬浮窗口，避免 android.view.WindowLeaked
            try {
                // Both views are added together in onCreate, so both are removed together; a view
                // that is already gone only logs the exception.
                if (KsWebSocketService.windowManager != null && service.floatView != null && service.msgFloatView != null) {
                    KsWebSocketService.windowManager.removeView(service.floatView);
                    KsWebSocketService.windowManager.removeView(service.msgFloatView);
                }
            } catch (IllegalArgumentException e) {
                KsWebSocketService.log.e(e, e.getMessage());
            }
            // Null entries are skipped, and a client whose process is gone only logs its
            // RemoteException.
            for (Object client : service.clients) {
                Messenger m = (Messenger) client;
                Message msg = Message.obtain(null, 4354);
                if (m != null) {
                    try {
                        m.send(msg);
                    } catch (RemoteException e) {
                        KsWebSocketService.log.e(e, e.getMessage());
                    }
                }
            }
        }
    }

}
