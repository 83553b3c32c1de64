// Stand-in for the outside social share SDK (com.baidu.cloudsdk): records what would be shared and reports success.
package com.baidu.cloudsdk.social.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.cloudsdk.BaiduException;
import com.baidu.cloudsdk.IBaiduListener;
import com.baidu.cloudsdk.social.core.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * No outside platform is reached: each share is recorded (read with getShared()) and the
 * listener hears onComplete(JSONObject) with that record on the main thread; an unknown media
 * type gets onError.
 */
public class SocialShare {
    private static SocialShare instance;
    private static final List<JSONObject> shared = new ArrayList<JSONObject>();

    private SocialShare() {
    }

    public static synchronized SocialShare getInstance(Context context) {
        if (instance == null) {
            instance = new SocialShare();
        }
        return instance;
    }

    public static synchronized void clean() {
        instance = null;
    }

    /**
     * The shares so far, oldest first: mediaType (MediaType.toString()), title, content, linkUrl,
     * imageUri ("" if none), hasImageData, wxMediaObjectType.
     */
    public static List<JSONObject> getShared() {
        synchronized (shared) {
            return new ArrayList<JSONObject>(shared);
        }
    }

    public void share(ShareContent content, String mediaType, final IBaiduListener listener, boolean useDefaultUi) {
        Runnable answer;
        try {
            MediaType.valueOf(mediaType);
            final JSONObject record = new JSONObject()
                    .put("mediaType", mediaType)
                    .put("title", content.title)
                    .put("content", content.content)
                    .put("linkUrl", content.linkUrl)
                    .put("imageUri", content.imageUri == null ? "" : content.imageUri.toString())
                    .put("hasImageData", content.imageData != null)
                    .put("wxMediaObjectType", content.wxMediaObjectType);
            synchronized (shared) {
                shared.add(record);
            }
            answer = new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(record);
                }
            };
        } catch (IllegalArgumentException | JSONException e) {
            final BaiduException error = new BaiduException("cannot share to " + mediaType);
            answer = new Runnable() {
                @Override
                public void run() {
                    listener.onError(error);
                }
            };
        }
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
