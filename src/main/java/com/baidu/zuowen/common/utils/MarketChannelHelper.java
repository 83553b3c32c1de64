/*
 * Reads a channel identifier from the bundled asset named channel and keeps it in a process-wide
 * singleton. getChannelID returns the cached value once it is non-empty. Otherwise it reads and
 * trims the asset, falling back to an empty string on any failure.
 */
package com.baidu.zuowen.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class MarketChannelHelper {
    private static MarketChannelHelper mInstance;
    
    private Context mContext;
    private String mChannelId = null;

    private static final String FILE_NAME = "channel";
    
    private MarketChannelHelper(Context context) {
        mContext = context;
    }
    
    /**
     * The Context from the first call is kept for the whole process; contexts passed later are
     * ignored.
     */
    public synchronized static MarketChannelHelper getInstance(Context context) {
        if(mInstance == null) {
            mInstance = new MarketChannelHelper(context);
        }
        return mInstance;
    }
    
    public String getChannelID() {
        String result;
        // An empty cached value does not count as loaded, so a missing or blank asset is read
        // again on every call.
        if (!TextUtils.isEmpty(mChannelId)) {
            result = mChannelId;
        } else {
            try {
                mChannelId = getChannelIDFromPackage().trim();
            } catch (Exception e) {
                mChannelId = "";
            }
            result = mChannelId;
        }
        return result;
    }
    
    private String getChannelIDFromPackage() {
        String result = "";
        try {
            InputStream in = mContext.getAssets().open(FILE_NAME);
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            result = EncodingUtils.getString(buffer, "UTF-8");
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
