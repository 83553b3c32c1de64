// Plays Android's part for the kspush service under Robolectric (a stand-in for the host's service manager).
package com.baidu.kspush.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.baidu.kspush.KsWebSocketService;
import com.baidu.kspush.common.Constants;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

/**
 * Plays Android's part for the kspush service under Robolectric (which starts no service by itself):
 * creates KsWebSocketService, hands its binder to bindService and delivers the start commands that
 * startService recorded.
 */
public class PushServiceHost {

    private final ShadowApplication application;
    private final KsWebSocketService service;
    private int startId;

    public PushServiceHost(Application app) {
        application = shadowOf(app);
        service = Robolectric.buildService(KsWebSocketService.class).create().get();
        // The service's onBind gets null here, where Android passes the Intent given to
        // bindService.
        application.setComponentNameAndServiceForBindService(new ComponentName(app, KsWebSocketService.class),
                service.onBind(null));
    }

    /**
     * Delivers to the service the start commands recorded since the last call (Robolectric records a
     * bindService as a start too; the service takes it as a repeated start).
     */
    public void deliverStarts() {
        for (Intent intent = application.getNextStartedService(); intent != null; intent = application.getNextStartedService()) {
            if (Constants.ACTION_KSPUSH_SERVICE.equals(intent.getAction())) {
                service.onStartCommand(intent, 0, ++startId);
            }
        }
    }

    public KsWebSocketService service() {
        return service;
    }
}
