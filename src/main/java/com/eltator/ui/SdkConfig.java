package com.eltator.ui;

/**
 * Class names of the login and pay dialogs that LoginManager and ControlCenter build instead of their
 * defaults; empty unless a build names one.
 */
public class SdkConfig {

    private static SdkConfig instance;
    /**
     * Each field holds a full class name or is empty. Empty means the default dialog is built.
     */
    private String loginDialogClass = "";
    private String xGameLoginDialogClass = "";
    private String payDialogClass = "";

    public static SdkConfig getInstance() {
        if (instance == null) {
            instance = new SdkConfig();
        }
        return instance;
    }

    public String getLoginDialogClass() {
        return loginDialogClass;
    }

    public String getXGameLoginDialogClass() {
        return xGameLoginDialogClass;
    }

    public String getPayDialogClass() {
        return payDialogClass;
    }
}
