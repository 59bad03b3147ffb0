package com.eltator.gamesdk.data.source.payment;

import com.eltator.gamesdk.data.source.DataSourceCallback;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;

/**
 * Callbacks of the payment data source: a transport failure or a server error code reaches
 * onDataNotAvailable.
 */
public final class Contract {

    /**
     * Called only when the answer's error code is 0.
     */
    public interface QueryCallback extends DataSourceCallback {
        void onResultLoaded(QueryOrderResultBean resultBean);
    }
}
