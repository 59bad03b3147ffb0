/*
 * A set of framework lifecycle callbacks that extends the plugin activity lifecycle listener with
 * app, init, account, payment, exit and game-action events; most of them carry an Intention or the
 * current Activity. onSelf reports whether the observer takes the callbacks at all.
 */
package com.eltator.gamesdk.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.Keep;

import com.eltator.game.sdk.plugin.IPluginActivityLifecycleListener;
import com.eltator.gamesdk.model.bo.Intention;

/**
 * 框架生命周期观察者，经Lifecycle注册，由FrameworkLifecycleProxy分发
 */
@Keep
public interface FrameworkLifecycleObserver extends IPluginActivityLifecycleListener {

    /**
     * @return 是否接收回调
     */
    boolean onSelf();

    void attachBaseContext(Context context);

    void onApp(Application application);

    void onInit(Activity activity);

    /**
     * Receives the activity being initialised together with a Runnable target.
     */
    void onInterceptInit(Activity activity, Runnable target);

    void onRegister(Intention intention);

    void onIntent(Intention intention);

    void onLogin(Intention intention);

    void onCheckout(Intention intention);

    void onPurchase(Intention intention);

    void onRequestLogin(Activity activity);

    void onLogout(Activity activity);

    void onRequestPurchase(Activity activity, Intention intention);

    void onExit(Activity activity);

    void onGameAction(Intention intention);
}
