package com.example.protocols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.Tools.Tools;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The packet a protocol class builds: its length prefix counts GBK bytes; what a bad reply reports. */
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

    @Test
    public void malformedRepliesReachTheFailureCallback() throws Exception {
        // A failure without its errors text, and a reply cut short.
        for (String json : new String[] {"{\"result\":\"01\"}", "{\"result\":"}) {
            String packet = String.format("%08d", json.length()) + json + "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
            for (ProtocolBase p : new ProtocolBase[] {new ProtocolAddr(), new ProtocolReserve(), new ProtocolAgency(),
                    new ProtocolOrders(), new ProtocolShopping(), new ProtocolChangePwd(), new ProtocolLoginInfo(),
                    new ProtocolStars(), new ProtocolStores(), new ProtocolMyCard()})
                assertTrue(p.getClass().getSimpleName() + " " + json, callback(p, packet).endsWith("Failed"));
        }
        // The member and car profile replies: a success without its userId, and a reply cut short.
        for (String json : new String[] {"{\"statusCd\":\"1000\"}", "{\"statusCd\":"})
            for (ProtocolBase p : new ProtocolBase[] {new ProtocolMemberInfo(), new ProtocolMyAutoCarInfo()})
                assertTrue(p.getClass().getSimpleName() + " " + json, callback(p, json).endsWith("Failed"));
    }

    /** Parses the reply with a delegate that records the name of the callback it gets. */
    private static String callback(ProtocolBase protocol, String reply) throws Exception {
        final String[] called = {"no callback"};
        for (Method m : protocol.getClass().getMethods()) {
            if (m.getName().startsWith("setDeleg")) {
                Class<?> type = m.getParameterTypes()[0];
                m.invoke(protocol, Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                        (proxy, method, args) -> called[0] = method.getName()));
            }
        }
        protocol.parseProtocol(reply);
        return called[0];
    }
}
