/*
 * Carries the init answer: data splits into a UiConfig of login-screen switches and a Customer
 * holding one string, each read through getters. The int switches are only stored and returned
 * here, so what each value means is decided by the code that reads them. Customer's value is the
 * only one that can be changed after parsing, through setOnkf.
 */
package com.eltator.gamesdk.net.model;

/**
 * The init data: login screen switches and the customer service address.
 */
public class InitBean extends BaseDataV2 {
    /**
     * Null when the answer has no data, so callers must check it before reading uiConfig or
     * customer.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private UiConfig uiConfig;
        private Customer customer;

        public UiConfig getUiConfig() {
            return uiConfig;
        }

        public Customer getCustomer() {
            return customer;
        }

        public static class UiConfig {
            private String userPrivacyUrl;
            private int regHidden;
            private int onlyAccountPwdLogin;
            private int switchWxLogin;
            private int check;
            private int passportCheck;
            private int showBuoy;
            /**
             * A nested object that stays null unless the answer includes it, so reading
             * getOnceLoginStatus needs a null check on the way.
             */
            private OnceLoginData onceLoginData;

            public String getUserPrivacyUrl() {
                return userPrivacyUrl;
            }

            public int getRegHidden() {
                return regHidden;
            }

            public int getOnlyAccountPwdLogin() {
                return onlyAccountPwdLogin;
            }

            public int getSwitchWxLogin() {
                return switchWxLogin;
            }

            public int getCheck() {
                return check;
            }

            public int getPassportCheck() {
                return passportCheck;
            }

            public int getShowBuoy() {
                return showBuoy;
            }

            public OnceLoginData getOnceLoginData() {
                return onceLoginData;
            }

            public static class OnceLoginData {
                private int onceLoginStatus;

                public int getOnceLoginStatus() {
                    return onceLoginStatus;
                }
            }
        }

        public static class Customer {
            private String onkf;

            public String getOnkf() {
                return onkf;
            }

            /**
             * The only setter in this answer, so a caller can replace this value after init
             * without a new request.
             */
            public void setOnkf(String onkf) {
                this.onkf = onkf;
            }
        }
    }
}
