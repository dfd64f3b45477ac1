/*
 * Exposes string encryption, decryption and SHA-256 and MD5 hashing, all implemented in a native
 * library. The static block loads that library when the class is first initialized, which is
 * before any of these methods can be called.
 */
package com.mobile.auth.gatewayauth.d;

import java.net.URL;
import java.util.Map;

public class NativeCrypto {
     static {
    System.loadLibrary("alicomphonenumberauthsdk-log-release_alijtca_plus");
  }

    /**
     * Public and non-final, so any code can change its value at run time.
     */
    public static boolean enabled = true;

    /**
     * Only encrypt, decrypt, sha256 and md5 are public. The other natives are private, so other
     * Java classes cannot call them.
     */
    private static native byte[] transform(byte[] data);

    private static native byte[] deriveKey(String first, String second);

    private static native byte[] toBytes(String input);

    private static native String getKey();

    private static native String getIv();

    private static native String getSalt();

    private static native String getSecret();

    private static native String encode(byte[] data);

    private static native boolean verify(String input);

    public static native String encrypt(String input);

    public static native String decrypt(String input);

    public static native String sha256(String input);

    public static native String md5(String input);

    private static native String buildQuery(Map<String, String> params, String key);

    private static native String buildSignedQuery(Map<String, String> params, String key, String secret);

    private static native Map<String, String> parse(String input);

    private static native String request(URL url, Map<String, String> params);
}
