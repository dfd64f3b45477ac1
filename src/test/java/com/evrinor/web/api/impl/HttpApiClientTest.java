package com.evrinor.web.api.impl;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.dh.prefs.DiskCache;
import com.evrinor.web.model.ResponseModel.Token;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import standin.backend.BackendServer;

/**
 * A signed request's answer: a string that is no ciphertext reaches the caller as it was sent, even
 * when, read as ciphertext, it passes the padding check.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpApiClientTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, "13800000069");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void plainAddressThatPassesThePaddingCheckIsKept() throws Exception {
        String address = addressThatPassesThePaddingCheck();
        server.addRecord("13800000069", "friendv2", "importfriendurl", "ImportFriendUrl", address);
        assertEquals(address, new FriendApiImpl().getImportFriendUrl().getData());
    }

    /** An address that the signed-in account's key (AES/CBC, as requests are signed) decrypts without a padding error. */
    private String addressThatPassesThePaddingCheck() throws Exception {
        Token token = AppPreferences.getToken(RuntimeEnvironment.getApplication());
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DiskCache.md5(token.getToken()).substring(0, 16).getBytes("UTF-8"), "AES"),
                new IvParameterSpec(DiskCache.md5(token.getUserId()).substring(0, 16).getBytes("UTF-8")));
        String prefix = server.url() + "/files/import?";
        // 43 base-64 characters decode to 32 bytes, two cipher blocks
        int digits = 43 - prefix.replaceAll("[^A-Za-z0-9+/]", "").length();
        for (long i = 0; ; i++) {
            String address = prefix + String.format("%0" + digits + "d", i);
            try {
                cipher.doFinal(Base64.decode(address, Base64.NO_WRAP));
                return address;
            } catch (GeneralSecurityException | IllegalArgumentException e) {
                // not this one
            }
        }
    }
}
