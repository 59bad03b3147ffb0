/*
 * Checks the login session held in TwBaseInfo.gSessionObj. A LoginInfoBean parsed from server JSON
 * is stored with setInfoBean, which notifies the listener once, and its fields read back through
 * the getters. A fresh LoginReturnWrap then reads the same values from stored preferences. Setting
 * null clears them, including for instances made afterwards. The test writes the static fields
 * gContext and gSessionObj directly.
 */
package com.eltator.gamesdk.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LoginReturnWrapTest {

    @Test
    public void sessionIsReadableSurvivesRestartAndClears() {
        Context context = RuntimeEnvironment.getApplication();
        TwBaseInfo.gContext = context;
        TwBaseInfo.gSessionObj = new LoginReturnWrap();
        final AtomicInteger updates = new AtomicInteger();
        TwBaseInfo.gSessionObj.addOnUpdateListener(new ILoginReturnUpdateListener() {
            @Override
            public void onUpdate() {
                updates.incrementAndGet();
            }
        });
        // In the JSON, uid 42, fcm true and bindPhone 1 come back in assertSession as "42", "1"
        // and 1, so the getters turn these fields into those forms.
        LoginInfoBean login = JsonUtils.fromJson("{\"errorCode\":0,\"request_id\":\"r1\",\"sessionid\":\"sess-9\","
                + "\"data\":{\"uid\":42,\"uname\":\"alice\",\"pwd\":\"p\",\"fcm\":true,\"age\":20,\"bindPhone\":1}}", LoginInfoBean.class);

        TwBaseInfo.gSessionObj.setInfoBean(context, login);

        assertEquals(1, updates.get());
        assertSession();

        // A new process finds the session in the preferences.
        TwBaseInfo.gSessionObj = new LoginReturnWrap();
        assertSession();

        // After null, the session id reads as null but the user name as an empty string; a new
        // instance also sees an empty uid, so the clear reached storage.
        TwBaseInfo.gSessionObj.setInfoBean(context, null);
        assertNull(TwBaseInfo.gSessionObj.getSessionid());
        assertEquals("", TwBaseInfo.gSessionObj.getUname());
        TwBaseInfo.gSessionObj = new LoginReturnWrap();
        assertEquals("", TwBaseInfo.gSessionObj.getUid());
    }

    private void assertSession() {
        LoginReturnWrap session = TwBaseInfo.gSessionObj;
        assertEquals("alice", session.getUname());
        assertEquals("sess-9", session.getSessionid());
        assertEquals("42", session.getUid());
        assertEquals("1", session.getFcm());
        assertEquals(20, session.getAge());
        assertEquals(1, session.getBindPhone());
    }
}
