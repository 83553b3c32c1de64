/*
 * Handles incoming push messages end to end. push parses a payload, logs a statistics act and
 * assigns a stored, incrementing id. It then filters out stale or repeated messages, shows a
 * notification, schedules a cancel alarm one day later and broadcasts the arrival. Shown messages
 * are cached in mPushModelList, loaded lazily from the "push_message" preference and written back
 * by save. Other methods bind or unbind the account with the push services, start pulls, and react
 * to a successful login through a listener.
 */
package com.baidu.zuowen.push;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.common.nlog.BdStatisticsService;
import com.baidu.kspush.KsPushServiceManager;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;
import com.baidu.zuowen.push.uricenter.URICenterManager;
import com.baidu.zuowen.ui.guide.LoginActivity;
import com.baidu.zuowen.ui.main.MainActivity;
import com.baidu.zuowen.ui.user.model.UserModel;
import com.baidu.zuowen.utils.MyLogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * push 管理
 */
@SuppressLint("InlinedApi")
public class PushManager implements PushConstants {

    /**
     * Null until load runs; push and getModelById trigger load on first use.
     */
    private List<PushModel> mPushModelList;
    private MLoginListener mLoginListener;

    private static PushManager instance;

    /**
     * 维持最多3个通知
     */
    private static final int MAX_DISPLAY_NOTIFICATION_COUNT = 3;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * push逻辑入口
     */
    public void push(Context context, String content) {
        PushModel model = PushJSONParser.parse(content); // 解析消息内容
        if (model == null) {
            return;
        }

        // add push sid for statistic
        if (TextUtils.isEmpty(model.sid)) {
            BdStatisticsService.getInstance().addAct("push", "act_id", 2201);
        } else {
            BdStatisticsService.getInstance().addAct("push", "act_id", 2202, "push_sid", model.sid);
        }

        // Overwrites any payload id with the next counter value, for example 89758 and then 89759.
        // The counter advances before the age and repeat checks, so rejected messages also use up
        // a value.
        model.id = getLastestId(context);
        // The PushModel constructor starts receive_time at the current time, so this branch runs
        // only when the payload's rt is negative.
        if (model.receive_time < 0) {
            model.receive_time = Calendar.getInstance().getTimeInMillis();
        }

        // Messages more than three hours old, with receive_time read as seconds, are dropped
        // without a notification.
        if (!model.isOverdue3Hour()) {

            if (mPushModelList == null) {
                load(context);
            }

            if (!isRepeated(model)) {

                // Example: with 5 cached entries the loop runs for i = 0 and 1, cancelling the two
                // oldest notifications. With 3 or fewer, the bound is zero or negative and nothing
                // is cancelled. Cancelled entries stay in the list.
                final int cacheSize = mPushModelList.size();

                /**
                 * 只保留最新的3个通知，其余都删除
                 */
                for (int i = 0; i < cacheSize - MAX_DISPLAY_NOTIFICATION_COUNT; i++) {
                    PushModel oldModel = mPushModelList.get(i);
                    PushNotificationHelper.cancel(context, oldModel);
                }

                // Saving right after adding persists the new message. Through save's filter, it
                // also drops entries older than 24 hours from storage.
                mPushModelList.add(model);
                save(context);

                PushNotificationHelper.notify(context, model); // 显示notification
                timingToCancel(context, model); // 闹钟取消消息

                // 发送新消息广播
                context.sendBroadcast(new Intent("com.baidu.zuowen.receive.newmsg"));

            }

        }

    }

    /**
     * If the top task's top activity belongs to another package, MainActivity is first started in
     * a cleared new task. model.uri is then dispatched through URICenterManager in either case. A
     * null model does nothing.
     */
    public void handle(Context context, PushModel model) {

        if (null != model) {

            ActivityManager am = (ActivityManager) ZuowenApplication.instance().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.RunningTaskInfo cinfo = am.getRunningTasks(1).get(0);
            ComponentName comp = cinfo.topActivity;
            String packageName = comp.getPackageName();
            if (packageName != null && !packageName.equals(ZuowenApplication.instance().getPackageName())) {
                Intent intent = new Intent(ZuowenApplication.instance(), MainActivity.class);
                // NEW_TASK is required to start an activity from the application context.
                // CLEAR_TASK empties that task so MainActivity becomes its root.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ZuowenApplication.instance().startActivity(intent);
            }

            URICenterManager.instance().jumpToDestination(model.uri);

        }

    }

