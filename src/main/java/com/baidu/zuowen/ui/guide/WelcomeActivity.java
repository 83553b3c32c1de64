/*
 * Startup screen that, half a second after its view is built, runs one-time and per-launch setup
 * and then moves to either the info-completion screen or the main screen. The activity itself is
 * passed to the gold request model and the base-data manager, and it implements IBaseCallback,
 * whose onSuccess and onFail both end in toNextView. A flag lets only the first such call
 * navigate, and a stored preference stops the gold request from repeating once it has returned
 * data.
 */
package com.baidu.zuowen.ui.guide;

import android.content.Intent;
import android.os.Handler;

import com.baidu.android.procmo.ProcessMonitor;
import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.base.MyBaseFragmentActivity;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.basedata.CommonBaseDataManager;
import com.baidu.zuowen.common.basedata.data.CommonBaseDataEntity;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;
import com.baidu.commonx.reader.utils.StringUtils;
import com.baidu.zuowen.push.PushManager;
import com.baidu.zuowen.ui.main.MainActivity;
import com.baidu.zuowen.ui.user.data.idea.receivegold.ReceiveGold_Entity;
import com.baidu.zuowen.ui.user.model.UserModel;
import com.baidu.zuowen.widget.ToastInfo;

import java.util.HashMap;

public class WelcomeActivity extends MyBaseFragmentActivity implements IBaseCallback {

    private boolean mNextViewStarted = false;

    @Override
    protected void initView() {
        // The 500 ms delay runs the setup after initView returns, on this thread's looper.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // create_shortcut defaults to true, so the shortcut is requested on the first
                // launch only and the flag is then cleared.
                boolean isFirst = AppPreferenceHelper.getInstance(ZuowenApplication.instance()).getBoolean("create_shortcut", true);
                if (isFirst) {
                    createShortcut();
                    AppPreferenceHelper.getInstance(ZuowenApplication.instance()).putBoolean("create_shortcut", false);
                }
                String requestUrl = ServerUrlConstant.UNINSTALL_FEEDBACK;
                // The monitor gets the md5 of the package name and the uninstall feedback address;
                // any throwable from it is ignored so the gold request and data init still run.
                try {
                    ProcessMonitor procmo = new ProcessMonitor(
                            getApplicationContext(), StringUtils.md5(getApplicationContext().getPackageName()),
                            requestUrl, "", 0);

                    procmo.start();
                } catch (Throwable e) {
                }
                requestGoldByDevice();
                CommonBaseDataManager.instance().init(WelcomeActivity.this);
            }
        }, 500);
    }

    private void requestGoldByDevice(){
        // is_request_gold is set to true only when a gold response carries data, so a failed or
        // empty response leads to another request on the next launch.
        boolean isGoldRequestOver = AppPreferenceHelper.getInstance(ZuowenApplication.instance()).getBoolean("is_request_gold", false);
        if (!isGoldRequestOver){
            UserModel userModel = new UserModel(this);
            userModel.getDataFromServerByType(UserModel.TYPE_IS_RECEIVE_GOLD, new HashMap<String, Object>());
        }
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_welcome;
    }

    @Override
    public void onResume() {
        super.onResume();
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void exit() {
        // The none animation is used for both enter and exit, so leaving this screen shows no
        // transition.
        overridePendingTransition(R.anim.none, R.anim.none);
        finish();
    }

    /**
     * 创建桌面捷径
     */
    private void createShortcut() {
        Intent shortcutIntent = new Intent("android.intent.action.MAIN");
        shortcutIntent.addCategory("android.intent.category.LAUNCHER");
        shortcutIntent.setClass(this, WelcomeActivity.class);

        Intent intent = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");

        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
                .fromContext(this,
                        R.drawable.ic_launcher); // 获取快捷键的图标
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name)); // 快捷方式的标题
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);             // 快捷方式的动作
        intent.putExtra("duplicate", false);  // 不允许重复创建
        sendBroadcast(intent);
    }

    public void toShowMsg(String msg) {
        ToastInfo toastInfo = ToastInfo.getInstance(this);

        toastInfo.setView(getLayoutInflater(), R.drawable.prompt_error, msg);
        toastInfo.show(0);
    }

    public void toNextView() {
        // Only the first success or failure callback navigates; later callbacks return here and do
        // nothing.
        if (mNextViewStarted) {
            return;
        }
        mNextViewStarted = true;
        // first_boot_ defaults to true and this class only reads it, so until something else
        // clears it the info-completion screen is shown.
        boolean isFirstBoot = AppPreferenceHelper.getInstance(ZuowenApplication.instance()).getBoolean("first_boot_",true);
        if (isFirstBoot){
            Intent intent = new Intent(this, CompleteInfoActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        exit();
    }

    @Override
    public void onSuccess(int taskType,Object obj) {
        if (obj!=null&&obj instanceof ReceiveGold_Entity){
            ReceiveGold_Entity entity = (ReceiveGold_Entity) obj;
            if (entity.getData() != null) {
                // Marking the request as done before the transfer keeps later launches from asking
                // for gold again.
                AppPreferenceHelper.getInstance(ZuowenApplication.instance()).putBoolean("is_request_gold", true);
                PushManager.getInstance().transferGold();
            }
        } else if (obj!=null&&obj instanceof CommonBaseDataEntity){
        }
        toNextView();
    }

    @Override
    public void onFail(int taskType,int statusCode,Object obj) {
        // Status code 2 logs the account out before navigating; every other code navigates
        // directly.
        switch (statusCode){
            case 2:
                SapiInfoHelper.getInstance().accountLogout(this);
                break;
        }
        toNextView();
    }
}
