package com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.eltator.game.sdk.TwSDKAgreementCallBack;
import com.eltator.gamesdk.TwAPI;
import com.nordaria.nordaria.UnityPlayerActivity;

/**
 * The game's launcher (MAIN/LAUNCHER): asks for the SDK's agreement and, once it is accepted, opens the game's
 * activity. UnityPlayerActivity.UnityReStart comes back here.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The agreement is asked on every create; finish() after the start leaves the game
        // activity alone on the stack.
        TwAPI.getInstance().showAgreement(this, new TwSDKAgreementCallBack() {
            @Override
            public void onAccept() {
                startActivity(new Intent(LauncherActivity.this, UnityPlayerActivity.class));
                finish();
            }
        });
    }
}
