/*
 * Describes a BaseDataV2 response whose data holds a playero string and a DataTips block. That
 * block holds a message, an ext string, an int clLabel and a Button with two strings. Data and
 * each class nested in it implement Serializable and hold only strings, ints and each other.
 * Because of this, a Data object can be serialized whole together with its tips and buttons.
 */
package com.eltator.gamesdk.net.model;

import java.io.Serializable;

public class CheckBindPhoneBean extends BaseDataV2{

    /**
     * Stays null until it is set, in which case there are no tips to read.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {

        private String playero;
        private DataTips dataTips;

        public DataTips getDataTips() {
            return dataTips;
        }

        public void setDataTips(DataTips dataTips) {
            this.dataTips = dataTips;
        }
        public String getPlayero() {
            return playero;
        }

        public void setPlayero(String playero) {
            this.playero = playero;
        }

        public static class DataTips implements Serializable {
            private Button button;
            /**
             * An int, so it reads 0 when it has not been set.
             */
            private int clLabel;
            private String ext;
            private String msge;

            public Button getButton() {
                return button;
            }

            public void setButton(Button button) {
                this.button = button;
            }

            public int getClLabel() {
                return clLabel;
            }

            public void setClLabel(int clLabel) {
                this.clLabel = clLabel;
            }

            public String getExt() {
                return ext;
            }

            public void setExt(String ext) {
                this.ext = ext;
            }

            public String getMsge() {
                return msge;
            }

            public void setMsge(String msge) {
                this.msge = msge;
            }
            /**
             * Both labels are kept as raw strings with no default, so an unset one reads null.
             */
            public static class Button implements Serializable {
                private String bindPhone;
                private String userBack;

                public String getBindPhone() {
                    return bindPhone;
                }

                public void setBindPhone(String bindPhone) {
                    this.bindPhone = bindPhone;
                }

                public String getUserBack() {
                    return userBack;
                }

                public void setUserBack(String userBack) {
                    this.userBack = userBack;
                }
            }
        }

    }
}
