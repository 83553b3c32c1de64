/*
 * Keeps one WebSocket link to the push server and turns each incoming protobuf frame into local
 * broadcasts. The service calls startConnect once and then polls checkConnection, which sends
 * pings or disconnects and calls reconnect when the link has been idle too long. reconnect is
 * rate-limited and falls back to startConnect while state is 0. The callbacks onOpen, onClose,
 * onRawTextMessage and processAppMessage update state, lastActiveTime and pingCount, which
 * checkConnection reads. The static needBind flag goes from startConnect to the next onOpen
 * broadcast and is then cleared.
 */
package com.baidu.kspush;

import android.content.Context;
import android.content.Intent;

import com.baidu.kspush.autobahn.WebSocket.ConnectionHandler;
import com.baidu.kspush.autobahn.WebSocketConnection;
import com.baidu.kspush.autobahn.WebSocketException;
import com.baidu.kspush.autobahn.WebSocketMessage;
import com.baidu.kspush.autobahn.WebSocketOptions;
import com.baidu.kspush.common.AppUtil;
import com.baidu.kspush.common.BaseLog;
import com.baidu.kspush.common.CommonLog;
import com.baidu.kspush.common.Config;
import com.baidu.kspush.common.Constants;
import com.baidu.kspush.common.NetUtil;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.baidu.kspush.model.ComPushPB;
import com.baidu.kspush.model.ComPushPB.ComRespMsg;
import com.baidu.kspush.model.ComPushPB.OfflineMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.message.BasicNameValuePair;

/**
 * 维护WebSocket长连接<br/>
 */
public class KsWebSocketConnection extends WebSocketConnection implements ConnectionHandler {

    private static final CommonLog log = CommonLog.getLog("KsWebSocketConnection");
    /**
     * Static, so every instance shares it; startConnect sets it and only the next onOpen reads it.
     */
    private static boolean needBind = false; // 是否需要绑定，只有第一次建立长连接需要绑定。
    /**
     * Indexed by state, so state must stay in 0..4, which every assignment in this class keeps.
     */
    private static final String[] stateNames = {"初始化" , //
            "连接中..." , //
            "已连接" , //
            "断开中..." , //
            "已断开"};
    private int state = 0; // 0 初始化；1连接；2已连接；3断开；4已断开
    /**
     * Attempts since the last reset: reconnect caps it at 10, and onOpen, disconnect or five quiet
     * minutes clear it. totalReconnectCount only ever grows.
     */
    private int reconnectCount = 0;
    private long receivedCount = 0;
    /**
     * Counts pings sent without a pong; a pong, onOpen or disconnect clears it, and
     * checkConnection stops pinging at three.
     */
    private int pingCount = 0;
    private int totalReconnectCount = 0;
    private long lastReconnectTime = 0; // 防止移动客户端上下访问导致频繁重连。
    private long lastActiveTime = 0; // 上一次活动时间(收到消息/连接成功/pong)，用于判断是否断开重连
    private long lastCheckTime = 0; // 上一次检测连接时间，用于控制重连频率
    private long lastMsgTime = 0; // 上一次接到消息的时间
    private String lastMsgContent = ""; // 上一次接收到的内容
    private String lastAppkey = ""; // 上一次收到消息的appkey

    /**
     * Scratch fields that onRawTextMessage overwrites on each frame.
     */
    private ComPushPB.ComPushMsg pushMsg;
    private ComPushPB.ComPushMsgItem[] items;
    private ComPushPB.ComPushMsgItem currentItem;
    private ComRespMsg ackMsg = new ComRespMsg();
    private OfflineMsg pullMsg = new OfflineMsg();
    /**
     * Keyed by pushid, so a frame's items go out in ascending pushid order and a repeated pushid
     * keeps only its last item.
     */
    private TreeMap pushItemMap = new TreeMap(); // 临时缓存 收到的消息（多个appkey可复用长连接）

    /**
     * Rebuilt before each broadcast in onOpen and onRawTextMessage.
     */
    private Intent intent;
    private Context mContext;


    public KsWebSocketConnection(Context context) {
        super();
        this.mContext = context;
    }


    // 以秒为单位的时间间隔，保留一位小数。
    private static String formatElapsed(long timestamp) {
        // Integer division first gives tenths of a second, then /10d gives seconds; for example,
        // 12345 ms elapsed gives 123, which becomes 12.3. A timestamp of 0 means the event never
        // happened.
        return timestamp == 0 ? "-"
                : String.valueOf((System.currentTimeMillis() - timestamp) / 100 / 10d);
    }

    void sendAck(String appkey, long id) {
        // Clears and refills the one shared ackMsg before serializing it; a send failure is only
        // logged.
        ackMsg.clear();
        ackMsg.appkey = appkey;
        ackMsg.pushid = id;
        try {
            sendRawTextMessage(MessageNano.toByteArray(ackMsg));
            log.d("send ack: " + appkey + id);
        } catch (Exception ex) {
            log.e(ex, ex.getMessage());
        }
    }

