/*
 * Tests the launch path: a second start goes straight to the main screen, a first boot goes
 * through profile completion and then the guide with its gold page, and a device without gold gets
 * a shorter guide. Me seeds the server's store for each test and is closed after it, while the
 * server settings are set up once per class before the app reads them. The launch helper builds
 * the welcome activity, lets its timers run, waits for it to finish and returns the intent it
 * started, which each test checks or builds into the next screen. stageIndex finds a stage's
 * position in the loaded base data so the grade picker can be driven by index.
 */
package com.baidu.zuowen.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.zuowen.R;
import com.baidu.zuowen.StartApp;
import com.baidu.zuowen.common.basedata.CommonBaseDataManager;
import com.baidu.zuowen.common.basedata.data.Stage;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;
import com.baidu.zuowen.ui.main.MainActivity;
import com.baidu.zuowen.ui.user.Me;
import com.baidu.zuowen.utils.MTJUtil;
import com.baidu.zuowen.widget.MainViewPager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * One per test instance; done() after each test undoes what add seeded.
     */
    private final Me me = new Me();
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void servers() {
        Me.servers(); // before the app reads the server settings
    }

    @After
    public void done() {
        me.done();
    }

    /** Starts the launcher activity and returns the screen it goes on to. */
    private Intent launch() throws Exception {
        final Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Advances the fake clock by 500 ms and runs every task due by then, so the welcome
        // screen's delayed move can fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The welcome screen may finish only after background work, so the test polls instead of
        // checking once.
        Me.until(() -> welcome.isFinishing());
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void aSecondStartOpensTheMainScreen() throws Exception {
        // With first_boot_ false the welcome screen skips the profile and the guide.
        AppPreferenceHelper.getInstance(app).putBoolean("first_boot_", false);
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void firstBootCompletesTheProfileThenTheGuideGivesTheGold() throws Exception {
        me.add("device", "{'id':'" + MTJUtil.getCuid() + "','gold':20}");
        me.add("location", "{'id':'9901','location_id':9901,'prov_name':'秋省','city_list':[{'city_name':'秋城','location_id':9902,'lat':1.5,'lng':2.5}]}");
        me.add("stage", "{'id':'97','name':'初中','grade':[{'id':98,'name':'初一'}]}");
        // The last known network location matches the seeded city's lat and lng (1.5, 2.5), which
        // is how the profile screen comes to show that city's name.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(1.5);
        here.setLongitude(2.5);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        Intent next = launch();
        assertEquals(CompleteInfoActivity.class.getName(), next.getComponent().getClassName());
        final CompleteInfoActivity info = Robolectric.buildActivity(CompleteInfoActivity.class, next).setup().get();
        final TextView location = (TextView) info.findViewById(R.id.textview_completeinfo_location);
        Me.until(() -> "秋城".equals(location.getText().toString()));

        // With no grade chosen, next only shows a prompt and starts nothing.
        info.findViewById(R.id.btn_completeinfo_next).performClick();
        assertEquals("请选择你的年级", Me.toast());
        assertNull(shadowOf(info).getNextStartedActivity());

        // the grade through the app's own picker: 初中 → 初一
        Me.until(() -> stageIndex("97") >= 0); // the base data the splash asked for
        Me.until(() -> AppPreferenceHelper.getInstance(app).getBoolean("is_request_gold", false)); // and the gift
        assertNull(shadowOf(app).getNextStartedActivity()); // the splash opened the profile once
        // Passes the position of stage 97 in the base data, and the picker's choice must come out
        // as grade 初一, the only grade seeded for that stage.
        StartApp.pickGrade(info, stageIndex("97"));
        assertEquals("初一", ((TextView) info.findViewById(R.id.textview_completeinfo_grade)).getText().toString());

        info.findViewById(R.id.btn_completeinfo_next).performClick();
        Intent guideIntent = shadowOf(info).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        AppPreferenceHelper preference = AppPreferenceHelper.getInstance(app);
        // The stored city is the city's location_id 9902 from city_list, not the province's 9901,
        // and the grade is its id 98.
        assertEquals("9902", preference.getString("USER_CITY", ""));
        assertEquals("98", preference.getString("USER_GRADE", ""));

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        MainViewPager pages = (MainViewPager) guide.findViewById(R.id.guide_viewPager);
        // A device with gold gets three guide pages.
        assertEquals(3, pages.getAdapter().getCount());
        // Jumping without smooth scroll changes the page at once; idling then runs the page-change
        // callbacks that update the dots.
        pages.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup dots = (ViewGroup) guide.findViewById(R.id.indicator); // the current dot shows on the page
        ImageView current = (ImageView) dots.getChildAt(2);
        // Samples pixel (5, 5) of the current dot's bitmap against the indicator parent's
        // background colour; the casts assume a ColorDrawable background and a BitmapDrawable dot.
        assertNotEquals(((ColorDrawable) ((View) dots.getParent()).getBackground()).getColor(),
                ((BitmapDrawable) current.getDrawable()).getBitmap().getPixel(5, 5));
        // Stays null if no page has a visible start button, and the text check below then throws.
        Button start = null;
        for (int i = 0; i < pages.getChildCount(); i++) { // the last page's button is the shown one
            Button button = (Button) pages.getChildAt(i).findViewById(R.id.btn_guid_view);
            // A later visible button replaces an earlier one, so the last visible one in child
            // order is kept.
            start = button.getVisibility() == View.VISIBLE ? button : start;
        }
        assertEquals("领取金币并开始", start.getText().toString());
        start.performClick();
        // The amount in the toast is the 20 gold seeded on this device's record.
        assertEquals("恭喜你，成功领取20个金币", Me.toast());
        assertFalse(preference.getBoolean("first_boot_", true));
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Compares as strings by prefixing an empty string to the id, so the string "97" matches a
     * stored id of 97.
     */
    private static int stageIndex(String id) {
        List<Stage> stages = CommonBaseDataManager.instance().getCommonData().getData().getStage();
        for (int i = 0; i < stages.size(); i++) {
            if (id.equals("" + stages.get(i).getId())) {
                return i;
            }
        }
        // Returns -1 while the base data lacks the stage, which is the value the poll in the
        // first-boot test waits to see change.
        return -1;
    }

    @Test
    public void aDeviceWithoutGoldSeesTheGuideWithoutTheGoldPage() {
        // The same extras the first-boot path would pass; with no gold and an amount of 0 the
        // guide builds two pages and hides the third dot.
        Intent intent = new Intent(app, GuideActivity.class).putExtra("isDeviceGold", false).putExtra("amount", 0);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        assertEquals(2, ((MainViewPager) guide.findViewById(R.id.guide_viewPager)).getAdapter().getCount());
        ViewGroup dots = (ViewGroup) guide.findViewById(R.id.indicator);
        assertEquals(View.GONE, dots.getChildAt(2).getVisibility());
        // Leaving the guide this way still clears the first-boot flag and closes the guide.
        guide.findViewById(R.id.stroll).performClick();
        assertFalse(AppPreferenceHelper.getInstance(app).getBoolean("first_boot_", true));
        assertTrue(guide.isFinishing());
    }
}
