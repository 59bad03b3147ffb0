/*
 * Carries crash-report settings built through the nested Builder: callers chain Builder setters,
 * then build() copies every builder field into a new CrashConfig. build() checks nothing, so any
 * field never set stays null, zero or false, except the tag, which defaults to "CrashReport".
 * After building, only the callback, platform, SDK version and log flag can be changed, while
 * appId, channel, tag and sleep seconds stay fixed.
 */
package org.renreria.crash;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 日志配置信息
 */
public class CrashConfig {
    private boolean showLog;
    private int platform;
    /**
     * This initializer is always overwritten by the constructor, which copies the builder's
     * channel, itself 0 unless set.
     */
    private int channel = 0;
    private String sdkVersion;
    private String tag;

    private HandleExceptionCallback handleExceptionCallback;

    private int sleepSecond;

    private String appId;

    //注解，标志这个标签只在打包的时候有效
    @Retention(RetentionPolicy.CLASS)
    public @interface Platform {
        public int PLATFORM_ELTATOR = 1;

        public int PLATFORM_XINXIN = 2;

        public int PLATFORM_WANZI = 3;

        public int PLATFORM_BUER = 22;
    }

    /**
     * Copies field by field, so later changes to the builder do not affect a config that is
     * already built.
     */
    public CrashConfig(Builder builder) {
        showLog = builder.showLog;
        platform = builder.platform;
        sdkVersion = builder.sdkVersion;
        tag = builder.tag;
        handleExceptionCallback = builder.handleExceptionCallback;
        sleepSecond = builder.sleepSecond;
        appId = builder.appId;
        channel = builder.channel;
    }

    /**
     * 获取appId
     */
    public String getAppId() {
        return appId;
    }

    /**
     * 获取渠道
     */
    public int getChannel() {
        return channel;
    }

    public HandleExceptionCallback getHandleExceptionCallback() {
        return handleExceptionCallback;
    }

    /**
     * 获取平台
     */
    public int getPlatform() {
        return platform;
    }

    /**
     * 获取SDK版本号
     */
    public String getSdkVersion() {
        return sdkVersion;
    }

    public int getSleepSecond() {
        return sleepSecond;
    }

    public String getTag() {
        return tag;
    }

    public boolean isShowLog() {
        return showLog;
    }

    public void setHandleExceptionCallback(HandleExceptionCallback handleExceptionCallback) {
        this.handleExceptionCallback = handleExceptionCallback;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    /**
     * 设置SDK版本号
     *
     * @param sdkVersion sdk版本
     */
    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }


    public void setShowLog(boolean showLog) {
        this.showLog = showLog;
    }

    /**
     * A builder can be reused: each build() produces an independent config from the builder's
     * values at that moment.
     */
    public static class Builder {
        boolean showLog;
        int platform;
        private String sdkVersion;
        private String tag = "CrashReport";
        public HandleExceptionCallback handleExceptionCallback;
        int sleepSecond;
        private String appId;
        private int channel;

        public CrashConfig build() {
            return new CrashConfig(this);
        }

        /**
         * @return sdk版本
         */
        public String getSdkVersion() {
            return sdkVersion;
        }

        /**
         * 设置APPID 必填项
         */
        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * 设置渠道
         */
        public Builder setChannel(int channel) {
            this.channel = channel;
            return this;
        }

        /**
         * 设置异常回调
         */
        public Builder setExceptionCallback(HandleExceptionCallback handleExceptionCallback) {
            this.handleExceptionCallback = handleExceptionCallback;
            return this;
        }

        /**
         * 设置平台
         */
        public Builder setPlatform(int platform) {
            this.platform = platform;
            return this;
        }

        /**
         * 设置SDK版本号
         *
         * @param sdkVersion sdk版本
         */
        public Builder setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public Builder setSleepSecond(int sleepSecond) {
            this.sleepSecond = sleepSecond;
            return this;
        }

        /**
         * 显示log日志
         *
         * @param showLog 设置是否显示log
         */
        public Builder showLog(boolean showLog) {
            this.showLog = showLog;
            return this;
        }

        /**
         * Unlike showLog(boolean), this also replaces the log tag, so passing null overwrites the
         * "CrashReport" default.
         */
        public Builder showLog(boolean showLog, String tag) {
            this.showLog = showLog;
            this.tag = tag;
            return this;
        }
    }


}
