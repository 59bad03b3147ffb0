/*
 * Lists the vouchers passed in its arguments and reports the user's pick to a CouponListener.
 * initView sets up the title bar and back button, then initList reads the list under VOUCHER_KEY
 * and binds each voucher to a row. A row shows the amount, the minimum order, the title, the
 * expiry and a checked or unchecked icon. Tapping a row calls onCouponCancelled when that voucher
 * is already checked and onCouponSelected otherwise, then closes the dialog. The checked state is
 * only read from the beans here, never changed.
 */
package com.eltator.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.List;

public class CouponDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Argument key; its value must be a Serializable List of VoucherBean.
     */
    public static final String VOUCHER_KEY = "BUNDLE_TWORDER_VOUCHER";
    private ImageView backButton;
    private ListView listView;
    private BindingAdapter adapter;
    private List<TWOrder.VoucherBean> vouchers;
    private CouponListener listener;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_coupon";
    }

    @Override
    public void initView(View view) {
        TitleBar titleBar = new TitleBar(view);
        titleBar.setBackVisible(true).setTitle("选择代金券").setRightVisible(true);
        titleBar.setLineVisible(false);
        // Back and outside touches cannot close the dialog; only the back button or a row tap with
        // a listener set closes it.
        setCancelable(false);

        backButton = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_include_tittle_bar_img_back"));
        backButton.setOnClickListener(this);

        listView = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_lv_coupon"));
        initList();
    }

    private void initList() {
        if (getArguments() != null) {
            // Unchecked cast; without arguments vouchers stays null and that null is handed to
            // setData.
            vouchers = (List<TWOrder.VoucherBean>) getArguments().getSerializable(VOUCHER_KEY);
        }
        adapter = new BindingAdapter<TWOrder.VoucherBean>(mContext, TwUtils.addRInfo(getActivity(), "layout", "eltator_item_coupon")) {
            @Override
            public void bindView(ViewHolder holder, final TWOrder.VoucherBean voucher, int position, View convertView) {

                // The (int) cast truncates, e.g. a money value of 9.9 shows as "9".
                holder.setText(TwUtils.addRInfo(getActivity(), "id", "tv_coupon_price"), (int) voucher.getMoney() + "");
                // Builds the minimum-order text, e.g. a minimum of 100.0 becomes "满100可用".
                holder.setText(TwUtils.addRInfo(getActivity(), "id", "tv_coupon_max_price"), "满" + ((int) voucher.getMinOrderMoney()) + "可用");
                holder.setText(TwUtils.addRInfo(getActivity(), "id", "tv_title"), voucher.getTitle());
                holder.setText(TwUtils.addRInfo(getActivity(), "id", "tv_date"), "有效期:" + voucher.getExpiredTime());
                if (voucher.isChecked()) {
                    holder.setImageResource(TwUtils.addRInfo(getActivity(), "id", "eltator_item_cb"), TwUtils.addRInfo(getActivity(), "mipmap", "eltator_ic_checkbox_select_round"));
                } else {
                    holder.setImageResource(TwUtils.addRInfo(getActivity(), "id", "eltator_item_cb"), TwUtils.addRInfo(getActivity(), "mipmap", "eltator_ic_checkbox_normal_round"));

                }
                holder.setOnClickListener(TwUtils.addRInfo(getActivity(), "id", "eltator_item_ll"), new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // Without a listener a row tap does nothing and the dialog stays open.
                        if (listener != null) {
                            if (voucher.isChecked()) { //取消选择
                                listener.onCouponCancelled();
                            } else {
                                listener.onCouponSelected(voucher.getCode(), voucher.getMoney());
                            }
                            dismissAllowingStateLoss();
                        }

                    }
                });
            }
        };
        listView.setAdapter(adapter);
        adapter.setData(vouchers);


    }

    /**
     * Must be set before the user taps a row for the choice to be reported.
     */
    public void setListener(CouponListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            dismissAllowingStateLoss();
        }
    }

    public interface CouponListener {
        void onCouponSelected(String code, float money);

        void onCouponCancelled();
    }
}
