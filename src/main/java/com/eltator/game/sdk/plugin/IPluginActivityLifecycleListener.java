/*
 * Hooks that mirror an Android activity's lifecycle and result callbacks, letting a plugin react
 * to them; every hook except onCreate receives the activity involved.
 */
package com.eltator.game.sdk.plugin;

import android.app.Activity;
import android.content.Intent;

/**
 * activity 生命周期 插件接口
 */
public interface IPluginActivityLifecycleListener {

    void onCreate();

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    /**
     * Parameters mirror those of Activity.onRequestPermissionsResult.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onConfigurationChanged(Activity activity);
}
