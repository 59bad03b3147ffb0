package com.eltator.gamesdk.data.source.order;

import com.eltator.gamesdk.data.source.DataSourceCallback;
import com.eltator.gamesdk.net.model.GetOrderResult;
import com.eltator.gamesdk.net.model.SwitchPlatformBean;

/**
 * Callbacks of the order data source. A transport failure reaches onDataNotAvailable.
 */
public final class Contract {

    /**
     * The name stays lowercase as it is. OrderRepository.loadPaySwitch sends a non-zero server
     * code here too, to onDataNotAvailable.
     */
    public interface loadPaySwitchCallBack extends DataSourceCallback {
        void onPaySwitch(SwitchPlatformBean switchPlatformBean);
    }

    /** A refused order comes back whole in onGetOrderFailData, with the limit dialog the server may add. */
    public interface LoadOrderCallback extends DataSourceCallback {
        /**
         * Called only when the answer's error code is 0.
         */
        void onGetOrderSuccess(GetOrderResult orderResult);

        void onGetOrderFailData(GetOrderResult orderResult);
    }
}
