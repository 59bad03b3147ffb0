/*
 * Abstract base giving TWUser callbacks empty defaults, so a channel class overrides only what it
 * supports. isSupportMethod stays abstract and startGameCenter has no default here, so a concrete
 * subclass must supply both.
 */
package com.eltator.game.sdk;

import com.eltator.gamesdk.internal.annotation.DoNotDel;

/**
 * 模块：用户
 */
@DoNotDel
public abstract class TWUserAdapter implements TWUser {

    @Override
    public abstract boolean isSupportMethod(String channelMethod);

    @Override
    public void realNameRegister() {

    }

    @Override
    public void exit() {

    }

    @Override
    public boolean showAccountCenter() {
        // The default reports that no account center was shown.
        return false;
    }

    @Override
    public void login() {

    }

    @Override
    public void loginCustom(String params) {

    }

    @Override
    public void postGiftCode(String code) {

    }

    @Override
    public void queryAntiAddiction() {

    }


    @Override
    public void logout() {

    }

    @Override
    public void submitExtraData(TWUserExtraData userExtraData) {

    }

    @Override
    public void switchLogin() {

    }

    @Override
    public void showAgreementDialog(){

    }
    @Override
    public String getAgreementText() {
        return "";
    }

    @Override
    public void deleteAccount(TwChannelAccountHandleListener twChannelAccountHandleListener) {

    }
}
