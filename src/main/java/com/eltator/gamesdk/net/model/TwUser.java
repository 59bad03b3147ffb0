/*
 * Holds the logged-in user handed to the game: ids, names, token, extension, a success flag and
 * the cancel-reset pair. Most fields have setters, so the user can be assembled from a login
 * answer. cancel_reset_login and cancel_reset_msg can only be read, and they keep their snake_case
 * names.
 */
package com.eltator.gamesdk.net.model;

/**
 * The logged-in user as the game gets it; kept as JSON in the SDK preferences.
 */
public class TwUser {
    /**
     * userID is an int while sdkUserID is a String; the two are stored and set independently.
     */
    private int userID;
    private String username;
    private String token;
    private String sdkUserID;
    private String sdkUserName;
    private String extension;
    /**
     * A primitive boolean, so an unset value reads as false.
     */
    private boolean suc;
    private int cancel_reset_login;
    private String cancel_reset_msg;

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public String getSdkUserName() {
        return sdkUserName;
    }

    public void setSdkUserName(String sdkUserName) {
        this.sdkUserName = sdkUserName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public int getCancel_reset_login() {
        return cancel_reset_login;
    }

    public String getCancel_reset_msg() {
        return cancel_reset_msg;
    }
}
