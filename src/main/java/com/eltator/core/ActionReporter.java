/*
 * A lazily made single instance that turns login and pay events into FrameworkLifecycleProxy
 * calls, each wrapping the activity and the type, as decimal text, in an Intention; e.g. type 2
 * becomes ext "2".
 */
package com.eltator.core;

import android.app.Activity;

import com.eltator.gamesdk.lifecycle.FrameworkLifecycleProxy;
import com.eltator.gamesdk.model.bo.Intention;

/**
 * 把登录、支付行为交给注册的框架生命周期观察者（媒体、渠道）
 */
public final class ActionReporter {

    /**
     * Built by the first getInstance call and reused after.
     */
    private static ActionReporter instance;

    private ActionReporter() {
    }

    public static ActionReporter getInstance() {
        if (instance == null) {
            instance = new ActionReporter();
        }
        return instance;
    }

    /**
     * @param type 行为类型，登录为1
     */
    public void onLoginEvent(Activity activity, int type) {
        FrameworkLifecycleProxy.of().onLogin(Intention.of().setObj(activity).setExt(String.valueOf(type)));
    }

    /**
     * @param type 行为类型，支付为2
     */
    public void onPayEvent(Activity activity, int type) {
        FrameworkLifecycleProxy.of().onCheckout(Intention.of().setObj(activity).setExt(String.valueOf(type)));
    }
}
