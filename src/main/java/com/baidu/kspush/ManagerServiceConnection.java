/*
 * On binding, wraps the service binder in a Messenger stored on the manager and sends 4353 with
 * replyTo set to manager.replyMessenger. ServiceHandler adds that to its clients so the service
 * can later send 4354. Disconnection is ignored, which leaves manager.messenger as it was.
 */
package com.baidu.kspush;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * 服务连接。<br/>
 * <p>
 * 连接服务后注册回复用的Messenger<br/>
 * {@link KsPushServiceManager}
 * </p>
 */
final class ManagerServiceConnection implements ServiceConnection {

    private KsPushServiceManager manager;

    ManagerServiceConnection(KsPushServiceManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        manager.messenger = new Messenger(service);
        try {
            Message msg = Message.obtain(null, 4353);
            msg.replyTo = manager.replyMessenger;
            manager.messenger.send(msg);
        } catch (RemoteException e) {
            KsPushServiceManager.log.e(e, e.getMessage());
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
    }

}