    void sendPull(String appKey, String bduss) {
        log.d("pull request" + appKey);
        pullMsg.clear();
        pullMsg.appkey = appKey;
        pullMsg.bduss = bduss;
        // Uses the send overload that takes 12 as its first argument, unlike sendAck.
        sendRawTextMessage(12, MessageNano.toByteArray(pullMsg));
    }

    void startConnect(boolean bindOnOpen) {
        // Starts only from state 0 or 4 and only with a network, so a connect that is under way or
        // already open is left alone.
        if (!NetUtil.isNetworkConnected() || (state != 0 && state != 4)) {
            return;
        }
        try {
            String host = Config.getLcsHost();
            log.d("connect: %s ,netword=%s", host, NetUtil.getMobileNetworkClass());
            WebSocketOptions options = new WebSocketOptions();
            options.setValidateIncomingUtf8(false);
            options.setReceiveTextMessagesRaw(true);
            connect(host, null, this, options, null);
            // state becomes 1 only after connect returns without throwing; bindOnOpen is kept for
            // onOpen.
            state = 1;
            needBind = bindOnOpen;
        } catch (WebSocketException e) {
            log.w(e, "websocket connection failed");
            state = 0;
            needBind = false;
        }
    }

    // 获取状态展示文本
    String getStatusText() {
        StringBuilder result = new StringBuilder();
        result.append("后台链接状态:").append(stateNames[state]).append("\n");
        result.append("收到消息次数:").append(receivedCount).append("\n");
        result.append("重连次数:").append(totalReconnectCount).append(" (").append(reconnectCount)
                .append(")\n");
        result.append("最近活动时间:").append(formatElapsed(lastActiveTime)).append(" 秒前");
        return result.toString();
    }

