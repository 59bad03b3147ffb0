/*
 * Stand-in for the native AES helper (a JNI library the SDK ships for each ABI), which cannot be
 * had here. It does real AES through javax.crypto, for the SDK and for the backend stand-in alike:
 * text is UTF-8, cipher text is standard Base64 on one line; mode 0 encrypts, 1 decrypts; a key is
 * taken as UTF-8 bytes, zero-padded (or cut) to 16, 24 or 32 bytes. A text that cannot be
 * decrypted gives "".
 */
package com.mrljdx.security;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtils {

    /**
     * AES/ECB/PKCS5Padding.
     */
    public static String nativeAes(String text, String key, int mode) {
        return crypt("AES/ECB/PKCS5Padding", text, key, null, mode);
    }

    /**
     * AES/CBC/PKCS5Padding with a 16-byte iv.
     */
    public static String nativeAesStandard(String text, String key, String iv, int mode) {
        return crypt("AES/CBC/PKCS5Padding", text, key, iv, mode);
    }

    private static String crypt(String transformation, String text, String key, String iv, int mode) {
        try {
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            int size = keyBytes.length <= 16 ? 16 : keyBytes.length <= 24 ? 24 : 32;
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(keyBytes, size), "AES");
            Cipher cipher = Cipher.getInstance(transformation);
            int cipherMode = mode == 0 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
            if (iv == null) {
                cipher.init(cipherMode, keySpec);
            } else {
                cipher.init(cipherMode, keySpec, new IvParameterSpec(Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 16)));
            }
            if (mode == 0) {
                return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(cipher.doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
