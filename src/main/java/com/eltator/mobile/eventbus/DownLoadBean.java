package com.eltator.mobile.eventbus;

/**
 * EventBus event with the update download's progress in percent (0–100), posted by TwDownLoadService.
 */
public class DownLoadBean {

    private final int updateProgress;

    /**
     * The value is stored as given, with no range check.
     */
    public DownLoadBean(int updateProgress) {
        this.updateProgress = updateProgress;
    }

    public int getUpdateProgress() {
        return updateProgress;
    }
}
