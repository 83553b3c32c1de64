/*
 * Plays short sounds through one static SoundPool shared by all callers, created at class load
 * with up to ten streams on the system stream. IDs returned by load are passed to play and unload,
 * and destroySoundPool releases the pool.
 */
package com.baidu.commonx.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * 
 * 播放音频 不再使用时请调用destroySoundPool方法来释放
 * 
 */
public class SoundPoolUtils {

	private static SoundPool mSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);

	/**
	 * 
	 * @param clickId
	 *            SoundPool的加载的声音
	 * 
	 * @return 加载的声音
	 */
	public static int load(Context ctx, int clickId, int priority) {
		return mSoundPool.load(ctx, clickId, priority);
	}

	public static int load(Context ctx, int clickId) {
		return load(ctx, clickId, 1);
	}

	public static void play(int id) {
		// Plays at full volume on both channels, priority 1, with no loop and at normal rate.
		if (mSoundPool != null)
			mSoundPool.play(id, 1, 1, 1, 0, 1f);
	}

	public static void unload(int id) {
		if (mSoundPool != null)
			mSoundPool.unload(id);
	}

	public static void destroySoundPool() {
		if (mSoundPool != null) {
			mSoundPool.release();
		}
	}
}
