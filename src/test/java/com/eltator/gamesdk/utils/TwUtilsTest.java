/*
 * Checks two TwUtils helpers: query parsing that keeps empty values and bare names as empty
 * strings, and meta-data lookup that returns the manifest value or null.
 */
package com.eltator.gamesdk.utils;

import static org.junit.Assert.*;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TwUtilsTest {

    @Test
    public void urlParamsTakeEmptyValuesAndNamesWithoutOne() {
        // coupon= has an empty value and test has no = at all; both map to an empty string, not
        // null.
        Map<String, String> params = TwUtils.getRequestParamsFromUrl("http://host/pay?order=42&coupon=&test");
        assertEquals("42", params.get("order"));
        assertEquals("", params.get("coupon"));
        assertEquals("", params.get("test"));
    }

    @Test
    public void metaDataGivesItsValueOrNullWhenAbsent() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("nordariaappkey01", TwUtils.getMetaData(app, "ELTATOR_APP_KEY"));
        assertNull(TwUtils.getMetaData(app, "NO_SUCH_KEY"));
    }
}
