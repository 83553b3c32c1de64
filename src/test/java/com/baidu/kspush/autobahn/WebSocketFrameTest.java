/*
 * Round-trips frames through the library's writer and reader over byte arrays. It also feeds the
 * reader hand-built bytes to check that fragments are joined and that a frame it does not accept
 * is rejected.
 */
package com.baidu.kspush.autobahn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class WebSocketFrameTest {

    /**
     * With UTF-8 checking off and raw text on, text arrives as RawTextMessage bytes, which the
     * casts below rely on.
     */
    private static WebSocketReader reader(byte[] bytes) {
        WebSocketOptions options = new WebSocketOptions();
        options.setValidateIncomingUtf8(false);
        options.setReceiveTextMessagesRaw(true);
        return new WebSocketReader(null, new ByteArrayInputStream(bytes), options);
    }

    @Test
    public void framesWrittenByTheClientReadBackWithEveryLengthForm() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        WebSocketWriter writer = new WebSocketWriter(null, out);
        // 125 is the largest length the base field holds, 126 the smallest that needs the 16-bit
        // extension, and 65536 the smallest that needs 64 bits.
        int[] lengths = {125, 126, 65536}; // 7-bit, 16-bit and 64-bit length
        for (int length : lengths) {
            byte[] payload = new byte[length];
            // The last byte is marked with the length cast to byte, for example 126, so a shifted
            // or truncated payload shows up.
            payload[length - 1] = (byte) length;
            writer.write(new WebSocketMessage.RawTextMessage(payload));
        }
        // The close frame checks that a code and a non-ASCII reason survive the round trip.
        writer.write(new WebSocketMessage.Close(1000, "再见"));

        WebSocketReader reader = reader(out.toByteArray());
        for (int length : lengths) {
            byte[] payload = ((WebSocketMessage.RawTextMessage) reader.readMessage()).mPayload;
            assertEquals(length, payload.length);
            assertEquals((byte) length, payload[length - 1]);
        }
        WebSocketMessage.Close close = (WebSocketMessage.Close) reader.readMessage();
        assertEquals(1000, close.mCode);
        assertEquals("再见", close.mReason);
    }

    @Test
    public void aFragmentedMessageIsJoinedAndAnUnknownOpcodeIsAViolation() throws Exception {
        WebSocketReader reader = reader(new byte[] {0x01, 0x02, 'a', 'b', (byte) 0x80, 0x01, 'c', (byte) 0x83, 0x00});
        // The first frame alone completes no message, so the reader returns null for it.
        assertEquals(null, reader.readMessage());
        // The next read joins the earlier fragment with the following frame into one payload.
        assertArrayEquals("abc".getBytes(), ((WebSocketMessage.RawTextMessage) reader.readMessage()).mPayload);
        try {
            // The remaining bytes must make the reader throw WebSocketException.
            reader.readMessage();
            fail("opcode 3 accepted");
        } catch (WebSocketException expected) {
        }
    }
}
