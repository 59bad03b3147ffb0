/*
 * No-op user plugin that EltatorUser.init installs when the loader yields no user plugin, so that
 * EltatorUser's calls made after init always reach an object. Each void action returns without
 * effect, while the query methods answer positively: isSupportMethod accepts any name and
 * showAccountCenter reports true.
 */
package com.eltator.game.sdk.imp;

import com.eltator.game.sdk.TWUser;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwChannelAccountHandleListener;

/**
 * 默认的用户插件
 */
@Deprecated
public class TWSimpleDefaultUser implements TWUser {
    @Override
    public void login() {

    }

    @Override
    public void switchLogin() {

    }

    @Override
    public void logout() {

    }

    @Override
    public void exit() {

    }

    @Override
    public void showAgreementDialog() {

    }

    /**
     * Returns an empty string rather than null, matching EltatorUser when it has no plugin.
     */
    @Override
    public String getAgreementText() {
        return "";
    }

    @Override
    public void postGiftCode(String code) {

    }

    @Override
    public void submitExtraData(TWUserExtraData data) {

    }

    @Override
    public void realNameRegister() {

    }

    @Override
    public void queryAntiAddiction() {

    }

    @Override
    public boolean showAccountCenter() {
        return true;
    }

    @Override
    public void loginCustom(String extraInfo) {

    }

    @Override
    public boolean isSupportMethod(String method) {
        // Returns true for any method name, including null, so callers that check support through
        // EltatorUser are told every feature exists even though none of them does anything.
        return true;
    }

    @Override
    public void startGameCenter(String extraInfo) {

    }

    @Override
    public void deleteAccount(TwChannelAccountHandleListener listener) {

    }
}
