/*
 * Checks that getSign signs only non-empty values, sorted by key, with the salt appended, and that
 * it also stores the parameter string.
 */
package org.renreria.crash.task;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class XXReportTaskTest {

    @Test
    public void signCoversSortedNonEmptyValuesWithTheSalt() throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("b", "2");
        map.put("a", "1");
        // Both the empty value and the null value are left out of the sign and out of the
        // parameter string.
        map.put("c", "");
        map.put("d", null);

        // The expected sign is the MD5 of "a=1&b=2" followed by the salt, as 32 zero-padded
        // lowercase hex digits.
        String expected = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest("a=1&b=2SIGN_SALT_PLACEHOLDER".getBytes(StandardCharsets.UTF_8))));
        assertEquals(expected, XXReportTask.getSign(map));
        assertEquals("a:1|b:2", map.get("api_params_string"));
        // A map with nothing to sign gives null.
        assertNull(XXReportTask.getSign(new HashMap<String, String>()));
    }
}
