/*
 * Default FrameworkLifecycleObserver for media code. It is enabled through onSelf, its login,
 * purchase, exit and game-action hooks are empty, and onInterceptInit lets init continue at once.
 */
package com.eltator.gamesdk.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;

import com.eltator.gamesdk.internal.annotation.UnSafe;
import com.eltator.gamesdk.model.bo.Intention;

@Keep
public abstract class AbsMediaLifecycleObserver implements FrameworkLifecycleObserver {
    @Override
    public boolean onSelf() {
        return true;
    }

    @Override
    public void attachBaseContext(Context context) {

    }

    @Override
    public void onInterceptInit(Activity activity, Runnable runnable) {
        // A null runnable is skipped. Otherwise init continues immediately, and the proxy's
        // once-wrapper keeps this harmless when another observer also runs it.
        if (runnable != null) {
            runnable.run();
        }
    }

    @UnSafe
    @Override
    public void onRegister(Intention intention) {

    }

    @Override
    public void onIntent(Intention intention) {

    }

    @Override
    public void onRequestLogin(Activity activity) {

    }

    @Override
    public void onLogout(Activity activity) {

    }

    @Override
    public void onRequestPurchase(Activity activity, Intention intention) {

    }

    @Override
    public void onExit(Activity activity) {

    }

    @Override
    public void onGameAction(Intention intention) {

    }
}
