/*
 * Queries an order's payment state by order id with one encrypted postV2 request, using the single
 * lazily created instance from provide(). The parsed QueryOrderResultBean goes to onResultLoaded
 * when its error code is 0. A non-zero code, or a transport failure, goes to onDataNotAvailable
 * with a code, message and request id.
 */
package com.eltator.gamesdk.data.source.payment;

import com.eltator.gamesdk.internal.Singleton;
import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.net.service.BaseService;

/**
 * Process-wide source of an order's payment state, posted through postV2 with encryption on.
 */
public class PaymentRepository {

    /**
     * Built by of() on the first create(); every later provide() returns that same object.
     */
    private static final Singleton<PaymentRepository> singleton = new Singleton<PaymentRepository>() {
        @Override
        public PaymentRepository of() {
            return new PaymentRepository();
        }
    };

    private PaymentRepository() {
    }

    public static PaymentRepository provide() {
        return singleton.create();
    }

    /**
     * Whether the order is paid: the answer's data tells success; an unknown order or a transport
     * failure reaches onDataNotAvailable.
     */
    public void query(String orderId, Contract.QueryCallback callback) {
        TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(BaseService.API_ORDER_QUERY())
                .addParams("order_id", orderId)
                .build()
                .execute(new BaseCallback<QueryOrderResultBean>(QueryOrderResultBean.class) {
                    @Override
                    public void onError(int code, String message, String url, String parameters) {
                        callback.onDataNotAvailable(code, message, requestId);
                    }

                    @Override
                    public void onNext(QueryOrderResultBean data) {
                        // Only code 0 counts as a loaded result. For any other code, the server's
                        // own code, message and request id are passed on.
                        if (data.getErrorCode() == 0) {
                            callback.onResultLoaded(data);
                        } else {
                            callback.onDataNotAvailable(data.getErrorCode(), data.getErrorMessage(), data.getRequestId());
                        }
                    }
                });
    }
}
