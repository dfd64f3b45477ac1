/*
 * Turns a string into the lowercase hex text of its MD5 or SHA-1 digest; both public methods pass
 * the algorithm name to one shared helper that hashes the UTF-8 bytes.
 */
package cn.com.beltebex.lib.until;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    /** Lowercase hex MD5 of the UTF-8 bytes. */
    public static String hash(String text) {
        return hex("MD5", text);
    }

    /** Lowercase hex SHA-1 of the UTF-8 bytes. */
    public static String digest(String text) {
        return hex("SHA-1", text);
    }

    private static String hex(String algorithm, String text) {
        try {
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff stops negative bytes from sign-extending, and %02x pads each
                // byte to two digits, so byte 0x0a gives "0a" and the text is twice the digest
                // length.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
