/*
 * Checks that text encrypted with TWRSAUtils.encryptWithDefault can be recovered with the
 * backend's matching private key. The input is a long JSON string of multi-byte characters, so the
 * ciphertext spans several RSA blocks. The test decodes the Base64 result, decrypts each 128-byte
 * block with PKCS#1 padding and joins the plaintext.
 */
package com.eltator.gamesdk.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class TWRSAUtilsTest {
    /**
     * The backend's private key that matches the SDK's default public key.
     */
    private static final String BACKEND_PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgWXYhBKNDHe3MR7DNBSBU0HfdXKFElpYi4mrROxCIGrTakuknlj68NSTZp6ZKjHngZiV4HVxIekYm3lRXXmAq4gwAV0rCL4ZiQAX95M3fpirj1IMivNMGq3LJmt4Pkhy59A3N+vMflhttnhDqZUuJfY5/ssvD/KTlNa4JvYTFO7LzkS+s60TzVMEZJLoRCQ0lfpzezAkg3/J9thkAg+Frl+dxsFiooljnZSlpZG2VosRSiZsAfDVaj1w2IqJZul24PStQdxGExu4Gk8z+JCP2dox1UQiWNlpElfV69FeDxICJtsQqBS+/04asqfBeQzTaKOFDfxkYXDA+7VO5dwR4bVRwNAN2HiLIaPwHIehHKSOYKABuIEdmIwlzS0ES/JVhg3fWt0u+m+rmp2oI3wqUuAM1mJIyHhgAM4/yika8dZpbsd5/3C5xKFEQBP0IQnBEtGJYNMvNmw+2ZBIaGXlzaKQHMHb171Z/9WquxAr3fmTOijKvLsGofrYAE9ceNMZMkdllwhsm5oe0I0mVqShGxDsjwpNiIJlPBIelpNEAOJg2XlGOk5Y9GHIP9NHca5wc7kXRBD7lnleAIP0s+W401vE5j0dyjQkjMai5V1luISRrW8HpZNXoRCNbrMIxCG/j05c8Fy0vb5o9JuhsBYOEQMPCmkHOE/4cQ4KlQAMOiv9M3x77Vm7yi6cCy5PlpihdcREbQLUSUlZzYD6erGBiq0/kvqun+0GDaiHQXyk1Jrt/ghr2/v05FVxM9Wv7c2U8zD5XxpYwVfG5j9p+t9kMQCg01/sxPbN6Pz3N==";

    @Test
    public void backendReadsTheEnvironmentBack() throws Exception {
        StringBuilder env = new StringBuilder("{\"virtual\":1,\"device\":\"");
        // The prefix is 23 bytes, the forty two-character words with their indexes add 310 UTF-8
        // bytes, and the suffix adds 2, for 335 bytes; at 117 bytes per block, that is 3 blocks,
        // or 384 ciphertext bytes.
        for (int i = 0; i < 40; i++) {
            env.append("设备").append(i);
        }
        String text = env.append("\"}").toString();

        byte[] sealed = Base64.getDecoder().decode(TWRSAUtils.encryptWithDefault(text));

        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(BACKEND_PRIVATE_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each 128-byte block decrypts on its own, so the sealer must encrypt the plaintext in
        // separate chunks; a 128-byte PKCS#1 v1.5 block carries at most 117 plaintext bytes.
        for (int offset = 0; offset < sealed.length; offset += 128) {
            out.write(cipher.doFinal(sealed, offset, 128));
        }
        // The decrypted bytes are joined before UTF-8 decoding, because a block edge can fall
        // inside a multi-byte character.
        assertEquals(text, new String(out.toByteArray(), StandardCharsets.UTF_8));
    }
}
