/*
 * Models an order: its id, an extension string, the last payment method, an int switch, a voucher
 * list and optional dialog data. TWOrder and its nested types implement Serializable, so an order
 * can be serialized whole together with its vouchers and dialog, and every field type added to
 * them has to be Serializable as well. VoucherBean's checked flag is the only value with a setter,
 * which lets a screen mark a chosen coupon on the objects it holds.
 */
package com.eltator.gamesdk.net.model;

import java.io.Serializable;
import java.util.List;

/**
 * An order made by the backend, with the coupons the player may use.
 */
public class TWOrder implements Serializable {
    private String orderId;
    private String extension;
    private String lastPaymentMethod;
    private int lySwitch;
    private List<VoucherBean> voucher;
    private DialogData dialogData;

    public String getOrderId() {
        return orderId;
    }

    public String getExtension() {
        return extension;
    }

    public String getLastPaymentMethod() {
        return lastPaymentMethod;
    }

    public int getLySwitch() {
        return lySwitch;
    }

    public List<VoucherBean> getVoucher() {
        return voucher;
    }

    public DialogData getDialogData() {
        return dialogData;
    }

    public static class VoucherBean implements Serializable {
        private String code;
        private String title;
        /**
         * money is a float and minOrderMoney a double; the float widens when they are compared,
         * for example 0.1f becomes 0.10000000149011612 as a double.
         */
        private float money;
        private double minOrderMoney;
        private String expiredTime;
        /**
         * setChecked changes this object in place, so every holder of the same voucher sees the
         * new value.
         */
        private boolean checked;

        public String getCode() {
            return code;
        }

        public String getTitle() {
            return title;
        }

        public float getMoney() {
            return money;
        }

        public double getMinOrderMoney() {
            return minOrderMoney;
        }

        public String getExpiredTime() {
            return expiredTime;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    public static class DialogData implements Serializable {
        private String playero;
        private Data data;

        public String getPlayero() {
            return playero;
        }

        public Data getData() {
            return data;
        }

        public static class Data implements Serializable {
            private String msge;
            /**
             * A non-transient field of a Serializable class, so AntiOauthContent must be
             * Serializable too for the order to serialize.
             */
            private AntiOauthContent button;

            public String getMsge() {
                return msge;
            }

            public AntiOauthContent getButton() {
                return button;
            }
        }
    }
}
