/*
 * Checks that JsonUtils maps the server's JSON field names onto the response beans and back.
 * Login, token, pre-init and order payloads are parsed, and their nested values are read through
 * getters. The login bean is also written out and parsed again. A second test shows that
 * unparseable text, or a missing key, gives null rather than an exception.
 */
package com.eltator.gamesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eltator.gamesdk.net.model.GetTokenResult;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.TWOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    @Test
    public void beansRoundTripWithTheServersNames() {
        String loginJson = "{\"errorCode\":0,\"errorMessage\":\"ok\",\"request_id\":\"r1\",\"sessionid\":\"s1\","
                + "\"data\":{\"uid\":7,\"uname\":\"bob\",\"cancel_reset_login\":1,\"cancel_reset_msg\":\"m\"}}";
        // Snake-case keys such as request_id and cancel_reset_login reach camel-case getters, so
        // the bean fields are bound to the server names.
        LoginInfoBean login = JsonUtils.fromJson(loginJson, LoginInfoBean.class);
        assertEquals("r1", login.getRequestId());
        assertEquals("s1", login.getSessionId());
        assertEquals(1, login.getData().getCancelResetLogin());
        assertEquals("m", login.getData().getCancelResetMsg());
        // Serialising keeps the server names sessionid and cancel_reset_login, not the getter
        // names, so the output parses back into the same data.
        String again = JsonUtils.toJson(login);
        assertTrue(again.contains("\"sessionid\":\"s1\"") && again.contains("\"cancel_reset_login\":1"));
        assertEquals("bob", JsonUtils.fromJson(again, LoginInfoBean.class).getData().getUname());

        // The token's userInfo uses userID and username, unlike uid and uname in the login data.
        GetTokenResult token = JsonUtils.fromJson("{\"errorCode\":0,\"sessionid\":\"s2\",\"data\":{\"userInfo\":"
                + "{\"userID\":7,\"username\":\"bob\",\"token\":\"tk\",\"cancel_reset_login\":1}}}", GetTokenResult.class);
        assertEquals("s2", token.getSessionId());
        assertEquals(7, token.getData().getUserInfo().getUserID());
        assertEquals("tk", token.getData().getUserInfo().getToken());
        assertEquals(1, token.getData().getUserInfo().getCancel_reset_login());

        // The keyword and permissions arrays parse into typed lists whose first elements are read
        // back.
        InitBeforeBean before = JsonUtils.fromJson("{\"data\":{\"userOnceDetail\":{\"winSwitch\":1,\"keyword\":"
                + "[{\"name\":\"用户服务协议\",\"url\":\"u1\"}]},\"permissions\":[{\"dialog\":{\"winSwitch\":1}}]}}", InitBeforeBean.class);
        assertEquals("u1", before.getData().getUserOnceDetail().getKeyword().get(0).getUrl());
        assertEquals(1, before.getData().getPermissions().get(0).getDialog().getWinSwitch());

        TWOrder order = JsonUtils.fromJson("{\"orderId\":\"o1\",\"lySwitch\":1,\"voucher\":[{\"code\":\"v\",\"money\":5.0}],"
                + "\"dialogData\":{\"playero\":\"dialog\",\"data\":{\"msge\":\"limit\",\"button\":{\"user_back\":\"back\"}}}}", TWOrder.class);
        assertEquals("o1", order.getOrderId());
        // A delta of 0 requires the money value to be exactly 5.0.
        assertEquals(5.0, order.getVoucher().get(0).getMoney(), 0);
        assertEquals("back", order.getDialogData().getData().getButton().getUserBack());
    }

    @Test
    public void unreadableTextGivesNull() {
        // Text that is not JSON returns null instead of throwing.
        assertNull(JsonUtils.fromJson("abcdefghijklmnop0123", LoginInfoBean.class));
        // getValue reads a top-level key as text, and gives null when the key is absent or the
        // input is not JSON.
        assertEquals("r9", JsonUtils.getValue("{\"request_id\":\"r9\",\"data\":{}}", "request_id"));
        assertNull(JsonUtils.getValue("{\"data\":{}}", "request_id"));
        assertNull(JsonUtils.getValue("not json", "request_id"));
    }
}
