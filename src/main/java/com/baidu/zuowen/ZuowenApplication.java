/*
 * Starts the app's SDKs. MyBaseApplication.onCreate calls init, which runs statistics and
 * push-account setup only in the main process. Then, in every process, it creates the push service
 * manager, registers the account share listeners, configures the account manager, the feedback SDK
 * and the bitmap cache, and sets the web view URL filter. The constructor stores the instance for
 * the static accessor.
 */
package com.baidu.zuowen;

import android.content.Intent;
import android.widget.Toast;

import com.baidu.common.nlog.BdStatisticsService;
import com.baidu.commonx.base.BitmapUtils;
import com.baidu.commonx.base.bitmap.BitmapGlobalConfig;
import com.baidu.commonx.hybrid.component.WKHWebViewManager;
import com.baidu.kspush.KsPushServiceManager;
import com.baidu.mobstat.StatService;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiConfiguration;
import com.baidu.sapi2.utils.enums.BindType;
import com.baidu.sapi2.utils.enums.FastLoginFeature;
import com.baidu.sapi2.utils.enums.LoginShareStrategy;
import com.baidu.sapi2.utils.enums.RegistMode;
import com.baidu.sapi2.utils.enums.Switch;
import com.baidu.zuowen.base.MyBaseApplication;
import com.baidu.zuowen.common.CommonSettings;
import com.baidu.zuowen.common.CommonXConstants;
import com.baidu.commonx.reader.utils.DeviceUtils;
import com.baidu.zuowen.common.utils.MarketChannelHelper;
import com.baidu.zuowen.push.PushManager;
import com.baidu.zuowen.utils.CommonUtils;
import com.baidu.zuowen.utils.UfoUtils;
import com.baidu.zuowen.utils.Utils;

public class ZuowenApplication extends MyBaseApplication {
    public static final String ACTION_SILENT_SHARE = "com.baidu.intent.action.SILENT_SHARE";
    private static final String CUSTOM_THEME_URL = "file:///android_asset/sapi_theme/style.css";
    /**
     * Assigned in the constructor, so instance() is non-null as soon as the framework creates the
     * application, before onCreate runs.
     */
    private static ZuowenApplication mApplication;

    public static ZuowenApplication instance() {
        return mApplication;
    }

    public ZuowenApplication() {
        mApplication = this;
    }

    @Override
    public void init() {
        String processName = Utils.getCurrentProcess(this);
        // Android creates a new Application in each process of the app, and the process name
        // equals the package name only in the main process, so other processes skip
        // mainProgcessInit.
        if (getPackageName().equals(processName)) {
            mainProgcessInit();
        }
        // Runs in every process; the version code is turned into a string by concatenating it with
        // an empty string.
        KsPushServiceManager.create(this, "nznd", "" + DeviceUtils.getAppVersionCode(this), DeviceUtils.getAppVersionName(this));
        KsPushServiceManager.setDebugEnable(CommonSettings.DEBUG);
        // 注册SDK统一静默分享回调
        registerShareListeners();
        // Also called again from the receive-share listener, which rebuilds the configuration from
        // scratch.
        initSapiAccountManager();
        // 优帆sdk初始化
        UfoUtils.init(this);
        BitmapUtils.init(this, BitmapGlobalConfig.getInstance(getApplicationContext(), CommonSettings.DEFAULT_CACHE_IMAGE_FOLDER));
        // H5 页面只有来自H5服务器时才能调用本地方法
        WKHWebViewManager.trustedUrlFilter = url -> url != null && CommonUtils.isUrlValid(url);
    }

    /**
     * 进入应用的主进程才初始化
     */
    private void mainProgcessInit() {
        //百度统计
        StatService.setDebugOn(CommonSettings.DEBUG);
        StatService.setAppChannel(MarketChannelHelper.getInstance(this).getChannelID());
        StatService.setLogSenderDelayed(10);
        // Runs only in the main process, unlike the push service creation in init.
        PushManager.getInstance().account();
        if (CommonSettings.DEBUG){
            Toast.makeText(getApplicationContext(),"这是Debug版本！", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * 注册SDK统一静默分享回调
     */
    public void registerShareListeners() {
        // On a silent share it broadcasts ACTION_SILENT_SHARE, then calls
        // unregisterSilentShareListener. Only when a user is logged in does it register with the
        // push server and run the two gold calls.
        SapiAccountManager.registerSilentShareListener(new SapiAccountManager.SilentShareListener() {
            @Override
            public void onSilentShare() {
                // 处理静默分享
                sendBroadcast(new Intent(ACTION_SILENT_SHARE));
                SapiAccountManager.unregisterSilentShareListener();
                if (SapiAccountManager.getInstance().isLogin()) {
                    PushManager.getInstance().toRegistPushServer();
                    PushManager.getInstance().isReceiveGold();
                    PushManager.getInstance().transferGold();
                }
            }
        });
        // Each received share re-runs initSapiAccountManager with a freshly built configuration.
        SapiAccountManager.registerReceiveShareListener(new SapiAccountManager.ReceiveShareListener() {
            @Override
            public void onReceiveShare() {
                initSapiAccountManager();
            }
        });
    }

    private void initSapiAccountManager(){
        SapiConfiguration.Builder builder = new SapiConfiguration.Builder(this);
        // All three SMS login switches are off.
        SapiConfiguration.SmsLoginConfig config = new SapiConfiguration.SmsLoginConfig(Switch.OFF, Switch.OFF, Switch.OFF);
        // The runtime environment follows CommonSettings.DEBUG (QA or online), while the SDK's own
        // debug flag is fixed to false; the skin comes from the bundled CSS asset.
        SapiConfiguration sapiConfiguration = builder.setProductLineInfo("CMJZ", "1", "YOUR_SAPI_APP_SIGN_KEY")
                .fastLoginSupport(FastLoginFeature.TX_QQ_WEBVIEW)
                .setSocialBindType(BindType.IMPLICIT)
                .registMode(RegistMode.FAST)
                .setRuntimeEnvironment(CommonSettings.DEBUG ? CommonXConstants.SAPI_CONFIG_QA : CommonXConstants.SAPI_CONFIG_ONLINE)
                .initialShareStrategy(LoginShareStrategy.CHOICE)
                .smsLoginConfig(config)
                .skin(CUSTOM_THEME_URL)
                .debug(false).build();
        SapiAccountManager.getInstance().init(sapiConfiguration);
    }

    /**
     * Reports exit to BdStatisticsService; nothing in this class calls it, so whoever leaves the
     * app must.
     */
    public void exit() {
        BdStatisticsService.getInstance().onExit();
    }
}
