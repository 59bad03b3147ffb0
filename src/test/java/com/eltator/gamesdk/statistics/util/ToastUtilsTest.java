/*
 * Checks that ToastUtils.toastShow, called from a plain background thread, shows its toast and
 * then lets that thread finish once the main looper's clock is run five seconds forward.
 */
package com.eltator.gamesdk.statistics.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {

    @Test
    public void toastFromABackgroundThreadShowsAndTheThreadGoesOn() throws Exception {
        Thread thread = new Thread(() -> ToastUtils.toastShow(RuntimeEnvironment.getApplication(), "已发送"));
        // As a daemon, a thread that never ends cannot keep the test JVM alive.
        thread.setDaemon(true);
        thread.start();
        thread.join(1000);
        assertEquals("已发送", ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        thread.join(5000);
        assertFalse(thread.isAlive());
    }
}
