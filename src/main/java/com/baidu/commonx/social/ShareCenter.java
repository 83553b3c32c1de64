/*
 * Dispatches share requests to platform strategies through a single instance that is created
 * lazily. The first construction reads share_config.json from assets and copies its app_key.qq
 * value into the static ShareQQStrategy.APP_KEY. Any failure there is printed and swallowed, so
 * APP_KEY keeps its previous value. share maps the action type to a strategy, wraps it in a
 * ShareExecutor, sets the action and runs it, then returns the strategy. A null argument or an
 * unmapped type returns null and nothing is executed.
 */
package com.baidu.commonx.social;

import android.app.Activity;

import com.baidu.commonx.base.app.BaseApplication;
import com.baidu.commonx.social.action.ShareAction;
import com.baidu.commonx.social.strategy.IShareStrategy;
import com.baidu.commonx.social.strategy.ShareExecutor;
import com.baidu.commonx.social.strategy.ShareQQStrategy;
import com.baidu.commonx.social.strategy.ShareWeixinStrategy;
import com.baidu.commonx.util.FileHelper;

import org.json.JSONObject;

public class ShareCenter {
	private static ShareCenter mInstance = null;

    /**
     * 获取ShareCenter单例
     * 
     * @return ShareCenter
     */
    public static ShareCenter getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops a second
        // thread that also saw null from building another instance.
        if (mInstance == null) {
            synchronized (ShareCenter.class) {
                if (mInstance == null) {
                    mInstance = new ShareCenter();
                }
            }
        }
        return mInstance;
    }
	
    /**
     * Private, so getInstance is the only path that constructs it and the config file is parsed
     * only on that first construction.
     */
    private ShareCenter() {
        // 解析appkey配置文件
        try {
            JSONObject jsonObject = new JSONObject(FileHelper.readAssetsFile(
                    BaseApplication.getInstance(), "share_config.json"));
            JSONObject platforms = jsonObject.getJSONObject("app_key");
            ShareQQStrategy.APP_KEY = platforms.getString("qq");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 分享的主要执行入口方法
     * 
     * @param activity
     * @param action
     */
    public IShareStrategy share(Activity activity, ShareAction action) {
        if (null == activity || null == action) {
            return null;
        }

        // Null here means the action type has no matching case in getShareStrategy.
        IShareStrategy shareStrategy = getShareStrategy(activity, action);
        if (shareStrategy == null) {
            return null;
        }

        ShareExecutor executor = new ShareExecutor(shareStrategy);
        // The action must be set before execute runs.
        executor.setAction(action);
        
        executor.execute();

        return shareStrategy;
    }
    
    
    /**
     * 根据传进来的Action, 找出它对应的Strategy
     */
    private IShareStrategy getShareStrategy(Activity activity, ShareAction action) {
        IShareStrategy shareStrategy = null;
        // Both qq and qzone use ShareQQStrategy, which takes the Activity. Both weixin types use
        // ShareWeixinStrategy, which takes only the application context. Any other type leaves the
        // result null.
        switch (action.pmActionType) {
            case qq:
            case qzone:
                shareStrategy = new ShareQQStrategy(activity);
                break;

            case weixin:
            case weixin_timeline:
                shareStrategy = new ShareWeixinStrategy(activity.getApplicationContext());
                break;
        }
        return shareStrategy;
    }
}
