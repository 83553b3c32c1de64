/*
 * Runs the push client against an in-process PushServer. Setup registers a test receiver, starts
 * the service through a host and waits for the device registration result. The tests then push
 * messages from the server and check delivery, acknowledgement, and reconnection after the server
 * drops the connection.
 */
package com.baidu.kspush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.baidu.kspush.common.AppUtil;
import com.baidu.kspush.common.Constants;
import com.baidu.kspush.server.PushServer;
import com.baidu.kspush.server.PushServiceHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KsPushServiceTest {

    /**
     * Thread-safe lists keep each message and each register error code in arrival order, for the
     * polling checks to read.
     */
    static class TestReceiver extends KsPushBaseReceiver {
        final List<String> messages = new CopyOnWriteArrayList<String>();
        final List<Integer> registers = new CopyOnWriteArrayList<Integer>();

        @Override
        public void onMessage(Context context, String msg) {
            messages.add(msg);
        }

        @Override
        public void onDeviceRegister(Context context, int errorCode, String errStr) {
            registers.add(errorCode);
        }

        /**
         * The server must later show this fixed token as the device's registration.
         */
        @Override
        public String getBduss() {
            return "BDUSS-7-6c69";
        }
    }

    private PushServer server;
    private Application app;
    private PushServiceHost host;
    private final TestReceiver receiver = new TestReceiver();

    @Before
    public void connect() throws Exception {
        server = PushServer.shared();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearRegisteredReceivers(); // the app's receiver of the manifest: this test plays the app with its own
        // This id is the same one the tests later push to and look up registrations under.
        KsPushServiceManager.create(app, "nznd", "1", "1.0");
        app.registerReceiver(receiver, new IntentFilter(Constants.ACTION_MESSAGE_RECEIVE));
        host = new PushServiceHost(app);
        KsPushServiceManager.startWork();
        host.deliverStarts();
        // Setup returns only once a register result has arrived, so every test starts registered.
        waitFor(() -> !receiver.registers.isEmpty());
    }

    @Test
    public void aPushReachesTheReceiverOnceTheServiceHasRegistered() throws Exception {
        String cuid = AppUtil.getCuid();
        // The first register result must be 0, and the server must hold the receiver's token for
        // this device.
        assertEquals(0, (int) receiver.registers.get(0));
        assertEquals("BDUSS-7-6c69", server.registration(cuid, "nznd"));

        // push returns an id that the acknowledgement check looks up.
        long id = server.push("nznd", "{\"title\":\"新范文\"}");
        waitFor(() -> !receiver.messages.isEmpty());
        assertEquals("{\"title\":\"新范文\"}", receiver.messages.get(0));
        // Delivery must be followed by an acknowledgement that the server records under this cuid
        // and id.
        waitFor(() -> server.acked(cuid, id));
    }

    @Test
    public void theServiceReconnectsAfterTheServerCloses() throws Exception {
        // The connection is captured before the close so that its state can be watched.
        KsWebSocketConnection connection = host.service().connection;
        int handshakes = server.handshakes();
        server.closeConnections();
        waitFor(() -> !connection.isConnected());
        // Pushed while the client is offline, so it can only arrive after reconnection.
        long id = server.push("nznd", "断开时推送的消息");

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK)); // 每分钟的检测
        // Passes only when there is a new handshake and the queued message has been delivered.
        waitFor(() -> server.handshakes() > handshakes && receiver.messages.contains("断开时推送的消息"));
        assertTrue(server.acked(AppUtil.getCuid(), id));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        // Checks the deadline before each idle, so a stuck condition fails with "timed out"
        // instead of looping forever.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
