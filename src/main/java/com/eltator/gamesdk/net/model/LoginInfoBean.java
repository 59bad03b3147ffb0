/*
 * Models a login answer: the session id sits beside data, which holds the account's uid, name,
 * password, phone, age, bind and registration flags and the cancel-reset pair. Unlike most answers
 * here it has setters for the session id, the whole data object and several data fields, so a
 * session can be built or patched in place after parsing. The keys sessionid, cancel_reset_login
 * and cancel_reset_msg are mapped to camelCase fields through SerializedName.
 */
package com.eltator.gamesdk.net.model;

import com.google.gson.annotations.SerializedName;

/**
 * A login's answer: the session id and the account. Kept as the current session by LoginReturnWrap.
 */
public class LoginInfoBean extends BaseDataV2 {
    /**
     * Without this mapping the lowercase key sessionid would not reach the camelCase field, and
     * the id would stay null.
     */
    @SerializedName("sessionid")
    private String sessionId;
    private Data data;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * An int, so a missing value reads as 0 rather than null.
         */
        private int uid;
        private String uname;
        private String pwd;
        private String phone;
        private int age;
        private int bindPhone;
        private boolean fcm;
        private int reg;
        @SerializedName("cancel_reset_login")
        private int cancelResetLogin;
        @SerializedName("cancel_reset_msg")
        private String cancelResetMsg;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        /**
         * pwd, phone, age and reg have getters only; the other data fields can also be changed
         * after parsing.
         */
        public String getPwd() {
            return pwd;
        }

        public String getPhone() {
            return phone;
        }

        public int getAge() {
            return age;
        }

        public int getBindPhone() {
            return bindPhone;
        }

        public void setBindPhone(int bindPhone) {
            this.bindPhone = bindPhone;
        }

        public boolean isFcm() {
            return fcm;
        }

        public void setFcm(boolean fcm) {
            this.fcm = fcm;
        }

        public int getReg() {
            return reg;
        }

        public int getCancelResetLogin() {
            return cancelResetLogin;
        }

        public void setCancelResetLogin(int cancelResetLogin) {
            this.cancelResetLogin = cancelResetLogin;
        }

        public String getCancelResetMsg() {
            return cancelResetMsg;
        }

        public void setCancelResetMsg(String cancelResetMsg) {
            this.cancelResetMsg = cancelResetMsg;
        }
    }
}
