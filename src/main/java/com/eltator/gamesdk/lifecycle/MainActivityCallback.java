package com.eltator.gamesdk.lifecycle;

import android.support.annotation.Keep;

import com.eltator.game.sdk.TWActivityCallback;

/**
 * 主Activity的生命周期回调，可经TWSDK.setActivityCallback注册
 */
@Keep
public interface MainActivityCallback extends TWActivityCallback {
}
