/*
 * Checks the sign and body that PostFormV2Builder puts on the request it builds. The sign uses
 * TwBaseInfo.gAppKey, which must therefore be set before build.
 */
package com.eltator.gamesdk.net.http;

import static org.junit.Assert.*;

import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.status.TwBaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.IdentityHashMap;

@RunWith(RobolectricTestRunner.class)
public class PostFormV2BuilderTest {

    @Test
    public void signSortsKeysSkipsEmptyValuesAndBodyIsUrlEncoded() {
        TwBaseInfo.gAppKey = "key";
        TwHttpRequest request = new PostFormV2Builder(new IdentityHashMap<String, String>())
                .url("http://127.0.0.1/")
                .addParams("b", "x y&z")
                .addParams("c", "")
                .addParams("a", "中")
                .build()
                .getTwHttpRequest();

        // sorted, the empty "c" left out, raw values, then the app key
        assertEquals(MD5.getMD5String("a=中&b=x y&zkey"), request.params.get("sign"));
        // Wrapping the body in & lets each contains check match a whole key=value pair wherever it
        // sits. Values are form-encoded: the space becomes +, & becomes %26 and 中 its UTF-8 bytes
        // %E4%B8%AD, while the empty c is still sent.
        String body = "&" + request.mParameters + "&";
        assertTrue(body, body.contains("&b=x+y%26z&"));
        assertTrue(body, body.contains("&a=%E4%B8%AD&"));
        assertTrue(body, body.contains("&c=&"));
        assertTrue(body, body.contains("&sign=" + request.params.get("sign") + "&"));
    }

    @Test
    public void signOfOnlyEmptyValuesIsTheKeyAlone() {
        TwBaseInfo.gAppKey = "key";
        TwHttpRequest request = new PostFormV2Builder(new IdentityHashMap<String, String>())
                .addParams("c", "")
                .build()
                .getTwHttpRequest();

        // With every value empty nothing is joined, so the signed text is the app key alone;
        // building needs no url.
        assertEquals(MD5.getMD5String("key"), request.params.get("sign"));
    }
}
