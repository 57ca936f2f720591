package com.example.protocols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.Tools.Tools;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The packet a protocol class builds, and its parser on a success and a failure reply. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolPacketTest {
    private final String[] result = new String[2];

    private ProtocolLogin login() {
        return new ProtocolLogin().setDelegate(new ProtocolLogin.ProtocolProductDelegate() {
            public void getProductLoginSuccess(String userId) { result[0] = userId; }
            public void getProductLoginFailed(String error) { result[1] = error; }
            public void deptSessionException(String error) { }
        });
    }

    private static String frame(String json) {
        return "00000000" + json + "0123456789ABCDEF0123456789ABCDEF";
    }

    @Test
    public void packetCountsGbkBytesAndPadsTheMark() throws Exception {
        String marked = Tools.getMarked("");
        assertEquals(32, marked.length());
        assertEquals("000000000000", marked.trim());
        ProtocolLogin login = login();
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
    public void parseReachesSuccessOrFailure() throws Exception {
        login().parseProtocol(frame(new JSONObject().put("result", "00").put("user_id", "u7").toString()));
        assertEquals("u7", result[0]);
        login().parseProtocol(frame(new JSONObject().put("result", "01").put("errors", "密码错误").toString()));
        assertEquals("密码错误", result[1]);
        login().parseProtocol(null);
        assertEquals("网络请求失败！", result[1]);
    }
}
