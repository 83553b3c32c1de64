package com.baidu.common.nlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NLogTest {

    @Test
    public void anActiveRecordCarriesThePassiveOnesToThisMachine() throws Exception {
        final BlockingQueue<String> bodies = new ArrayBlockingQueue<String>(4);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ctj/app", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                for (int b = in.read(); b != -1; b = in.read()) {
                    body.write(b);
                }
                bodies.add(URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
        System.setProperty(NLog.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            NLog.init(RuntimeEnvironment.getApplication(), "onReport=", new NLog.EventListener() {
                @Override
                public void onHandler(Map<String, Object> entity) {
                    Map<String, Object> data = (Map<String, Object>) entity.get("data");
                    if (((Integer) data.get("act_id")).intValue() != 2001) {
                        data.put("passiveSend", true);
                    }
                }
            });
            NLog.cmd("t.start", "postUrl=", "http://stats.example/ctj/app", "protocolParameter=",
                    NLog.buildMap("ht=", null, "time=", "t"), "i", "用户");
            NLog.cmd("t.send", "event", "act_id", 2104, "act", "search");
            NLog.cmd("t.send", "appview", NLog.mergeMap(NLog.buildMap("act_id", 2001), NLog.buildMap("act:", "start")));
            String[] lines = bodies.poll(10, TimeUnit.SECONDS).split("\n");
            assertEquals(2, lines.length);
            assertTrue(lines[0], lines[0].contains("act_id=2104&act=search"));
            assertTrue(lines[0], lines[0].contains("i=用户") && lines[0].contains("t="));
            assertFalse(lines[0], lines[0].contains("ht=") || lines[0].contains("passiveSend"));
            assertTrue(lines[1], lines[1].contains("act_id=2001&act=start"));
        } finally {
            System.clearProperty(NLog.SERVER_PROPERTY);
            server.stop(0);
        }
    }
}
