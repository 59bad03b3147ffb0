package com.eltator.ui;

/**
 * The channel the bind-phone check is asked for: the SDK's own default channel.
 */
public class BindPhoneConfig {
    /**
     * These are compile-time constants, so code using them gets them inlined and must be rebuilt
     * when they change.
     */
    public static final int CHANNEL_ID = 67;
    public static final String CHANNEL_KEY = "eltator";
}
