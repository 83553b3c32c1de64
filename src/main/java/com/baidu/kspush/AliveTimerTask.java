/*
 * Timer task that posts message 4352 to the service's own Messenger each time it runs;
 * ServiceHandler answers by refreshing the debug overlay text.
 */
package com.baidu.kspush;

import android.os.Message;
import android.os.RemoteException;

import java.util.TimerTask;

final class AliveTimerTask extends TimerTask {

    private KsWebSocketService service;

    AliveTimerTask(KsWebSocketService service) {
        super();
        this.service = service;
    }

    @Override
    public final void run() {
        Message msg = Message.obtain(null, 4352);
        try {
            service.messenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
