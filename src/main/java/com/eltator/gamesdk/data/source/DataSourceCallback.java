package com.eltator.gamesdk.data.source;

/**
 * What a data source reports when its data cannot be had: the error code, the message and the request's id.
 */
public interface DataSourceCallback {

    /**
     * requestId may be "": BusinessRepository passes that for the domain and IP calls.
     */
    void onDataNotAvailable(int code, String message, String requestId);
}
