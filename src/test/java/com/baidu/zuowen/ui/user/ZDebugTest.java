package com.baidu.zuowen.ui.user;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.baidu.kspush.server.PushServiceHost;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ui.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZDebugTest {
    @BeforeClass
    public static void s() { Me.servers(); }

    @Test
    public void t() {
        new PushServiceHost(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        System.out.println("DBG after setup finishing=" + main.isFinishing());
        int[] tabs = {R.id.tab_bottom_home, R.id.tab_bottom_material, R.id.tab_bottom_circle, R.id.tab_bottom_user};
        for (int i = 3; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("DBG tab " + i + " finishing=" + main.isFinishing() + " now=" + System.currentTimeMillis());
        }
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        System.out.println("DBG back finishing=" + main.isFinishing() + " toast=" + Me.toast());
    }
}
