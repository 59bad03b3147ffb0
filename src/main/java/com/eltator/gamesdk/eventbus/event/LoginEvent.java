package com.eltator.gamesdk.eventbus.event;

/**
 * Posted on the EventBus by the login views; LoginDialog.handleLoginEvent moves the dialog on by its code
 * (1 close, 11 one-click or phone, 12 account, 13 register, 15 SMS code, 16–18 reset steps, 19 back,
 * 20 forget password, 21 phone as root, 22 WeChat). msg carries the code's argument (phone, account, …).
 */
public class LoginEvent {
    private final String msg;
    /**
     * Codes 11, 12, 13 and 20 are posted from AccountLoginView and FastLoginView.
     */
    private final int code;

    public LoginEvent(String msg, int code) {
        this.msg = msg;
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }
}
