/*
 * Shares one static SoundPool that allows 10 concurrent streams on the system stream; load returns
 * a sound id, and play later uses that id.
 */
package com.baidu.zuowen.common.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundPoolUtils {
    private static SoundPool mSoundPool = new SoundPool(10,
            AudioManager.STREAM_SYSTEM, 5);

    public static int load(Context context, int resource) {
        return load(context, resource, 1);
    }

    public static int load(Context context, int resource, int priority) {
        return mSoundPool.load(context, resource, priority);
    }

    public static void play(int musicId) {
        if (mSoundPool != null) {
            // Plays at full volume on both channels, with priority 1, no loop and normal rate.
            mSoundPool.play(musicId, 1, 1, 1, 0, 1);
        }
    }
}
