/*
 * A read-only holder of five text fields that Gson maps from snake_case keys through
 * @SerializedName. It has getters but no setters, so its values come only from deserialization. It
 * implements Serializable, so it can also be written with Java serialization.
 */
package com.eltator.gamesdk.net.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AntiOauthContent implements Serializable {
    @SerializedName(value = "app_logout")
    private String appLogout;
    @SerializedName(value = "game_role_logout")
    private String gameRoleLogout;
    @SerializedName(value = "name_fcm")
    private String nameFcm;
    @SerializedName(value = "user_back")
    private String userBack;
    @SerializedName(value = "user_logout")
    private String userLogout;

    public String getAppLogout() {
        return appLogout;
    }

    public String getGameRoleLogout() {
        return gameRoleLogout;
    }

    public String getNameFcm() {
        return nameFcm;
    }

    public String getUserBack() {
        return userBack;
    }

    public String getUserLogout() {
        return userLogout;
    }
}
