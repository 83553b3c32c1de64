/*
 * Base Application that keeps a static instance: onCreate stores it, then calls the subclass's
 * init. The static helpers for strings, assets and the inflater read that instance, so they need
 * onCreate to have run.
 */
package com.baidu.zuowen.base;

import android.content.res.AssetManager;
import android.view.LayoutInflater;

import com.baidu.frontia.FrontiaApplication;

public abstract class MyBaseApplication extends FrontiaApplication {

    private static MyBaseApplication mInstance = null;


    @Override
    public void onCreate() {
        super.onCreate();
        // Only the first instance created is kept.
        if (mInstance == null) {
            mInstance = this;
        }
        //初始化子类实现
        init();
    }

    public static MyBaseApplication getInstance() {
        return mInstance;
    }

    public static String getStringById(final int resId) {
        return mInstance.getString(resId);
    }

    public static AssetManager getAssetManager() {
        return mInstance.getAssets();
    }

    public abstract void init();

    public static LayoutInflater getLayoutInflater(){
        return LayoutInflater.from(mInstance);
    }
}
