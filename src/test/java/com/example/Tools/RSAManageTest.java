package com.example.Tools;

import static org.junit.Assert.assertEquals;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RSAManageTest {
    @Test
    public void publicEncodeIsReadByThePrivateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        RSAManage rsa = RSAManage.getInstance();
        assertEquals(true, rsa.setPublicKeyString(RSAManage.toHex(pair.getPublic().getEncoded())));
        String secret = Tools.Md5("123456") + "0123456789ABCDEF";
        String hex = rsa.publicEncode(secret);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertEquals(secret, new String(cipher.doFinal(RSAManage.toBytes(hex))));
        assertEquals(false, rsa.setPublicKeyString("00FF"));
    }
}
