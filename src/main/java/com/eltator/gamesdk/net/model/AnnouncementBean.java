/*
 * Models a BaseDataV2 response whose data part holds two Item entries, afItem and bfItem, an onKf
 * string and a DeviceAuthConfig. The nested classes are plain getter and setter holders. Only
 * aspect_ratio is mapped to a different Java name through Gson's @SerializedName; the other fields
 * take their keys from the field names under Gson's default naming.
 */
package com.eltator.gamesdk.net.model;

import com.google.gson.annotations.SerializedName;

public class AnnouncementBean extends BaseDataV2{

    /**
     * Stays null until it is set, so callers must check it before reading the items.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private String onKf;
        private Item afItem;
        private Item bfItem;
        private DeviceAuthConfig deviceAuthConfig;

        public Item getAfItem() {
            return afItem;
        }

        public Item getBfItem() {
            return bfItem;
        }

        public DeviceAuthConfig getDeviceAuthConfig() {
            return deviceAuthConfig;
        }

        public String getOnKf() {
            return onKf;
        }

        public void setAfItem(Item afItem) {
            this.afItem = afItem;
        }

        public void setBfItem(Item bfItem) {
            this.bfItem = bfItem;
        }

        public void setDeviceAuthConfig(DeviceAuthConfig deviceAuthConfig) {
            this.deviceAuthConfig = deviceAuthConfig;
        }

        public void setOnKf(String onKf) {
            this.onKf = onKf;
        }

        public static class Item {

            private String step;
            private String url;
            /**
             * show and type are ints, so a missing key leaves them at 0, which cannot be told
             * apart from an explicit 0.
             */
            private int show;
            private int type;
            /**
             * Gson reads and writes this field under the key aspect_ratio rather than aspectRatio.
             */
            @SerializedName(value = "aspect_ratio")
            private int aspectRatio;
            private String img;

            public int getAspectRatio() {
                return aspectRatio;
            }

            public String getImg() {
                return img;
            }

            public int getShow() {
                return show;
            }

            public String getStep() {
                return step;
            }

            public int getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }

            public void setAspectRatio(int aspectRatio) {
                this.aspectRatio = aspectRatio;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public void setShow(int show) {
                this.show = show;
            }

            public void setStep(String step) {
                this.step = step;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        public static class DeviceAuthConfig {
            /**
             * Gson names the JSON key after the field, so this is matched as isOpenAuthIMei even
             * though the accessors are isOpenAuthIMei() and setOpenAuthIMei(). A missing key
             * leaves it false.
             */
            private boolean isOpenAuthIMei;
            private String authType;
            private String authText;

            public String getAuthText() {
                return authText;
            }

            public String getAuthType() {
                return authType;
            }

            public boolean isOpenAuthIMei() {
                return isOpenAuthIMei;
            }

            public void setAuthText(String authText) {
                this.authText = authText;
            }

            public void setAuthType(String authType) {
                this.authType = authType;
            }

            public void setOpenAuthIMei(boolean openAuthIMei) {
                isOpenAuthIMei = openAuthIMei;
            }
        }
    }
}
