package com.eltator.gamesdk.versionupdates;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the system download provider and asks the download service's handler (message 1) to read the
 * progress again on each change.
 */
public class DownloadChangeObserver extends ContentObserver {

    private Handler handler;

    /**
     * The handler also delivers onChange, so change callbacks and the progress message both run on
     * its thread.
     */
    public DownloadChangeObserver(Handler handler) {
        super(handler);
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        update();
    }

    public void update() {
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Drops pending progress requests and detaches, so later onChange calls send nothing.
     * Unregistering the observer itself stays with the caller.
     */
    public void release() {
        if (handler != null) {
            handler.removeMessages(1);
            handler = null;
        }
    }
}
