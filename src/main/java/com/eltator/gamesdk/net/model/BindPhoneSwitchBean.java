/*
 * Carries three integer flags inside a data object on top of BaseData, with plain getters and
 * setters.
 */
package com.eltator.gamesdk.net.model;

public class BindPhoneSwitchBean extends BaseData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Ints default to 0, so a flag that is left out reads the same as one sent as 0.
         */
        private int after_recharge;
        private int before_recharge;
        private int after_login;

        public int getAfter_recharge() {
            return after_recharge;
        }

        public void setAfter_recharge(int after_recharge) {
            this.after_recharge = after_recharge;
        }

        public int getBefore_recharge() {
            return before_recharge;
        }

        public void setBefore_recharge(int before_recharge) {
            this.before_recharge = before_recharge;
        }

        public int getAfter_login() {
            return after_login;
        }

        public void setAfter_login(int after_login) {
            this.after_login = after_login;
        }
    }
}
