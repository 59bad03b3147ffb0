/*
 * Base class for MainActivityCallback that gives each activity callback an empty body, so a
 * subclass overrides only the events it needs. None of these defaults has any effect;
 * onCreate(Bundle) is also marked deprecated.
 */
package com.eltator.gamesdk.lifecycle;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Keep;

@Keep
public abstract class AbsActivityLifecycleObserver implements MainActivityCallback {
    @Deprecated
    @Override
    public void onCreate(Bundle bundle) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void onBackPressed() {

    }

    /**
     * Empty by default, so permission results are ignored unless a subclass overrides this.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
