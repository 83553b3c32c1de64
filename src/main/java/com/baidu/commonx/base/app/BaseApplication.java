/*
 * Keeps the first Application instance created in a static field, so the static helpers can reach
 * strings, assets and a LayoutInflater without a Context; subclasses put their setup in init,
 * which onCreate calls only after the instance is stored.
 */
package com.baidu.commonx.base.app;

import android.app.Application;
import android.content.res.AssetManager;
import android.view.LayoutInflater;

public abstract class BaseApplication extends Application {
    private static BaseApplication mInstance = null;

    @Override
    public void onCreate() {
        super.onCreate();
        if (null == mInstance) {
            mInstance = this;
        }
        init();
    }

    public static BaseApplication getInstance() {
        return mInstance;
    }

    public abstract void init();

    public static String getStringById(int id) {
        return mInstance.getString(id);
    }

    public static AssetManager getAssetManager() {
        return mInstance.getAssets();
    }

    public static LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(mInstance);
    }


}
