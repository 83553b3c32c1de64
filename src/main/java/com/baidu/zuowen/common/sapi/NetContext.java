/*
 * Holds an Android Context for network requests and rejects a null context when constructed.
 */
package com.baidu.zuowen.common.sapi;

import android.content.Context;

/**
 * 提供网络请求相关的上下文。
 *
 */
public class NetContext {
    /**
     * 网络请求的上下文
     */
    protected Context mContext = null;

    /**
     * 构造函数。从给定的上下文中获取用于进行网络请求的上下文。
     * <p>
     * 
     * @param context 传入用于获取网络上下文的上下文
     * @throws IllegalArgumentException
     */
    public NetContext(Context context) throws IllegalArgumentException {
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }
        mContext = context;
    }

    /**
     * Returns the context exactly as it was passed to the constructor; no other context is derived
     * from it here.
     */
    public Context getContext() {
        return mContext;
    }


}
