package com.baidu.zuowen.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPreferenceHelperTest {

    @Test
    public void valuesWrittenThroughOneContextAreReadThroughAnother() {
        Context app = RuntimeEnvironment.getApplication();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        // GuideActivity ends the first run, WelcomeActivity reads it; AlertActivity and the idea lists share a flag
        AppPreferenceHelper.getInstance(screen).putBoolean("first_boot_", false);
        AppPreferenceHelper.getInstance(screen.getApplicationContext()).putBoolean("has_show_coin_exchange", true);
        assertFalse(AppPreferenceHelper.getInstance(app).getBoolean("first_boot_", true));
        assertEquals(true, AppPreferenceHelper.getInstance(app).getBoolean("has_show_coin_exchange", false));

        AppPreferenceHelper.getInstance(app).putInt("composition_init_vertion", 3);
        AppPreferenceHelper.getInstance(app).putLong("bduss_time", 0);
        AppPreferenceHelper.getInstance(app).putString("USER_GRADE", "7");
        assertEquals(3, AppPreferenceHelper.getInstance(screen).getInt("composition_init_vertion", 0));
        assertEquals(0L, AppPreferenceHelper.getInstance(screen).getLong("bduss_time", -1));
        assertEquals("7", AppPreferenceHelper.getInstance(screen).getString("USER_GRADE", ""));

        // WriteIdeaActivity drops its draft once the idea is sent
        AppPreferenceHelper.getInstance(app).putString("token_cache_user_input", "草稿");
        AppPreferenceHelper.getInstance(screen).removeKey("token_cache_user_input");
        assertNull(AppPreferenceHelper.getInstance(app).getString("token_cache_user_input", null));

        // tasks without a cache token write under the empty key
        AppPreferenceHelper.getInstance(app).putString("", "t1");
        assertEquals("t1", AppPreferenceHelper.getInstance(app).getString("", null));
    }
}
