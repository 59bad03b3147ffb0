package com.eltator.ui;

import android.app.Activity;

import com.eltator.game.sdk.TWPayParams;

/**
 * Opens the pay screen for an order the SDK has placed (the UI plugin's sdkPay hands it the order id and vouchers).
 */
public class PayManager {

    private static PayManager instance;

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    /**
     * Only forwards to ControlCenter, which builds and shows the pay dialog for these params.
     */
    public void pay(Activity activity, TWPayParams payParams) {
        ControlCenter.getInstance().showPayDialog(activity, payParams);
    }
}
