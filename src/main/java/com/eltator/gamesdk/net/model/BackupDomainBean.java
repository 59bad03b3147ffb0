/*
 * Wraps a list of ListsBean entries on top of BaseData, with each entry holding eight string
 * fields. ListsBean defines value equality over all eight fields. Because of this, lists of
 * entries can be compared, searched or deduplicated by content rather than by identity.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

public class BackupDomainBean extends BaseData {

    /**
     * Null until setLists is called.
     */
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public void setLists(List<ListsBean> lists) {
        this.lists = lists;
    }

    public static class ListsBean {

        private String apisdk;
        private String gdtapi;
        private String www;
        private String msdk;
        private String pay;
        private String payapi;
        /**
         * Separate from apisdk. Both take part in equals and hashCode, so entries that differ only
         * here are unequal.
         */
        private String api_sdk;
        private String userlg;

        public String getApi_sdk() {
            return api_sdk;
        }

        public String getApisdk() {
            return apisdk;
        }

        public String getGdtapi() {
            return gdtapi;
        }
        public String getMsdk() {
            return msdk;
        }

        public String getPay() {
            return pay;
        }

        public String getPayapi() {
            return payapi;
        }

        public String getUserlg() {
            return userlg;
        }
        public String getWww() {
            return www;
        }

        /**
         * Compares the eight fields one by one and treats two nulls as equal. It uses getClass()
         * rather than instanceof, so a subclass instance never equals a ListsBean.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            ListsBean listsBean = (ListsBean) o;

            if (apisdk != null ? !apisdk.equals(listsBean.apisdk) : listsBean.apisdk != null) {
                return false;
            }
            if (pay != null ? !pay.equals(listsBean.pay) : listsBean.pay != null) {
                return false;
            }
            if (gdtapi != null ? !gdtapi.equals(listsBean.gdtapi) : listsBean.gdtapi != null) {
                return false;
            }
            if (www != null ? !www.equals(listsBean.www) : listsBean.www != null) {
                return false;
            }
            if (msdk != null ? !msdk.equals(listsBean.msdk) : listsBean.msdk != null) {
                return false;
            }
            if (payapi != null ? !payapi.equals(listsBean.payapi) : listsBean.payapi != null) {
                return false;
            }
            if (userlg != null ? !userlg.equals(listsBean.userlg) : listsBean.userlg != null) {
                return false;
            }
            return api_sdk != null ? api_sdk.equals(listsBean.api_sdk) : listsBean.api_sdk == null;
        }

        /**
         * Folds the same eight fields with the usual 31 multiplier, with null counting as 0, so
         * equal entries hash alike. For example, with only api_sdk set to "a" (hash 97), the
         * result is 97 after the api_sdk step and 31*97 = 3007 after the userlg step.
         */
        @Override
        public int hashCode() {
            int result = apisdk != null ? apisdk.hashCode() : 0;
            result = 31 * result + (pay != null ? pay.hashCode() : 0);
            result = 31 * result + (gdtapi != null ? gdtapi.hashCode() : 0);
            result = 31 * result + (www != null ? www.hashCode() : 0);
            result = 31 * result + (msdk != null ? msdk.hashCode() : 0);
            result = 31 * result + (payapi != null ? payapi.hashCode() : 0);
            result = 31 * result + (api_sdk != null ? api_sdk.hashCode() : 0);
            result = 31 * result + (userlg != null ? userlg.hashCode() : 0);
            return result;
        }

        public void setApi_sdk(String api_sdk) {
            this.api_sdk = api_sdk;
        }

        public void setApisdk(String apisdk) {
            this.apisdk = apisdk;
        }

        public void setGdtapi(String gdtapi) {
            this.gdtapi = gdtapi;
        }

        public void setMsdk(String msdk) {
            this.msdk = msdk;
        }

        public void setPay(String pay) {
            this.pay = pay;
        }
        public void setPayapi(String payapi) {
            this.payapi = payapi;
        }

        public void setWww(String www) {
            this.www = www;
        }
    }
}