    @Override
    public void disconnect() {
        // Marks the link as closing before the base disconnect; onClose later moves state to 4.
        state = 3;
        needBind = false;
        reconnectCount = 0;
        pingCount = 0;
        try {
            super.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取调试信息文本
    String getDebugInfo() {
        StringBuilder result = new StringBuilder();
        result.append("lastlcs地址:").append(Config.getLcsHost()).append("\n");
        result.append("lastlcs消息接收时间:").append(formatElapsed(lastMsgTime)).append(" 秒前\n");
        result.append("lastlcs消息Appkey:").append(lastAppkey).append(" \n");
        result.append("lastlcs消息内容:").append(lastMsgContent.length() > 40 ? lastMsgContent.substring(0, 40) : lastMsgContent).append("\n");
        result.append("cuid:").append(AppUtil.getCuid());
        return result.toString();
    }

    /**
     * 检测链接是否存活，未建立或已断开时发起重连
     *
     * @return 链接存活时为true
     */
    boolean checkConnection() {
        if (!isConnected()) { // 链接还没建立。
            reconnect();
            return false;
        }
        if (state == 4) { // 已关闭但连接仍在，手动断开后再次链接。
            try {
                disconnect();
            } catch (Exception e) {
                log.e(e, e.getMessage());
            }
            reconnect();
            return false;
        }
        long current = System.currentTimeMillis();
        boolean checkResult = true;
        // 距上次活动时间过短，视为存活。
        if (current - lastActiveTime < Config.sMinPingInterval) {
            log.t("checkAlive", "overdue time is too small");
        } else if (pingCount < 3 && current - lastCheckTime <= 3600000L) {
            // 发送ping检测存活
            log.t("checkAlive", "send ping " + pingCount);
            pingCount++;
            sendPingMessage();
        } else { // 断开重连。
            disconnect();
            reconnect();
            checkResult = false;
        }
        return checkResult;
    }

    /**
     * 用cuid、时间戳和签名生成header<br/>
     * {@inheritDoc}
     */
    @Override
    public List generalHeader() {
        // The same timestamp string goes into the header and into getSignature, so conn-sign is
        // computed over the values actually sent.
        List<BasicNameValuePair> header = new ArrayList<BasicNameValuePair>();
        String cuid = AppUtil.getCuid();
        String timestamp = String.valueOf(System.currentTimeMillis());
        header.add(new BasicNameValuePair("cuid", cuid));
        header.add(new BasicNameValuePair("type", "pbcompush"));
        header.add(new BasicNameValuePair("timestamp", timestamp));
        header.add(new BasicNameValuePair("protocol_version", "1"));
        header.add(new BasicNameValuePair("conn-sign", AppUtil.getSignature(cuid, timestamp)));
        return header;
    }

    /**
     * 二进制数据，采用RawTextMessageEvent
     *
     */
    @Override
    public void onBinaryMessage(byte[] payload) {
        // Binary frames are logged and dropped; startConnect sets setReceiveTextMessagesRaw(true),
        // so payloads come in through onRawTextMessage.
        log.e("Attention!  TextMessage Not Support, use RawTextMessage(with gzip) Now.");
    }

    @Override
    public void onClose(int code, String reason) {
        String msg = String.format("code:%s; reason:%s; state:%s", code, reason, state);
        log.d(msg);
        // Only the first close resets needBind and lastActiveTime; a repeated close only logs.
        if (state != 4) {
            state = 4;
            needBind = false;
            lastActiveTime = 0;
        }
    }

    @Override
    public void onOpen() {
        state = 2;
        // Both times start now, so checkConnection sends no ping until sMinPingInterval has
        // passed.
        lastActiveTime = lastCheckTime = System.currentTimeMillis();
        reconnectCount = 0;
        pingCount = 0;
        log.d("connect success");
        // 发送消息到ksPush 实例。
        intent = new Intent("com.baidu.kspush.action.message_receive");
        intent.putExtra("com.baidu.kspush.param.message_type", Constants.MESSAGE_TYPE_CONNECT);
        intent.putExtra("com.baidu.kspush.param.just_connected", true);
        // True for a start from onStartCommand (startConnect(true)); false for a start from
        // reconnect().
        intent.putExtra("com.baidu.kspush.param.need_bind", needBind);
        mContext.sendBroadcast(intent);
        // Cleared so a later reopen does not ask for a bind again unless startConnect(true) runs
        // again.
        needBind = false;
        BaseLog.sendLog("e_lcs_connected");
    }

    @Override
    public void onRawTextMessage(byte[] payload) {
        receivedCount += 1;
        lastActiveTime = System.currentTimeMillis();
        lastMsgTime = lastActiveTime;
        lastMsgContent = new String(payload);

        pushMsg = new ComPushPB.ComPushMsg();
        try {
            // If parsing throws, pushMsg stays the fresh empty message created above.
            pushMsg = ComPushPB.ComPushMsg.parseFrom(payload);
        } catch (InvalidProtocolBufferNanoException e) {
            log.e(e, e.getMessage());
        }
        items = pushMsg.msglist;

        // Cleared per frame, so only this frame's items are broadcast.
        pushItemMap.clear();
        for (int i = 0; i < items.length; i++) {
            currentItem = items[i];
            if (currentItem != null) {
                pushItemMap.put(currentItem.pushid, currentItem);
                lastAppkey = currentItem.appkey;
            }
        }


        for (Object o : pushItemMap.keySet()) {
            // The keys are Long pushids; parsing the text form and autoboxing gives back an equal
            // key. For example, items 7, 3, 7 produce broadcasts for 3 and then for the second 7.
            long pushid = Long.parseLong(o.toString());
            currentItem = (ComPushPB.ComPushMsgItem) pushItemMap.get(pushid);
            BaseLog.sendLog("e_lcs_rec_msg", "appkey", currentItem.appkey, "pushid", currentItem.pushid);

            intent = new Intent("com.baidu.kspush.action.message_receive");
            intent.putExtra("com.baidu.kspush.param.message_type", Constants.MESSAGE_TYPE_RECEIVE);
            intent.putExtra("com.baidu.kspush.param.message_content", currentItem.data);
            intent.putExtra("com.baidu.kspush.param.app_key", currentItem.appkey);
            intent.putExtra("com.baidu.kspush.param.push_id", currentItem.pushid);
            intent.putExtra("com.baidu.kspush.param.message_source", Constants.MESSAGE_SOURCE_SOCKET);
            mContext.sendBroadcast(intent);
        }

        // A received frame counts as a check, so the one-hour limit in checkConnection starts
        // again.
        lastCheckTime = lastActiveTime;
    }

    /**
     * 文本数据，直接采用RawTextMessageEvent
     *
     */
    @Override
    public void onTextMessage(String payload) {
        log.e("Attention!  TextMessage Not Support, use RawTextMessage(with gzip) Now.");
    }

    /**
     * 心跳处理，这里只处理心跳，消息接收另有定义 自动回复Pong
     *
     */
    @Override
    protected void processAppMessage(Object message) {
        if (message != null) {
            if (message instanceof WebSocketMessage.Pong) {
                log.d("pong Received");
                lastActiveTime = System.currentTimeMillis();
                // A pong proves the link is alive, so the unanswered-ping count starts again.
                pingCount = 0;
            } else if (message instanceof WebSocketMessage.Ping) {
                // An incoming ping also counts as activity and is answered with a pong.
                lastActiveTime = System.currentTimeMillis();
                sendPongMessage((WebSocketMessage.Ping) message);
            }
        }
    }

    @Override
    public boolean reconnect() {
        long now = System.currentTimeMillis();
        // Activity is reset even when the attempt is throttled, so the next checkConnection cannot
        // take the recent-activity path.
        lastCheckTime = now;
        lastActiveTime = 0;
        // 距上次重连超过5分钟，清空连接数
        if (now - lastReconnectTime >= 60 * 5 * 1000) {
            reconnectCount = 0;
        }
        // 限制重连次数，超过后挂起，直到连接数被清空。
        if (reconnectCount >= 10) {
            return false;
        }
        reconnectCount++;
        totalReconnectCount++;
        lastReconnectTime = now;

        // In state 0 no base connection exists yet, so a fresh connect is started instead of
        // calling super.reconnect.
        if (state == 0) { // 长连接尚未建立，重连
            startConnect(false);
            return true;
        } else {
            log.t("checkAlive", "reconnect");
            return super.reconnect();
        }
    }

}
