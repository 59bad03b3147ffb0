/*
 * Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer), which cannot be had here.
 * A plain FrameLayout: it keeps each UnitySendMessage (object, method, message) in order, so the example host
 * and the tests can read what reached Unity, and records the lifecycle calls the activity hands it.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    private static final String TAG = "UnityPlayer";

    /** Every message sent to Unity, as {object, method, message}, in order. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<>());

    /** The lifecycle calls this player received, in order. */
    public final List<String> calls = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Unity delivers this to the named GameObject's method. This stub only stores and logs it.
     */
    public static void UnitySendMessage(String object, String method, String message) {
        messages.add(new String[]{object, method, message});
        Log.i(TAG, "UnitySendMessage " + object + "." + method + "(" + message + ")");
    }

    private void record(String call) {
        calls.add(call);
        Log.d(TAG, call);
    }

    public void pause() {
        record("pause");
    }

    public void resume() {
        record("resume");
    }

    public void destroy() {
        record("destroy");
    }

    public void windowFocusChanged(boolean hasFocus) {
        record("windowFocusChanged " + hasFocus);
    }

    public void configurationChanged(Configuration newConfig) {
        record("configurationChanged");
    }

    public void lowMemory() {
        record("lowMemory");
    }

    public boolean injectEvent(InputEvent event) {
        record("injectEvent");
        return true;
    }
}
