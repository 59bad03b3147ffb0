/*
 * Runs one order's payment from display to hand-off. initView reads the TWPayParams argument,
 * keeps only the vouchers the price qualifies for and resets to no voucher. CouponDialog then
 * calls onCouponSelected or onCouponCancelled, which keep voucherCode and discount in step with
 * the shown amounts. pay reads those two fields to request the recharge URL, and the EventBus
 * close event saves the order and passes it on.
 */
package com.eltator.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.activity.TwWebReActivity;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.eventbus.event.TwGetEventNotify;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.sql.dao.Order;
import com.eltator.gamesdk.sql.utils.OrderDbUtils;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.TwUtils;

import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * The pay screen of an order the SDK has placed (arguments: "TWPayParams"): the product, its price, the vouchers
 * that reach their minimum order amount (CouponDialog picks one) and the amount left to pay, and the payment ways.
 * A payment way asks the pay URL for the order's recharge page and opens it in TwWebReActivity; when that page is
 * closed the order is saved as pending and handed to the pay worker to be queried (checkOrderResult). Going back
 * cancels the payment.
 */
public class PayDialog extends BaseDialogFragment implements View.OnClickListener, CouponDialog.CouponListener {

    /**
     * The vouchers whose minimum order amount the price reaches; their checked flags mark the one
     * chosen in CouponDialog.
     */
    private final ArrayList<TWOrder.VoucherBean> vouchers = new ArrayList<>();
    private TWPayParams payParams;
    /**
     * Code and amount of the chosen voucher, which are empty and 0 when none is chosen; pay sends
     * both and subtracts the discount from the price.
     */
    private String voucherCode = "";
    private float discount;
    /**
     * Set by pay and later written into the saved order as paymentChannel.
     */
    private String payType = "";
    private View backButton;
    private TextView couponView;
    private TextView amountView;
    private View alipayButton;
    private View wechatButton;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_pay";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate to onDestroy, so the close event still reaches this dialog
        // while TwWebReActivity is in front.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initView(View view) {
        payParams = (TWPayParams) getArguments().getSerializable("TWPayParams");
        // Back press cannot dismiss the dialog; leaving goes through the title bar's back arrow,
        // which also cancels the payment.
        setCancelable(false);
        new TitleBar(view).setBackVisible(true).setTitle("支付").setRightVisible(false);
        backButton = view.findViewById(id("eltator_include_tittle_bar_img_back"));
        couponView = view.findViewById(id("eltator_pay_tv_coupon"));
        amountView = view.findViewById(id("eltator_pay_tv_amount"));
        alipayButton = view.findViewById(id("eltator_pay_btn_alipay"));
        wechatButton = view.findViewById(id("eltator_pay_btn_wechat"));
        ((TextView) view.findViewById(id("eltator_pay_tv_product"))).setText(payParams.getProductName());
        ((TextView) view.findViewById(id("eltator_pay_tv_price"))).setText(money(payParams.getPrice()));
        // Cleared first so that running initView again on the same fragment does not list a
        // voucher twice.
        vouchers.clear();
        if (payParams.getVoucher() != null) {
            for (TWOrder.VoucherBean voucher : payParams.getVoucher()) {
                // A voucher qualifies when the price reaches its minimum. For example, a price of
                // 30 keeps a voucher with minimum 30 but not one with minimum 50.
                if (payParams.getPrice() >= voucher.getMinOrderMoney()) {
                    vouchers.add(voucher);
                }
            }
        }
        // Starts with no voucher chosen, which also sets the coupon text and shows the full price.
        onCouponCancelled();
        for (View v : new View[]{backButton, couponView, alipayButton, wechatButton}) {
            v.setOnClickListener(this);
        }
    }

    private int id(String name) {
        return TwUtils.addRInfo(getActivity(), "id", name);
    }

    /**
     * Shows up to two decimals and drops trailing zeros, e.g. 30.0 shows as ¥30 and 12.5 as ¥12.5.
     */
    private static String money(float amount) {
        return "¥" + new DecimalFormat("0.##").format(amount);
    }

    @Override
    public void onClick(View v) {
        // Closing here ends the flow without any pay request; the plugin's result listener is
        // asked to drop this order and is then told of the cancel.
        if (v == backButton) {
            dismissAllowingStateLoss();
            SDKPlugin.getInstance().getPluginResultListener().deleteDatabaseOrder(payParams);
            SDKPlugin.getInstance().getPluginResultListener().onResult(33, "pay cancel");
        } else if (v == couponView && !vouchers.isEmpty()) {
            CouponDialog couponDialog = new CouponDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable(CouponDialog.VOUCHER_KEY, vouchers);
            couponDialog.setArguments(bundle);
            couponDialog.setListener(this);
            couponDialog.show(getFragmentManager(), "twCouponDialog");
        } else if (v == alipayButton) {
            pay("alipay");
        } else if (v == wechatButton) {
            pay("wechat");
        }
    }

    @Override
    public void onCouponSelected(String code, float money) {
        for (TWOrder.VoucherBean voucher : vouchers) {
            voucher.setChecked(voucher.getCode().equals(code));
        }
        voucherCode = code;
        discount = money;
        couponView.setText("-" + money(money));
        // The shown amount is the price minus the voucher, e.g. a price of 30 with a voucher of 5
        // shows -¥5 and ¥25.
        amountView.setText(money(payParams.getPrice() - discount));
    }

    @Override
    public void onCouponCancelled() {
        for (TWOrder.VoucherBean voucher : vouchers) {
            voucher.setChecked(false);
        }
        voucherCode = "";
        discount = 0;
        // Shows either the no-voucher text or the count of usable vouchers, e.g. "2张可用".
        couponView.setText(vouchers.isEmpty() ? "暂无可用代金券" : vouchers.size() + "张可用");
        amountView.setText(money(payParams.getPrice()));
    }

    private void pay(final String type) {
        // Kept in a final local so the callbacks below use the Activity from the moment pay was
        // pressed.
        final Activity activity = getActivity();
        payType = type;
        // The chosen code is stored in the params before the request, so it is part of the order
        // JSON that is saved when the page closes.
        payParams.setVoucherCode(voucherCode);
        LoadingDialogHelper.showLoading(activity);
        // The money sent is the float difference as text, e.g. 30 - 5 gives "25.0".
        TwHttpUtils.getInstance().postBASE_PAY_URL()
                .addParams("order_id", payParams.getOrderID())
                .addParams("pay_type", type)
                .addParams("voucher_code", voucherCode)
                .addParams("money", String.valueOf(payParams.getPrice() - discount))
                .build()
                .execute(new Callback<PayUrlResult>(PayUrlResult.class) {
                    @Override
                    public void onNext(PayUrlResult data) {
                        // The loading dialog shown before the request is hidden on both outcomes.
                        LoadingDialogHelper.hideLoading();
                        Intent intent = new Intent(activity, TwWebReActivity.class);
                        intent.putExtra("pay_url", data.pay_url);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        LoadingDialogHelper.hideLoading();
                        // On failure this dialog stays open, so another payment way can be tried.
                        ToastUtils.toastShow(activity, "支付失败，" + msg);
                    }
                });
    }

    /**
     * The recharge page was left: the order is kept in the order table as pending (flag 0) and goes to the pay worker,
     * keyed by its id, to be queried; the worker deletes it once its query ends.
     */
    public void onEventMainThread(TwGetEventNotify event) {
        // Only the "close" action is handled; any other TwGetEventNotify is ignored.
        if (!"close".equals(event.getAction())) {
            return;
        }
        dismissAllowingStateLoss();
        String payInfo = JsonUtils.toJson(payParams);
        try {
            // paymentChannel is added to the params JSON; if that step throws, the plain params
            // JSON is saved without it.
            payInfo = new JSONObject(payInfo).put("paymentChannel", payType).toString();
        } catch (Exception e) {
            LogUtil.e("payInfo: " + e.getMessage());
        }
        Order order = new Order();
        order.setOrderId(payParams.getOrderID());
        order.setPayParams(payInfo);
        OrderDbUtils.getDefault().saveOrderInfo(getActivity(), order);
        // The worker is keyed by the hashCode of the order id, which gives the same number for the
        // same id string.
        SDKPlugin.getInstance().getPluginResultListener().checkOrderResult(payParams.getOrderID().hashCode(), payInfo);
    }

    /** The pay URL's answer: the recharge page of the order. */
    public static class PayUrlResult extends BaseData {
        private String pay_url;
    }
}
