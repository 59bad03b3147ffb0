/*
 * Fetches the pay switch and creates orders through encrypted postV2 form requests, using the one
 * lazily created instance from provide(). Both order calls share two helpers: order() fills the
 * common form fields, and execute() sends the request and splits the parsed GetOrderResult by its
 * error code. For the pay switch, a non-zero code becomes onDataNotAvailable. For an order, the
 * refused result is kept and handed to onGetOrderFailData. Transport failures reach
 * onDataNotAvailable in both cases.
 */
package com.eltator.gamesdk.data.source.order;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.internal.Singleton;
import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.PostFormV2Builder;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.GetOrderResult;
import com.eltator.gamesdk.net.model.SwitchPlatformBean;
import com.eltator.gamesdk.net.service.BaseService;

/**
 * Process-wide source of the pay switch and of new orders, posted through postV2 with encryption
 * on. A transport or parse failure reaches onDataNotAvailable; an order the server refuses comes
 * back whole in onGetOrderFailData.
 */
public class OrderRepository {

    /**
     * Holds the single instance. Singleton.create builds it with of() on first use inside a lock,
     * so concurrent first calls still share one repository.
     */
    private static final Singleton<OrderRepository> singleton = new Singleton<OrderRepository>() {
        @Override
        public OrderRepository of() {
            return new OrderRepository();
        }
    };

    /**
     * Private, so provide() is the only way to obtain an instance.
     */
    private OrderRepository() {
    }

    public static OrderRepository provide() {
        return singleton.create();
    }

    public void loadPaySwitch(String channelId, String siteId, String userName, Contract.loadPaySwitchCallBack callback) {
        TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(BaseService.API_PAY_SWITCH())
                .addParams("channel_id", channelId)
                .addParams("site_id", siteId)
                .addParams("uname", userName)
                .build()
                .execute(new BaseCallback<SwitchPlatformBean>(SwitchPlatformBean.class) {
                    @Override
                    public void onError(int code, String message, String url, String parameters) {
                        callback.onDataNotAvailable(code, message, requestId);
                    }

                    @Override
                    public void onNext(SwitchPlatformBean data) {
                        // Error code 0 means the switch data is usable. Any other code becomes a
                        // failure that carries the server's code, message and request id.
                        if (data.getErrorCode() == 0) {
                            callback.onPaySwitch(data);
                        } else {
                            callback.onDataNotAvailable(data.getErrorCode(), data.getErrorMessage(), data.getRequestId());
                        }
                    }
                });
    }

    /**
     * An order on the platform for the user's payment.
     */
    public void loadOrder(String userId, String userName, TWPayParams payParams, Contract.LoadOrderCallback callback) {
        execute(order(BaseService.API_ORDER(), userId, userName, payParams), callback);
    }

    /**
     * An order placed through the channel: the channel's user id and the channel's ratio go with it.
     */
    public void loadOrderByChannel(String userId, String userName, String sdkUserId, String ratio, TWPayParams payParams, Contract.LoadOrderCallback callback) {
        // order() returns the builder before it is built, which lets this channel variant append
        // sdk_uid and ratio before execute builds and sends the request.
        execute(order(BaseService.API_ORDER_BY_CHANNEL(), userId, userName, payParams)
                .addParams("sdk_uid", sdkUserId)
                .addParams("ratio", ratio), callback);
    }

    /**
     * Maps TWPayParams onto the form keys that both order endpoints share. Non-string values go
     * through String.valueOf, so for example a buy count of 2 is sent as "2".
     */
    private PostFormV2Builder order(String url, String userId, String userName, TWPayParams payParams) {
        return TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(url)
                .addParams("uid", userId)
                .addParams("uname", userName)
                .addParams("money", String.valueOf(payParams.getPrice()))
                .addParams("coin_num", String.valueOf(payParams.getCoinNum()))
                .addParams("buy_num", String.valueOf(payParams.getBuyNum()))
                .addParams("product_id", payParams.getProductId())
                .addParams("product_name", payParams.getProductName())
                .addParams("product_desc", payParams.getProductDesc())
                .addParams("role_id", payParams.getRoleId())
                .addParams("role_name", payParams.getRoleName())
                .addParams("role_level", String.valueOf(payParams.getRoleLevel()))
                .addParams("server_id", payParams.getServerId())
                .addParams("server_name", payParams.getServerName())
                .addParams("vip", payParams.getVip())
                .addParams("extension", payParams.getExtension())
                .addParams("notify_url", payParams.getPayNotifyUrl());
    }

    private void execute(PostFormV2Builder builder, Contract.LoadOrderCallback callback) {
        builder.build().execute(new BaseCallback<GetOrderResult>(GetOrderResult.class) {
            @Override
            public void onError(int code, String message, String url, String parameters) {
                callback.onDataNotAvailable(code, message, requestId);
            }

            @Override
            public void onNext(GetOrderResult data) {
                // Unlike the pay switch, a non-zero code is not turned into onDataNotAvailable
                // here. The whole GetOrderResult goes to onGetOrderFailData, so the caller can
                // read what the server sent with the refusal.
                if (data.getErrorCode() == 0) {
                    callback.onGetOrderSuccess(data);
                } else {
                    callback.onGetOrderFailData(data);
                }
            }
        });
    }
}
