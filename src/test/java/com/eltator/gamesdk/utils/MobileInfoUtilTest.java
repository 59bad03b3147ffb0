package com.eltator.gamesdk.utils;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MobileInfoUtilTest {

    /**
     * The name must not be only the digits from the first processor line.
     */
    @Test
    public void cpuNameIsNoProcessorIndex() {
        // this machine's /proc/cpuinfo starts with "processor : 0", as on a typical device
        assertFalse(MobileInfoUtil.getCpuName().matches("\\d+"));
    }
}
