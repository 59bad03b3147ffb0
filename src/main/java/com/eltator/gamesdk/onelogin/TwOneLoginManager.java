/*
 * Wraps the carrier's one-click sign-in behind one process-wide manager whose only state is its
 * Helper. The caller sets a listener on the helper, calls preGetToken, and once a pre-fetch has
 * succeeded calls requestToken with an activity. OneClickAuth answers through the helper's
 * callback methods, which record whether the pre-fetch is usable and forward each result to the
 * listener, dropping it when none is set. A successful token clears that flag.
 */
package com.eltator.gamesdk.onelogin;

import android.app.Activity;

import com.eltator.game.sdk.TWSDK;

import carrier.OneClickAuth;

/**
 * The SDK's wrapper of the carrier's one-click sign-in: its helper pre-fetches the SIM's number (with the
 * app id of meta-data ELTATOR_ONELOGIN_APPID), opens the carrier's authorization page and hands each result
 * to the listener set last.
 */
public class TwOneLoginManager {

    /**
     * Created on the first getInstance call; the helper, with its listener and pre-fetch flag,
     * lives as long as this one instance.
     */
    private static TwOneLoginManager instance;
    private final Helper helper = new Helper();

    public static TwOneLoginManager getInstance() {
        if (instance == null) {
            instance = new TwOneLoginManager();
        }
        return instance;
    }

    public Helper getHelper() {
        return helper;
    }

    public static class Helper implements OneClickAuth.Callback {
        private AbstractTwOneLoginListener listener;
        private boolean preGetTokenSuccess;

        public void setAbstractTwOneLoginListener(AbstractTwOneLoginListener listener) {
            this.listener = listener;
        }

        public boolean isPreGetTokenSuccess() {
            return preGetTokenSuccess;
        }

        public void preGetToken() {
            // With no meta-data bundle the app id handed to the carrier is null.
            String appId = TWSDK.getInstance().getMetaData() == null ? null : TWSDK.getInstance().getMetaData().getString("ELTATOR_ONELOGIN_APPID");
            OneClickAuth.preGetToken(appId, this);
        }

        public void requestToken(Activity activity, String agreementUrl, boolean regHidden, boolean canGoBack) {
            // regHidden is inverted here because the carrier call takes whether to show
            // registering, so true hides it.
            OneClickAuth.requestToken(activity, !regHidden, canGoBack, this);
        }

        @Override
        public void onPreGetToken(boolean success, String operatorType, int code, String msg) {
            // Stored before the listener check so isPreGetTokenSuccess stays correct even while no
            // listener is set.
            preGetTokenSuccess = success;
            if (listener == null) {
                return;
            }
            if (success) {
                // shouldRequest is always true when forwarded from this callback.
                listener.onPreGetTokenSuccess(operatorType, true);
            } else {
                listener.onPreGetTokenFail(code, msg);
            }
        }

        @Override
        public void onPageShown() {
            if (listener != null) {
                listener.onAuthActivityCreate();
            }
        }

        @Override
        public void onToken(String operatorType, String token, String timestamp) {
            // Cleared after a token, so isPreGetTokenSuccess reports false until the next
            // successful pre-fetch; a failed token leaves the flag as it was.
            preGetTokenSuccess = false;
            if (listener != null) {
                listener.onRequestTokenSuccess(operatorType, token, timestamp);
            }
        }

        @Override
        public void onTokenFail(int code, String msg) {
            if (listener != null) {
                listener.onRequestTokenFail(code, msg);
            }
        }

        @Override
        public void onEvent(int eventType) {
            if (listener != null) {
                listener.onOperationEvent(eventType);
            }
        }
    }
}
