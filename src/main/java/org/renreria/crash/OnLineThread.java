/*
 * Counts online time on its own looper thread. Once the thread starts, onLooperPrepared creates a
 * handler bound to this thread and posts a first tick after 2 seconds. Each tick adds 15 to
 * onlineTime and schedules the next tick 15 seconds later, and remove stops the ticking and ends
 * the thread.
 */
package org.renreria.crash;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

/**
 * 在线时长统计
 */

public class OnLineThread extends HandlerThread implements Handler.Callback {

    Handler mHandler;
    long onlineTime = 0;

    public OnLineThread(String name) {
        super(name);
    }

    public long getOnlineTime() {
        return onlineTime;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Any message counts as a tick, whatever its what value. The first tick at 2 s gives 15,
        // and the next at 17 s gives 30.
        onlineTime += 15;
        msg.getTarget().sendEmptyMessageDelayed(Msg.MSG_TIME_PUSH_MIDDLE, TimeUnit.SECONDS.toMillis(15));
        return true;
    }

    @Override
    protected void onLooperPrepared() {
        mHandler = new Handler(Looper.myLooper(), this);
        mHandler.sendEmptyMessageDelayed(Msg.MSG_TIME_PUSH_MIDDLE, TimeUnit.SECONDS.toMillis(2));
    }

    /**
     * If this is called before the looper is prepared, mHandler is still null, so nothing happens:
     * the thread is not quit and later starts ticking.
     */
    public void remove() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
            quit();
        }
    }

    @Retention(RetentionPolicy.CLASS)
    public @interface Msg {

        public final static int MSG_TIME_PUSH_LOW = 1;
        public final static int MSG_TIME_PUSH_MIDDLE = 2;
        public final static int MSG_TIME_PUSH_HIGH = 3;
    }
}
