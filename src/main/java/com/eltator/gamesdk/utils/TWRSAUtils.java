package com.eltator.gamesdk.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption to the SDK backend's key (RSA/ECB/PKCS1Padding, 1024 bits): the UTF-8 text is
 * cut into 117-byte blocks, each is encrypted, and the joined blocks are sent as Base64 with no
 * line breaks, so only the backend can read the device data.
 */
public class TWRSAUtils {
    private static final String DEFAULT_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC1KdhFtgjEmVidEXIQySUo8zsdKKEFaGFTHQ6IassrqvfGBCAG+zBKEX4lIydUx4D4K14/alVyr1cdorQwfJRkN1qy1y+9B+qm8X3ujhapzzD7vDV3Hu1IZ6OuBfDPpl3KoXMobl7FRWlHgOP6Z31/xRbVXuGKygxTPTIcUPqN+wIDAQAB";
    /**
     * PKCS#1 v1.5 padding takes 11 bytes, so a 1024-bit (128-byte) key holds at most 128 - 11 =
     * 117 input bytes per block.
     */
    private static final int BLOCK = 117;

    /**
     * The key is parsed and the cipher is built on every call. A key or provider error is thrown
     * to the caller.
     */
    public static String encryptWithDefault(String text) throws Exception {
        byte[] keyBytes = Base64.decode(DEFAULT_PUBLIC_KEY, Base64.NO_WRAP);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each block encrypts to 128 bytes, so 300 bytes of text (117 + 117 + 66) give 384 bytes
        // before Base64. Empty text gives no block and an empty string. A cut can fall inside a
        // multi-byte UTF-8 character, so the decrypted blocks must be joined before the text is
        // decoded.
        for (int offset = 0; offset < data.length; offset += BLOCK) {
            out.write(cipher.doFinal(data, offset, Math.min(BLOCK, data.length - offset)));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
