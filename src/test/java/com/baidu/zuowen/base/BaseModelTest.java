/*
 * Tests how a model hands server replies to its callback. Replies arrive in the order the requests
 * were made. A model with no callback still completes its request. A favourite request fails both
 * signed out and signed in, with different codes, and an unreachable server also ends in onFail. A
 * success posted from a background thread is dropped if a direct one arrives before it is run.
 * Each test records replies as short strings in a shared list and waits for them by count through
 * Me.until.
 */
package com.baidu.zuowen.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.SignIn;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.ui.detail.model.SubjectInfoModel;
import com.baidu.zuowen.ui.user.Me;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseModelTest {

    /**
     * JUnit creates a fresh instance for each test, so each test starts with an empty list;
     * callbacks append in the order they are delivered.
     */
    private final List<String> replies = new ArrayList<String>();

    @BeforeClass
    public static void servers() {
        Me.servers();
    }

    @Test
    public void eachReplyReachesTheCallbackOfItsTask() throws Exception {
        SubjectInfoModel model = new SubjectInfoModel(new IBaseCallback() {
            @Override
            public void onFail(int taskType, int code, Object obj) {
                replies.add("fail " + taskType + " " + code);
            }

            @Override
            public void onSuccess(int taskType, Object obj) {
                replies.add("ok " + taskType + " " + obj.getClass().getSimpleName());
            }
        });
        HashMap<String, String> fav = new HashMap<String, String>();
        fav.put("type", "9");
        fav.put("id", "no-such-solution");

        // the second request waits until the first is answered
        model.getDataFromServerByType(SubjectInfoModel.TYPE_GET_COINNUM, new HashMap<String, String>());
        // Both calls go out back to back; the expected string has the coin reply (task 4) first
        // and the collect call (task 5) failing with code 2 while signed out.
        model.getDataFromServerByType(SubjectInfoModel.TYPE_COLLECT_SOLUTION, fav);
        await(2);
        assertEquals("[ok 4 CoinNumEntity, fail 5 2]", replies.toString());

        // a model without a callback (PushManager's) still runs its requests
        BaseModel silent = new SubjectInfoModel(null);
        silent.getDataFromServerByType(SubjectInfoModel.TYPE_GET_COINNUM, new HashMap<String, String>());
        // A model without a callback records nothing, so completion is read from hasResult
        // instead.
        Me.until(silent::hasResult);

        SignIn.as("小明");
        // The same request again, now signed in, is expected to fail with code 6 rather than 2.
        model.getDataFromServerByType(SubjectInfoModel.TYPE_COLLECT_SOLUTION, fav);
        await(3);
        // Signing out before the assert ends the session even when the assertion fails, so the
        // next test does not start signed in.
        SignIn.out();
        assertEquals("fail 5 6", replies.get(2));

        String server = System.getProperty(ServerUrlConstant.SERVER_PROPERTY);
        // Binding port 0 and closing the socket at once gives a loopback port with nothing
        // listening, so the request meets a refused connection.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        System.setProperty(ServerUrlConstant.SERVER_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
        try {
            model.getDataFromServerByType(SubjectInfoModel.TYPE_GET_COINNUM, new HashMap<String, String>());
            await(4);
        } finally {
            // Restored in finally, so a timed-out wait cannot leave later tests pointed at the
            // dead port.
            System.setProperty(ServerUrlConstant.SERVER_PROPERTY, server);
        }
        // Only the task number is fixed, since the code for a refused connection is left open; the
        // message prints the whole list on failure.
        assertTrue(replies.toString(), replies.get(3).startsWith("fail 4 "));
    }

    @Test
    public void aCachedResultNeverOverwritesTheServersReply() throws Exception {
        BaseModel model = new SubjectInfoModel(new IBaseCallback() {
            @Override
            public void onFail(int taskType, int code, Object obj) {
            }

            @Override
            public void onSuccess(int taskType, Object obj) {
                replies.add((String) obj);
            }
        });
        // the disk cache is read in the background while the request runs
        Thread cache = new Thread(() -> model.notifySuccess(0, "cached"));
        cache.start();
        cache.join();
        model.notifySuccess(0, "fresh");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[fresh]", replies.toString());

        cache = new Thread(() -> model.notifySuccess(0, "cached again"));
        cache.start();
        cache.join();
        // Idling here delivers the background result before the direct call, so it is kept; the
        // direct notifySuccess shows up in the list without another idle.
        shadowOf(Looper.getMainLooper()).idle();
        model.notifySuccess(0, "fresh again");
        assertEquals("[fresh, cached again, fresh again]", replies.toString());
    }

    private void await(int count) throws Exception {
        // >= rather than == keeps an extra reply from stalling the wait forever.
        Me.until(() -> replies.size() >= count);
    }
}
