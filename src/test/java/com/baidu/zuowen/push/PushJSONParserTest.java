package com.baidu.zuowen.push;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushJSONParserTest {

    @Test
    public void pushMessageKeysReachTheModelAndBack() throws Exception {
        PushModel model = PushJSONParser.parse("{\"t\":\"新范文\",\"u\":\"{\\\"t\\\":7}\",\"i\":42,\"rt\":1700000000,\"sid\":\"s1\"}");
        assertEquals("新范文", model.title);
        assertEquals(42, model.id);
        assertEquals(1700000000L, model.receive_time);
        assertEquals("s1", model.sid);
        PushModel again = PushJSONParser.parse(PushJSONParser.toJSSONObject(model));
        assertEquals(model.uri, again.uri);
        assertNull(PushJSONParser.parse("not json"));
    }
}
