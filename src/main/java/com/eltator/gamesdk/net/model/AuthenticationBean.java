package com.eltator.gamesdk.net.model;

/**
 * The player's real-name state as the game reads it: code 1 once verified, and the age.
 */
public class AuthenticationBean {
    /**
     * 1 means verified. Any other value, including the default 0, means not verified.
     */
    private int code;
    private int age;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
