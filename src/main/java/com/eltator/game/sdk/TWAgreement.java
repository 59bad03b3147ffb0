/*
 * A channel module that shows its own agreement for an activity and reports acceptance to the
 * listener.
 */
package com.eltator.game.sdk;

import android.app.Activity;

/**
 * 模块：渠道协议
 */
public interface TWAgreement {

    void requestChannelAgreement(Activity activity, TwChannelAgreementListener listener);
}
