/*
 * Checks that a passive stat record is uploaded together with a later active one, and that both
 * are stored with the right fields.
 */
package com.baidu.common.nlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.zuowen.server.Store;
import com.baidu.zuowen.server.ZuowenServer;
import com.baidu.zuowen.ui.user.Me;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NLogTest {

    @Test
    public void anActiveRecordCarriesThePassiveOnesToThisMachine() throws Exception {
        Store store = ZuowenServer.shared().store; // sets the server setting the upload goes to
        // Marks every record except act_id 2001 as passive, so the search event is passive and the
        // appview is the active record.
        NLog.init(RuntimeEnvironment.getApplication(), "onReport=", new NLog.EventListener() {
            @Override
            public void onHandler(Map<String, Object> entity) {
                Map<String, Object> data = (Map<String, Object>) entity.get("data");
                // act_id must arrive as an Integer, which the autoboxed 2104 and 2001 satisfy.
                if (((Integer) data.get("act_id")).intValue() != 2001) {
                    data.put("passiveSend", true);
                }
            }
        });
        // ht maps to null and time maps to t; the asserts expect t to be present and ht to be
        // absent on the stored record.
        NLog.cmd("t.start", "postUrl=", "http://stats.example/ctj/app", "protocolParameter=",
                NLog.buildMap("ht=", null, "time=", "t"), "i", "用户");
        NLog.cmd("t.send", "event", "act_id", 2104, "act", "search");
        // The key is written as act: yet is read back as act.
        NLog.cmd("t.send", "appview", NLog.mergeMap(NLog.buildMap("act_id", 2001), NLog.buildMap("act:", "start")));
        // Two records with this i value cover the passive send and the active send.
        Me.until(() -> store.where("stat", "i", "用户").size() == 2);
        List<JsonObject> records = store.where("stat", "i", "用户");
        assertEquals("search", records.get(0).get("act").getAsString());
        assertTrue(records.get(0).has("t"));
        // Neither the null-mapped ht nor the listener's passiveSend flag may reach the store.
        assertFalse(records.get(0).has("ht") || records.get(0).has("passiveSend"));
        assertEquals("start", records.get(1).get("act").getAsString());
    }
}
