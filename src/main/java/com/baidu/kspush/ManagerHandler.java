/*
 * Handler behind the manager's reply Messenger; on 4354 from the service it unbinds and clears the
 * manager's messenger. Because of the messenger null check, a second 4354 does not unbind again.
 */
package com.baidu.kspush;

import android.os.Handler;
import android.os.Message;

final class ManagerHandler extends Handler {

    private KsPushServiceManager manager;

    ManagerHandler(KsPushServiceManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 4354:
                if (manager.messenger != null) {
                    if (manager.mContext != null) {
                        manager.mContext.unbindService(manager.serviceConnection);
                    }
                    manager.messenger = null;
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

}
