/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns the digest as hex text.
 */
package org.renreria.crash.net.utilss;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * 32 位小写十六进制的 md5
     */
    public static String getMD5String(String s) {
        try {
            byte[] bs = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the BigInteger positive, and %032x pads leading zeros, so a digest
            // whose first byte is 0 still gives 32 characters.
            return String.format("%032x", new BigInteger(1, bs));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
