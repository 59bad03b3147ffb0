/*
 * Offers WeChat login and a switch to other ways. The other-ways link posts a LoginEvent with code
 * 11. The WeChat button asks TwConnectSDK for the WeChat third-login helper and starts its login
 * on the hosting activity, or toasts when no helper is returned.
 */
package com.eltator.gamesdk.internal.user.view.login;

import android.app.Activity;
import android.view.View;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.AbstractThirdLoginHelper;

/**
 * 微信登录 through the helper a channel registers under meta-data tw_third_login_wechat; without one the view
 * says so. "其他方式登录" goes to phone login (11).
 */
public class WeChatLoginView extends LoginFrameLayout implements View.OnClickListener {
    private final View weChatButton;

    public WeChatLoginView(Activity activity) {
        super(activity);
        inflateLayout("eltator_view_login_wechat");
        weChatButton = find("eltator_wechat_login_btn_login");
        clickable(this, weChatButton, find("eltator_wechat_login_tv_other"));
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than the WeChat button is the other-ways link.
        if (v != weChatButton) {
            post("phone login", 11);
            return;
        }
        AbstractThirdLoginHelper helper = TwConnectSDK.getInstance().getThirdLoginHelper(AbstractThirdLoginHelper.TYPE_WECHAT);
        if (helper == null) {
            toast("当前版本暂不支持微信登录");
        } else {
            helper.login(getActivityReference());
        }
    }
}
