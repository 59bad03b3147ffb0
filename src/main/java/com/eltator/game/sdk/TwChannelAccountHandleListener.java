/*
 * Told when a channel has deleted the account, given the channel's activity.
 */
package com.eltator.game.sdk;

import android.app.Activity;

/**
 * 渠道账号操作结果监听
 */
public interface TwChannelAccountHandleListener {

    void onAccountDeleteSuccess(Activity channelActivity);
}
