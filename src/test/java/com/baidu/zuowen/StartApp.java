// The start (README "Start"): the server stand-ins on loopback ports, then the manifest's launcher activity
// through the manifest's Application, the app's own start-up flow to the main screen (playing the user
// where a screen waits for one), the main screen's texts printed and a PNG of it saved.
package com.baidu.zuowen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.kspush.server.PushServer;
import com.baidu.kspush.server.PushServiceHost;
import com.baidu.zuowen.server.ZuowenServer;
import com.baidu.zuowen.ui.guide.CompleteInfoActivity;
import com.baidu.zuowen.ui.guide.GuideActivity;
import com.baidu.zuowen.ui.main.MainActivity;
import com.baidu.zuowen.ui.user.Me;
import com.baidu.zuowen.ui.user.SelectStageActivity;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
/**
 * NATIVE graphics gives real pixels, so the PNG shows the drawn screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Kept to count the push client's handshakes after start-up.
     */
    private static PushServer push;

    @BeforeClass
    public static void servers() throws Exception {
        ZuowenServer server = ZuowenServer.shared();
        // Both files are loaded before the app starts, so the first screens find their data. The
        // paths are relative to the working directory.
        server.load(new FileInputStream("stubs/server/content.json"));
        server.load(new FileInputStream("stubs/server/forum.json"));
        push = PushServer.shared();
        System.out.println("server stand-in: " + server.url() + ", push server stand-in: " + System.getProperty("kspush.server"));
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushServiceHost pushHost = new PushServiceHost(app);
        Location beijing = new Location(LocationManager.NETWORK_PROVIDER); // where the device is
        beijing.setLatitude(39.9);
        beijing.setLongitude(116.4);
        // Set before launch, so CompleteInfoActivity can fill its location field from this fix.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, beijing);

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = show(intent);
        // Each screen is either played as a user would or left to finish on its own. The next
        // screen is whatever it started.
        while (!(screen instanceof MainActivity)) {
            final Activity current = screen;
            if (current instanceof CompleteInfoActivity) {
                final TextView place = (TextView) current.findViewById(R.id.textview_completeinfo_location);
                // The grade is picked only once the location text shows, as a user would see it.
                Me.until(() -> place.length() > 0);
                pickGrade(current, 1); // 初中 → 初一
                current.findViewById(R.id.btn_completeinfo_next).performClick();
            } else if (current instanceof GuideActivity) {
                current.findViewById(R.id.stroll).performClick();
            } else {
                // Other screens move on after a delay. Half a second of looper time is run, then
                // the loop waits for the screen to finish.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Me.until(() -> current.isFinishing());
            }
            screen = show(shadowOf(current).getNextStartedActivity());
        }
        final ListView home = (ListView) screen.findViewById(R.id.listview_main);
        // More than one row means the server's content has reached the home list.
        Me.until(() -> home.getAdapter().getCount() > 1);
        pushHost.deliverStarts();
        // The start broadcasts are delivered only once home is shown. The wait then lasts until
        // the push client has reached the push server.
        Me.until(() -> push.handshakes() > 0);
        // Runs the replies still posted, so the shot shows a settled screen.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("main screen:");
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        // The bitmap matches the laid-out decor view. Zero width or height would throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File("target/start.png");
        // Creates target/ when a fresh checkout lacks it.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());
    }

    private static Activity show(Intent intent) throws Exception {
        System.out.println("screen: " + intent.getComponent().getShortClassName());
        // The activity class comes from the intent's component, and the intent itself is passed so
        // its extras reach the screen.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** The grade through the app's picker: the first grade of the stage at that position. */
    public static void pickGrade(Activity info, int stagePosition) {
        info.findViewById(R.id.layout_completeinfo_grade).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        Activity stage = Robolectric.buildActivity(SelectStageActivity.class, pick.intent).setup().get();
        ExpandableListView stages = (ExpandableListView) stage.findViewById(R.id.expandablelistview_selectstage);
        stages.expandGroup(stagePosition);
        // Expanding only posts the change. Idling lays out the child rows before they are looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt counts visible rows. With the groups above collapsed and the list at the top,
        // rows 0..stagePosition are groups and the stage's first grade follows. Position 1 gives
        // row 2.
        Assert.assertTrue(Me.onScreen(stages.getChildAt(stagePosition + 1))); // the grade row a finger taps
        stages.performItemClick(stages.getChildAt(stagePosition + 1), stagePosition + 1, 0);
        // The picked grade reaches the info screen only through this result.
        shadowOf(info).receiveResult(pick.intent, shadowOf(stage).getResultCode(), shadowOf(stage).getResultIntent());
    }

    /** The texts of the views on screen (the pager's other pages lie beside it, off screen). */
    private static void printTexts(View view) {
        // Hidden views and views with no visible rect are skipped with their whole subtree. This
        // drops the pager's off-screen pages.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty TextViews print nothing and have no children to visit.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
