/*
 * Receives a named extra event with its parameters in a Bundle.
 */
package com.eltator.game.sdk;

import android.os.Bundle;

/**
 * 额外事件监听
 */
public interface TwExtraEventListener {

    void onEvent(String eventName, Bundle params);
}
