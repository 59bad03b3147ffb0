/*
 * Stand-in for WeChat's sign-in module (a sign-in service, not rebuilt): the helper that a build names under the
 * manifest meta-data tw_third_login_wechat. The WeChat user is set by the start or a test (setUser: its openid and
 * WeChat's code issuer, which the server stand-in's Accounts.weChatCode plays); login plays WeChat's authorization and
 * the module's hand-back: the code goes to the backend through AccessRepository.weChatLogin, a login answer to the SDK
 * (SDKPlugin.thirdSDKLoginSuccessHandle), a refusal's message to a toast. With no WeChat user set it refuses.
 */
package wechat;

import android.content.Context;

import com.eltator.game.sdk.plugin.AbstractThirdLoginHelper;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;

public class WeChatLogin extends AbstractThirdLoginHelper {

    public interface CodeIssuer {
        String code(String openId);
    }

    private static final WeChatLogin instance = new WeChatLogin();
    private static String openId;
    private static CodeIssuer issuer;

    public static WeChatLogin getInstance() {
        return instance;
    }

    public static void setUser(String weChatOpenId, CodeIssuer codeIssuer) {
        openId = weChatOpenId;
        issuer = codeIssuer;
    }

    @Override
    public void init(Context context) {
        // WeChat's module registers the app here; the stand-in has nothing to register with
    }

    @Override
    public void login(final Context context) {
        if (issuer == null) {
            ToastUtils.toastShow(context, "未安装微信");
            return;
        }
        // Here the code comes at once from the issuer; WeChat's module gets it from the WeChat app
        // after the user authorizes.
        AccessRepository.provide().weChatLogin(TwBaseInfo.gWXAppId, issuer.code(openId), new Contract.LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfoBean loginInfoBean) {
                SDKPlugin.getInstance().thirdSDKLoginSuccessHandle(loginInfoBean, "wechat");
            }

            @Override
            public void onLoginFail(int errorCode, String errorMessage, String errorExtra, String erorException, String mRequestId) {
                ToastUtils.toastShow(context, errorMessage);
            }
        });
    }
}
