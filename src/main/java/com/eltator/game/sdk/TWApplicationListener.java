/*
 * Callbacks for three Application steps a proxying application passes on: attaching the base
 * context, creation, and configuration changes.
 */
package com.eltator.game.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 多代理Application的生命周期回调
 */
public interface TWApplicationListener {

    void onTwProxyAttachBaseContext(Context context);

    void onTwProxyCreate(Application application);

    void onTwProxyConfigurationChanged(Configuration configuration);
}
