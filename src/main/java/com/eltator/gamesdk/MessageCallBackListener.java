/*
 * Delivers Message objects to the subclass's handleMessage2, either by queueing them on the looper
 * of the thread that built the listener or, when that thread had no looper, by calling
 * handleMessage2 at once on the caller's thread.
 */
package com.eltator.gamesdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class MessageCallBackListener {

    private static final String TAG = "TwCallBackBaseListener";
    private Handler handler;

    public MessageCallBackListener() {

        // Only post through a handler when the creating thread has a looper;
        // otherwise messages are dispatched directly.
        if (Looper.myLooper() != null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    handleMessage2(msg);
                }
            };
        }
    }

    /**
     * With a handler, a fresh empty message with the same what is queued and delivered later; msg
     * is handed over only on the direct path.
     */
    public void postWhat(int what) {
        Message msg = Message.obtain();
        msg.what = what;
        if (handler != null) {
            handler.sendEmptyMessage(what);
        } else {
            handleMessage2(msg);
        }
    }

    public abstract void handleMessage2(Message msg);

    public void postMessage(Message msg) {
        if (handler != null) {
            handler.sendMessage(msg);
        } else {
            handleMessage2(msg);
        }
    }

}
