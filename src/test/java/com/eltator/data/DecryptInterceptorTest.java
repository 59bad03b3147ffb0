/*
 * Robolectric tests of the encrypting HTTP manager's request and reply handling, run against a
 * local server that records each request body and answers a fixed string. A wrapped reply is a
 * 16-character key, the 32-character MD5 of the plain JSON, then the AES text. The tests check
 * that such a reply is unwrapped, that plain or non-JSON replies pass through as sent, and that
 * each request body is wrapped under a fresh key in the same layout.
 */
package com.eltator.data;

import static org.junit.Assert.*;

import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.okhttp3.EltatorCallBack;
import com.eltator.gamesdk.okhttp3.OkHttpEncryptManger;
import com.eltator.gamesdk.okhttp3.OkHttpManger;
import com.mrljdx.security.SecurityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DecryptInterceptorTest {

    /**
     * A thread-safe list, because the server handler adds to it on its own thread while the test
     * reads it.
     */
    private final List<String> sent = new CopyOnWriteArrayList<>();

    private String post(String answer) throws Exception {
        // Each post uses a fresh server, so one post's answer never reaches another.
        StandInServer server = StandInServer.start();
        server.handle("/raw", exchange -> {
            sent.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            StandInServer.answer(exchange, 200, answer);
        });
        BlockingQueue<String> got = new ArrayBlockingQueue<>(1);
        // Only two of the four hooks feed the queue, so a result delivered any other way shows up
        // as null after the timeout.
        OkHttpEncryptManger.getInstance().postAsynBackString(server.baseUrl() + "raw", OkHttpManger.PostMethod, "request_id=r1", new EltatorCallBack() {
            @Override
            public void onFail(Exception e) {
            }

            @Override
            public void onFail(Exception e, int code) {
            }

            @Override
            public void onFailShowOnUi(Exception e, int code) {
                got.add("failed " + code);
            }

            @Override
            public void onResponse(String jsonStr) {
                got.add(jsonStr);
            }
        });
        try {
            // poll returns null after 15 seconds with no result, which fails the equality asserts
            // instead of hanging.
            return got.poll(15, TimeUnit.SECONDS);
        } finally {
            server.stop();
        }
    }

    @Test
    public void answerIsDecryptedOrElseHandedOnAsItCame() throws Exception {
        String json = "{\"errorCode\":0,\"request_id\":\"r1\"}";
        String key = "0123456789abcdef";
        // With the 16-character key, the reply is the key, the 32-character MD5 of json, then
        // mode-0 AES of json under the key; json itself must come back.
        assertEquals(json, post(key + MD5.getMD5String(json) + SecurityUtils.nativeAes(json, key, 0)));

        // plain answers, shorter and longer than the key and md5 in front
        assertEquals("{\"errorCode\":7}", post("{\"errorCode\":7}"));
        String longPlain = "{\"errorCode\":7,\"errorMessage\":\"a plain answer longer than 48 characters\"}";
        assertEquals(longPlain, post(longPlain));

        // wrapped text that is no JSON stays wrapped
        String notJson = key + MD5.getMD5String("text") + SecurityUtils.nativeAes("text", key, 0);
        // Same layout, but the inner text is not JSON, so the whole wrapped string comes back
        // unchanged.
        assertEquals(notJson, post(notJson));
    }

    /** The same form goes out under a new key each time, each body opening with the key it was wrapped with. */
    @Test
    public void eachRequestIsWrappedWithAKeyOfItsOwn() throws Exception {
        post("{}");
        post("{}");
        // The first 48 characters are 16 key characters plus 32 more; comparing what follows shows
        // the two encrypted parts differ.
        assertNotEquals(sent.get(0).substring(48), sent.get(1).substring(48));
        for (String body : sent) {
            // Mode 1, keyed with the body's own leading 16 characters, must recover the same form
            // every time.
            assertEquals("request_id=r1", SecurityUtils.nativeAes(body.substring(48), body.substring(0, 16), 1));
        }
    }
}