    /**
     * True for hours 8 through 22 of the local day, that is from 08:00 up to 22:59.
     */
    private boolean isAvailableTime() {
        final int currenHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return (8 <= currenHour && 23 > currenHour);
    }

    /**
     * 是否为重复推送
     */
    private boolean isRepeated(PushModel msg) {
        // Only cached entries from the last 24 hours count. A message is a repeat when its
        // non-empty title equals a cached title, or its id equals a cached id. An empty title
        // never matches by title.
        int count = mPushModelList.size();
        PushModel cacheMsg;

        for (int i = 0; i < count; i++) {
            cacheMsg = mPushModelList.get(i);
            if (cacheMsg.isOverdue24Hour()) { // 24 小时之前，过滤掉
                continue;
            }
            if ((!TextUtils.isEmpty(msg.title) && msg.title.equals(cacheMsg.title)) || msg.id == cacheMsg.id) {
                return true;
            }
        }
        return false;
    }

    /**
     * 定时取消推送消息
     */
    private void timingToCancel(Context context, PushModel msg) {
        // Each alarm gets a new request code. Android ignores extras when matching PendingIntents,
        // so reusing a code would merge this alarm with an earlier one that differs only in the id
        // extra.
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(CANCEL_ACTION);
        intent.putExtra(PUSH_EXTRA_ID, msg.id);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, getLastestRequestCode(context), intent,
                PendingIntent.FLAG_ONE_SHOT);
        // ELAPSED_REALTIME counts from boot and does not wake the device. The broadcast goes out
        // 86,400,000 ms from now, or at the first wake after that.
        alarm.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + PushConstants.TIME_DAY, pendingIntent);

    }

    /**
     * Replaces the cache with the stored list, minus entries older than 24 hours; the default "[]"
     * gives an empty list. The list is created before parsing, so after a JSONException it holds
     * the entries read so far and is not null.
     */
    public void load(Context context) {
        final String rawJsonStr = AppPreferenceHelper.getInstance(context).getString("push_message", "[]");
        try {
            mPushModelList = new ArrayList<PushModel>();
            PushModel model;
            JSONArray array = new JSONArray(rawJsonStr);

            if (null != array) {
                final int size = array.length();
                for (int i = 0; i < size; i++) {
                    model = PushJSONParser.parse(array.getJSONObject(i));
                    if (!model.isOverdue24Hour()) {
                        mPushModelList.add(model);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes only entries under 24 hours old but leaves mPushModelList itself unpruned.
     * mPushModelList must already be loaded.
     */
    public void save(Context context) {
        PushModel model;
        JSONArray array = new JSONArray();

        final int max = mPushModelList.size();
        for (int i = 0; i < max; i++) {
            model = mPushModelList.get(i);
            if (!model.isOverdue24Hour()) {
                array.put(PushJSONParser.toJSSONObject(model));
            }
        }

        AppPreferenceHelper.getInstance(context).putString("push_message", array.toString());
    }

    /**
     * Increments and stores a counter seeded with INIT_NOTIFICATION_ID, so the first call returns
     * 89758.
     */
    public int getLastestId(Context context) {
        int lastestId = AppPreferenceHelper.getInstance(context).getInt("push_id", INIT_NOTIFICATION_ID);
        lastestId += 1;
        AppPreferenceHelper.getInstance(context).putInt("push_id", lastestId);
        return lastestId;
    }

    /**
     * Uses the same scheme as getLastestId with its own key, so the first call returns 807281.
     */
    public int getLastestRequestCode(Context context) {
        int requestCode = AppPreferenceHelper.getInstance(context).getInt("push_request_code", INIT_PUSH_REQUEST_CODE);
        requestCode += 1;
        AppPreferenceHelper.getInstance(context).putInt("push_request_code", requestCode);
        return requestCode;
    }

    /**
     * Registers with LoginActivity; the same listener object is passed on every call.
     */
    public void account() {
        if (mLoginListener == null) {
            mLoginListener = new MLoginListener();
        }
        LoginActivity.addListener(mLoginListener);
    }

    private class MLoginListener implements LoginActivity.ILoginListener {

        @Override
        public void onLoginSuccess() {
            // After login, registers the push service with the new bduss and then requests the
            // gold transfer.
            PushManager.this.toRegistPushServer();
            transferGold();
        }

        @Override
        public void onLoginFailed() {
        }

    }

    /**
     * 转移金币
     */
    public void transferGold() {
        UserModel userModel = new UserModel(null);
        userModel.getDataFromServerByType(UserModel.TYPE_TRANSFER_GOLD, new HashMap<>());
    }

    /**
     * 查询是否存在待领取钱包
     */
    public void isReceiveGold() {
        UserModel userModel = new UserModel(null);
        userModel.getDataFromServerByType(UserModel.TYPE_IS_RECEIVE_GOLD, new HashMap<>());
    }

    /**
     * 推送服务 账号体系相关
     */
    public void toBindToServer() {

        String currentBduss = SapiInfoHelper.getInstance().getBduss();

        // 本地保存的bduss
        String savedBduss = AppPreferenceHelper.getInstance(ZuowenApplication.instance().getApplicationContext()).getString("push_bduss", "");
        PushRequestManager requestManager = new PushRequestManager();

        // The current account differs from the saved one. Unbind the saved bduss, which is "" on
        // first use, then bind the current one and store it.
        if (!TextUtils.isEmpty(currentBduss) && !currentBduss.equals(savedBduss)) {
            // 解绑过期账号
            requestManager.request(PushRequestEntity.PushOperation.DUT, "", savedBduss, PushRequestManager.ACTION_SIGOUT);

            // 绑定新账号
            requestManager.request(PushRequestEntity.PushOperation.AUT, "", currentBduss, PushRequestManager.ACTION_SIGIN);

            AppPreferenceHelper.getInstance(ZuowenApplication.instance().getApplicationContext()).putString("push_bduss", currentBduss);

        } else if (currentBduss != null && !TextUtils.isEmpty(currentBduss)) {
            // The account matches the saved one, so it is bound again and stored again.
            requestManager.request(PushRequestEntity.PushOperation.AUT, "", currentBduss, PushRequestManager.ACTION_SIGIN);
            AppPreferenceHelper.getInstance(ZuowenApplication.instance().getApplicationContext()).putString("push_bduss", currentBduss);

        } else {
            // 退出账号解除绑定
            requestManager.request(PushRequestEntity.PushOperation.ADT, "", "", PushRequestManager.ACTION_REG);
        }

    }

    /**
     * 取消注册推送到服务端
     */
    public void toUnRegistPushServer() {
        try {
            // Registering with empty strings is how this class unregisters; any exception is only
            // logged.
            KsPushServiceManager.register("", "");
        } catch (Exception e) {
            MyLogUtil.d("PushManager", e.getMessage());
        }
    }

    /**
     * 注册推送服务，设置账号体系
     */
    public void toRegistPushServer() {
        try {
            // Uses the bduss as it is at call time; any exception is only logged.
            KsPushServiceManager.register(SapiInfoHelper.getInstance().getBduss(), "");
        } catch (Exception e) {
            MyLogUtil.d("PushManager", e.getMessage());
        }
    }

    /**
     * 注册推送服务后开始拉取推送
     */
    public void toPullMessage() {
        try {
            final String bduss = SapiInfoHelper.getInstance().getBduss();
            final boolean useCellular = true;
            KsPushServiceManager.pull(true, bduss, useCellular);
        } catch (Exception e) {
            MyLogUtil.d("PushManager", e.getMessage());
        }
    }

    /**
     * Loads the cache if needed, then scans it in order. Returns null when no entry has the id,
     * which includes entries that load dropped for being over 24 hours old.
     */
    public PushModel getModelById(Context context, int id) {
        if (mPushModelList == null) {
            load(context);
        }
        final int max = mPushModelList.size();
        PushModel model;

        for (int i = 0; i < max; i++) {
            model = mPushModelList.get(i);
            if (model.id == id) {
                return model;
            }
        }

        return null;
    }

}
