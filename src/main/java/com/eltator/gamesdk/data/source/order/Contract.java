package com.eltator.gamesdk.data.source.order;

import com.eltator.gamesdk.net.model.GetOrderResult;
import com.eltator.gamesdk.net.model.SwitchPlatformBean;

/**
 * Callbacks of the order data source. A transport failure reaches onDataNotAvailable.
 */
public final class Contract {

    public interface loadPaySwitchCallBack {
        void onPaySwitch(SwitchPlatformBean switchPlatformBean);

        void onDataNotAvailable(int code, String msg, String requestId);
    }

    /** A refused order comes back whole in onGetOrderFailData, with the limit dialog the server may add. */
    public interface LoadOrderCallback {
        void onGetOrderSuccess(GetOrderResult orderResult);

        void onGetOrderFailData(GetOrderResult orderResult);

        void onDataNotAvailable(int code, String msg, String requestId);
    }
}
