/*
 * Dispatches Messenger messages for KsWebSocketService on the looper it was created on: client
 * registration, overlay refresh, connection checks, acks and pulls. Each connection case first
 * calls checkConnection, which may ping or reconnect as a side effect.
 */
package com.baidu.kspush;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.baidu.kspush.common.Constants;

final class ServiceHandler extends Handler {

    private KsWebSocketService service;

    ServiceHandler(KsWebSocketService service) {
        super();
        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 4353:
                // Keeps the sender's replyTo so KillSelfReceiver can send it 4354 later; repeated
                // registrations add duplicates.
                service.clients.add(msg.replyTo);
                break;
            case 4352:
                // Sent each second by AliveTimerTask; each overlay is updated only if it and the
                // connection exist.
                if (service.floatView != null && service.connection != null) {
                    service.floatView.setText(service.connection.getStatusText());
                }
                if (service.msgFloatView != null && service.connection != null) {
                    service.msgFloatView.setText(service.connection.getDebugInfo());
                }
                break;
            case 4100:
                // Nothing is sent when there is no connection or the link is alive; otherwise
                // clients are told to pull, with use_lcs_pull_first false.
                if (service.connection == null || service.connection.checkConnection()) {
                    break;
                }
                Intent i = new Intent("com.baidu.kspush.action.message_receive");
                i.putExtra("com.baidu.kspush.param.message_type", Constants.MESSAGE_TYPE_NEED_PULL);
                i.putExtra("com.baidu.kspush.param.use_lcs_pull_first", false);
                service.sendBroadcast(i);
                break;
            case 4101:
                if (service.connection != null && msg != null && msg.getData() != null) {
                    // An ack is dropped, not queued, when the link is not alive.
                    if (!service.connection.checkConnection()) {
                        break;
                    }
                    String appKey = msg.getData().getString("com.baidu.kspush.param.app_key");
                    long id = msg.getData().getLong("com.baidu.kspush.param.push_id");
                    service.connection.sendAck(appKey, id);
                }
                break;
            case 4112:
                if (service.connection != null && msg != null && msg.getData() != null) {
                    String appKey = msg.getData().getString("com.baidu.kspush.param.app_key");
                    String bduss = msg.getData().getString("com.baidu.kspush.param.bduss");
                    boolean isConnected = service.connection.checkConnection();
                    // Pulls over the socket when it is alive; otherwise falls back to
                    // KsPushServiceManager.requestPull(true, bduss).
                    if (isConnected) {
                        service.connection.sendPull(appKey, bduss);
                    } else {
                        KsPushServiceManager.getInstance().requestPull(true, bduss);
                    }
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

}
