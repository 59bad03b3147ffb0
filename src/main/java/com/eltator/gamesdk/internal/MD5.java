package com.eltator.gamesdk.internal;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests of UTF-8 text as 32 lowercase hex digits, used for request signs and ids.
 */
public class MD5 {
    public static String getMD5String(String text) {
        try {
            // A null text throws NullPointerException here.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // & 0xff makes the byte unsigned, so -1 prints "ff". %02x pads 0x0a to "0a",
                // keeping the result at 32 digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The digest the native helper gives; the same MD5.
     */
    public static String getNativeMD5String(String text) {
        return getMD5String(text);
    }
}
