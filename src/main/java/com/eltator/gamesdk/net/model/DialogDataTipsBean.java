/*
 * Holds a tip dialog's message text and one nested button whose single value is read through
 * getUser_back; neither field has a setter.
 */
package com.eltator.gamesdk.net.model;

/**
 * A tip dialog's text and its button.
 */
public class DialogDataTipsBean {
    private String msge;
    private Button button;

    public String getMsge() {
        return msge;
    }

    public Button getButton() {
        return button;
    }

    public static class Button {
        private String user_back;

        public String getUser_back() {
            return user_back;
        }
    }
}
