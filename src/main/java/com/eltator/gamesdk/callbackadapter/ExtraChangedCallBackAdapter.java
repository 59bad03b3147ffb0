/*
 * Abstract base whose onExtraChanged does nothing, so a subclass overrides it only when it wants
 * the event.
 */
package com.eltator.gamesdk.callbackadapter;

import android.os.Bundle;

/**
 * SDK内部触发的额外事件，游戏按需重写
 */
public abstract class ExtraChangedCallBackAdapter {

    public void onExtraChanged(int code, String message, Bundle bundle) {

    }
}
