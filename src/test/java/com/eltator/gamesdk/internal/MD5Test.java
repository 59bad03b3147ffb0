/*
 * Pins MD5.getMD5String and getNativeMD5String to fixed lowercase hex digests, one of them for
 * Chinese text, and checks TWEncryptUtils.md5 on a sign string.
 */
package com.eltator.gamesdk.internal;

import static org.junit.Assert.assertEquals;

import com.eltator.gamesdk.utils.TWEncryptUtils;

import org.junit.Test;

public class MD5Test {

    @Test
    public void signsAreLowercaseHexOfUtf8Text() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMD5String("abc"));
        assertEquals("a7bac2239fcdcb3a067903d8077c4a07", MD5.getNativeMD5String("中文"));
        // The token request's sign as TWSDK builds it.
        assertEquals("8a1c5a43f5e9086be64646c9c9c4f8f4",
                TWEncryptUtils.md5("appID=1001channelID=67extension={}nordariaappkey01").toLowerCase());
    }
}
