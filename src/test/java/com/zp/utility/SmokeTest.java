package com.zp.utility;

import static org.junit.Assert.*;
import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void resources() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        int id = c.getResources().getIdentifier("app_name", "string", c.getPackageName());
        assertEquals("Nordaria", c.getString(id));
        assertEquals("com.nordaria.nordaria", c.getPackageName());
    }
}
