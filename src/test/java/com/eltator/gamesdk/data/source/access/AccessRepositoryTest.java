/*
 * Runs AccessRepository's account calls against a local backend whose Accounts object holds the
 * accounts and issues SMS codes and channel tokens. Every callback appends its outcome to one
 * shared results list, beans as themselves and failures as a code and message string, and await
 * reads the next entry by position. Tests chain calls that depend on earlier ones: register before
 * login, login before confirm or logout, a verified SMS code before a password reset, and a
 * session before real-name checks. The session info is cleared before and after each test so no
 * session carries over.
 */
package com.eltator.gamesdk.data.source.access;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.eltator.gamesdk.net.model.FcmBean;
import com.eltator.gamesdk.net.model.GetTokenResult;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.RegisterBean;
import com.eltator.gamesdk.status.TwBaseInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.Accounts;
import standin.Backend;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccessRepositoryTest {

    private Application app;
    private StandInServer server;
    private Accounts accounts;
    /**
     * Holds every callback's outcome in arrival order. Since await reads by position, each request
     * must be awaited before the next one is checked.
     */
    private final List<Object> results = new ArrayList<>();
    /**
     * The position of the last answer read. await raises it by one and hands it to Backend.answer,
     * so the first answer is position 1.
     */
    private int awaited;
    private final AccessRepository repository = AccessRepository.provide();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clearing the session makes the first requests of each test run without a logged-in
        // session.
        TwBaseInfo.gSessionObj.setInfoBean(app, null);
        Backend backend = Backend.of(app);
        server = backend.server;
        accounts = backend.accounts;
        // Every request takes its common parameters from Backend.params(false), whatever hasToken
        // says.
        TwHttpUtils.getInstance().setOnCommonParamsListener(hasToken -> Backend.params(false));
    }

    @After
    public void tearDown() {
        TwBaseInfo.gSessionObj.setInfoBean(app, null);
        server.stop();
    }

    private final Contract.LoginCallback login = new Contract.LoginCallback() {
        @Override
        public void onLoginSuccess(LoginInfoBean loginInfoBean) {
            results.add(loginInfoBean);
        }

        @Override
        public void onLoginFail(int errorCode, String errorMessage, String errorExtra, String erorException, String mRequestId) {
            // A failure without a request id gets an extra marker. A test that compares against
            // plain code and message text therefore also checks that a request id was present.
            results.add(errorCode + " " + errorMessage + (TextUtils.isEmpty(mRequestId) ? " no request_id" : ""));
        }
    };

    /**
     * Confirmation failures are kept as code and message only, with no request id check.
     */
    private final Contract.OnLoginConfirmCallback confirm = new Contract.OnLoginConfirmCallback() {
        @Override
        public void onLoginSuccess(GetTokenResult data) {
            results.add(data);
        }

        @Override
        public void onLoginFail(int errorCode, String errorMessage, String errorExtra, String erorException, String mRequestId) {
            results.add(errorCode + " " + errorMessage);
        }
    };

    /** One callback for every DataSourceCallback kind: a success is kept as its bean, a failure as "code message". */
    private class Common implements Contract.OnCommonCallback, Contract.RegisterCallback, Contract.OnCheckAccountHasPhone,
            Contract.OnBindPhoneCallback, Contract.OnFcmCallback {
        @Override
        public void onDataNotAvailable(int code, String message, String requestId) {
            results.add(code + " " + message + (TextUtils.isEmpty(requestId) ? " no request_id" : ""));
        }

        @Override
        public void onRequestSuccess(BaseDataV2 baseDataV2) {
            results.add(baseDataV2);
        }

        @Override
        public void onRegistered(RegisterBean registerBean) {
            results.add(registerBean);
        }

        @Override
        public void onCheckResult(CheckAccountHasPhoneBean checkAccountHasPhoneBean) {
            results.add(checkAccountHasPhoneBean);
        }

        @Override
        public void onBindPhoneSuccess(BaseDataV2 data) {
            results.add(data);
        }

        @Override
        public void onFcmSuccess(FcmBean fcmBean) {
            results.add(fcmBean);
        }
    }

    /** The next answer a callback got. */
    private Object await() throws InterruptedException {
        return Backend.answer(results, ++awaited);
    }

    /**
     * Registration is awaited before login, so the two answers are read in order and the account
     * exists when login runs.
     */
    private LoginInfoBean registerAndLogin(String uname, String pwd) throws InterruptedException {
        repository.register(uname, pwd, new Common());
        assertTrue(await() instanceof RegisterBean);
        repository.loginByAccount(uname, pwd, login);
        return (LoginInfoBean) await();
    }

    @Test
    public void registerThenLoginByAccountAndWrongPasswordFails() throws Exception {
        LoginInfoBean bean = registerAndLogin("ann", "secret");
        assertEquals("ann", bean.getData().getUname());
        assertTrue(bean.getData().getUid() > 0);
        assertFalse(TextUtils.isEmpty(bean.getSessionId()));

        // the password the answer hands back for saving logs in again as it is
        repository.loginByAccount("ann", bean.getData().getPwd(), login);
        // Logging in with the returned password must reach the same uid as the first login.
        assertEquals(bean.getData().getUid(), ((LoginInfoBean) await()).getData().getUid());

        // Changing one letter's case gives the wrong-password code, and an unknown name gives the
        // no-account code.
        repository.loginByAccount("ann", "secreT", login);
        assertEquals(Accounts.WRONG_PASSWORD + " 密码错误", await());
        repository.loginByAccount("bob", "secret", login);
        assertEquals(Accounts.NO_ACCOUNT + " 账号不存在", await());
    }

    @Test
    public void phoneLoginWithIssuedSmsCodeAndWrongCodeFails() throws Exception {
        // A wrong code fails first, and the issued code still works afterwards, so a failed
        // attempt does not use it up.
        String code = accounts.smsCode("13800000001");
        repository.loginByPhone("13800000001", "000000", login);
        assertEquals(Accounts.BAD_CODE + " 验证码错误", await());

        repository.loginByPhone("13800000001", code, login);
        LoginInfoBean bean = (LoginInfoBean) await();
        // The login by phone answer shows the number with both bindPhone and reg set to 1.
        assertEquals("13800000001", bean.getData().getPhone());
        assertEquals(1, bean.getData().getBindPhone());
        assertEquals(1, bean.getData().getReg());

        // a code logs in once
        repository.loginByPhone("13800000001", code, login);
        assertEquals(Accounts.BAD_CODE + " 验证码错误", await());
    }

    @Test
    public void loginConfirmGivesUserAndTokenUntilLogout() throws Exception {
        LoginInfoBean bean = registerAndLogin("cat", "secret");

        // The account's session id is exchanged for the user info and a token, and the answer
        // returns the same session id.
        repository.loginConfirm("cat", bean.getSessionId(), confirm);
        GetTokenResult result = (GetTokenResult) await();
        assertEquals(bean.getData().getUid(), result.getData().getUserInfo().getUserID());
        assertEquals("cat", result.getData().getUserInfo().getUsername());
        assertFalse(TextUtils.isEmpty(result.getData().getUserInfo().getToken()));
        assertEquals(bean.getSessionId(), result.getSessionId());

        // After logout, confirming with the same session id is refused as expired.
        repository.sdkLogout(bean.getSessionId(), new Common());
        assertTrue(await() instanceof BaseDataV2);
        repository.loginConfirm("cat", bean.getSessionId(), confirm);
        assertEquals(Accounts.SESSION_EXPIRED + " 登录已过期，请重新登录", await());

        // a channel's user is confirmed once with the token its sign-in issued
        String token = accounts.channelToken("ch-7");
        repository.loginChannelConfirm("ch-7", token, "{}", confirm);
        result = (GetTokenResult) await();
        assertEquals("ch-7", result.getData().getUserInfo().getSdkUserID());
        // The channel user gets a uid above the account registered earlier in this test. A second
        // use of the same token is refused.
        assertTrue(result.getData().getUserInfo().getUserID() > bean.getData().getUid());
        repository.loginChannelConfirm("ch-7", token, "{}", confirm);
        assertEquals(Accounts.BAD_CODE + " 渠道登录令牌无效", await());
    }

    @Test
    public void passwordResetTakesTheVerifiedSmsCode() throws Exception {
        registerAndLogin("dan", "old");
        // Before a phone is bound the check fails with the no-phone code. After bindPhone it
        // returns a bean.
        repository.checkAccountHasPhone("dan", new Common());
        assertEquals(Accounts.NO_PHONE + " 该账号未绑定手机号", await());
        repository.bindPhone("dan", "13800000002", new Common());
        assertTrue(await() instanceof BaseDataV2);
        repository.checkAccountHasPhone("dan", new Common());
        assertTrue(await() instanceof CheckAccountHasPhoneBean);

        // Sends a reset code for the account. smsCode then gives the code for its bound number.
        repository.resetSendCode("dan", new Common());
        await();
        String code = accounts.smsCode("13800000002");
        // A reset before the code is verified is refused. Only after resetVerifyCode does the same
        // code change the password.
        repository.resetPassword(code, "new", new Common());
        assertEquals(Accounts.BAD_CODE + " 验证码已失效，请重新验证", await());
        repository.resetVerifyCode(code, "", new Common());
        await();
        repository.resetPassword(code, "new", new Common());
        assertTrue(await() instanceof BaseDataV2);

        // The old password stops working. modifyPassword checks the current password, so passing
        // the replaced one fails.
        repository.loginByAccount("dan", "old", login);
        assertEquals(Accounts.WRONG_PASSWORD + " 密码错误", await());
        repository.modifyPassword("dan", "old", "newer", new Common());
        assertEquals(Accounts.WRONG_PASSWORD + " 原密码错误", await());
        repository.modifyPassword("dan", "new", "newer", new Common());
        await();
        repository.loginByAccount("dan", "newer", login);
        assertEquals("dan", ((LoginInfoBean) await()).getData().getUname());
    }

    @Test
    public void realNameGoesWithTheSessionAndShowsInLoginInfo() throws Exception {
        // Without a session, the real-name call is refused as expired.
        repository.accountFcm("110101200001011234", "张三", new Common());
        assertEquals(Accounts.SESSION_EXPIRED + " 登录已过期，请重新登录", await());

        TwBaseInfo.gSessionObj.setInfoBean(app, registerAndLogin("eve", "secret"));
        // With a session, a 17-digit ID number is refused and the 18-digit one succeeds.
        repository.accountFcm("11010120000101123", "张三", new Common());
        assertEquals(Accounts.BAD_ID + " 身份证号码不正确", await());
        repository.accountFcm("110101200001011234", "张三", new Common());
        assertTrue(await() instanceof FcmBean);

        // The login info reloaded with an empty argument must show the real-name flag, an age of
        // at least 24, and the current session id.
        repository.loadLoginInfoData("", login);
        LoginInfoBean info = (LoginInfoBean) await();
        assertTrue(info.getData().isFcm());
        assertTrue(info.getData().getAge() >= 24);
        assertEquals(TwBaseInfo.gSessionObj.getSessionid(), info.getSessionId());
    }

    @Test
    public void serverAndTransportFailuresReachEachCallbackKind() throws Exception {
        registerAndLogin("fay", "secret");
        // Registering a name that is already taken fails with the account-exists code, even with a
        // different password.
        repository.register("fay", "other", new Common());
        assertEquals(Accounts.ACCOUNT_EXISTS + " 账号已存在", await());

        // With no active network, each callback kind gets a 555 failure. The login endpoint's hit
        // count does not change, which shows no request was sent.
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        int hits = server.hits("/v2/account/login");
        repository.loginByAccount("fay", "secret", login);
        assertTrue(String.valueOf(await()).startsWith("555 "));
        repository.loginConfirm("fay", "any", confirm);
        assertTrue(String.valueOf(await()).startsWith("555 "));
        repository.sdkLogout("any", new Common());
        assertTrue(String.valueOf(await()).startsWith("555 "));
        assertEquals(hits, server.hits("/v2/account/login"));
    }
}
