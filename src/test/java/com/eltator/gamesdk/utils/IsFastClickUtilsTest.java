/*
 * Checks that IsFastClickUtils.isFastClick measures its window from the last accepted click, and
 * that a rejected click does not restart the window.
 */
package com.eltator.gamesdk.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IsFastClickUtilsTest {

    @Test
    public void windowRunsFromTheLastAcceptedClick() {
        // An hour's advance puts the clock far past any earlier click, so the first call is
        // accepted.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        assertFalse(IsFastClickUtils.isFastClick(500));
        assertTrue(IsFastClickUtils.isFastClick(500));
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        assertTrue(IsFastClickUtils.isFastClick(500));
        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        // This call is 500 ms after the accepted click but only 200 ms after the rejected one, and
        // it is accepted.
        assertFalse(IsFastClickUtils.isFastClick(500));
    }
}
