package com.example.protocols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.Tools.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The packet a protocol class builds: its length prefix counts GBK bytes. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolPacketTest {

    @Test
    public void packetCountsGbkBytesAndPadsTheMark() throws Exception {
        String marked = Tools.getMarked("");
        assertEquals(32, marked.length());
        assertEquals("000000000000", marked.trim());
        ProtocolLogin login = new ProtocolLogin();
        String json = "{\"user_name\":\"张三\"}";
        login.setMarked(marked);
        login.setJsonToStr(json);
        login.setMAC("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
        String packet = login.packageProtocol();
        String body = "1" + marked + "1" + json + "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
        assertEquals(String.format("%08d", body.getBytes("GBK").length) + body, packet);
        assertTrue(body.getBytes("GBK").length < body.getBytes("UTF-8").length);
    }
}
