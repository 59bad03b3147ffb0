package com.eltator.gamesdk.net.http;

import android.os.Handler;
import android.os.Looper;

/**
 * What a request call reports to: the answer text comes in through onAfter on okhttp's thread and is handed to
 * onSucceed on the main thread; a failure shown on the UI reaches onFailure on the main thread as well.
 */
public abstract class CommomCallBack {

    /** The request_id of the request this callback answers. */
    public String requestId;

    /**
     * The answer text arrives off the main thread, and this hands it to onSucceed on the main
     * thread.
     */
    public void onAfter(final String response, final String url, final TwHttpRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onSucceed(response, url, request);
            }
        });
    }

    public void onFailShowOnUi(final int errorCode, final String errorMsg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only the failure path closes the loading dialog here. Temp posts the close
                // again, so it runs after onFailure returns.
                Temp.cancelDialogForLoading();
                onFailure(errorCode, errorMsg);
            }
        });
    }

    public abstract void onSucceed(String response, String url, TwHttpRequest request);

    public abstract void onFailure(int errorCode, String errorMsg);
}
