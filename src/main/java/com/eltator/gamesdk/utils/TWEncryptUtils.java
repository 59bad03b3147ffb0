package com.eltator.gamesdk.utils;

import com.eltator.gamesdk.internal.MD5;

public class TWEncryptUtils {
    /**
     * MD5 of the text, as the token request's sign uses it.
     */
    public static String md5(String text) {
        // The sign is exactly what MD5.getMD5String returns, so any change to its case or length
        // changes every sign sent.
        return MD5.getMD5String(text);
    }
}
