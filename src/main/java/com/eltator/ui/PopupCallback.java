package com.eltator.ui;

/**
 * What the auto-login popup asks for: the saved account's login, or the login dialog instead.
 */
public interface PopupCallback {

    /**
     * Asked when 切换账号 is tapped before the delay ends.
     */
    void onRetryLogin();

    /**
     * Asked once the delay ends without a switch.
     */
    void autoLogin();
}
