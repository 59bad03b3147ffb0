/*
 * Sends requests through TwHttpUtils to a local StandInServer and checks both the callbacks and
 * what the server received. setUp points the static BaseService hosts at that server, records
 * business errors, and registers a login handler that copies the received parameters into seen.
 * Every result, bean or error, goes into results in arrival order, and await polls the main looper
 * until the expected count is there. The backup domain is cleared and the server stopped after
 * each test.
 */
package com.eltator.gamesdk.net.http;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.net.model.BackupDomainBean;
import com.eltator.gamesdk.net.model.BackupDomainUrlBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.mrljdx.security.SecurityUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TwHttpUtilsTest {

    private static final String LOGIN = "/v2/account/login";

    private Application app;
    private StandInServer server;
    private final List<Object> results = new ArrayList<>();
    /**
     * A concurrent map, since the login handler fills it while the test reads it.
     */
    private final Map<String, String> seen = new ConcurrentHashMap<>();
    /**
     * Set by common for each request built, so it holds the latest request's id.
     */
    private String requestId;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TwBaseInfo.gContext = app;
        // The app key comes from the manifest meta-data, and StandInServer.start is given the same
        // value.
        TwBaseInfo.gAppKey = TWHttpUtils.getStringFromMateData(app, "ELTATOR_APP_KEY");
        server = StandInServer.start(TwBaseInfo.gAppKey);
        BaseService.HOST_SDKAPI = server.baseUrl();
        BaseService.BASE_URL = server.baseUrl() + "sdk.php";
        // common parameters as TWSDK's listeners hand them out
        TwHttpUtils.getInstance().setOnCommonParamsListener(hasToken -> common(false));
        TwHttpUtils.getInstance().setOnOldCommonParamsListener(hasToken -> common(true));
        TwHttpUtils.getInstance().setOnBusinessErrorCodeListener((code, message) -> results.add("business " + code + " " + message));
        // Refuses a pwd of "wrong" with code 30050001; otherwise it answers uid 7 and echoes
        // uname, so each test can tell which login it got.
        server.v2(LOGIN, params -> {
            seen.putAll(params);
            if (params.get("pwd").equals("wrong")) {
                throw new StandInServer.Refusal(30050001, "密码错误");
            }
            return "{\"uid\":7,\"uname\":\"" + params.get("uname") + "\"}";
        });
    }

    @After
    public void tearDown() {
        BaseService.setBackupDomainUrlBean(app, null);
        server.stop();
    }

    private Map<String, String> common(boolean old) {
        long time = System.currentTimeMillis();
        // request_id is the MD5 of key, time and a random number, kept in requestId for comparison
        // with the bean and the server's copy.
        requestId = MD5.getMD5String(TwBaseInfo.gAppKey + time + Math.random());
        Map<String, String> params = new IdentityHashMap<>();
        params.put("appid", "1001");
        params.put("time", "" + time);
        params.put("os", "android");
        params.put("oaid", "");
        params.put("request_id", requestId);
        // Only the old-style parameters carry a sign, the MD5 of app key plus time.
        if (old) {
            params.put("sign", MD5.getMD5String(TwBaseInfo.gAppKey + time));
        }
        return params;
    }

    private void login(String uname, String pwd) {
        TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(BaseService.API_ACCOUNT_LOGIN())
                .addParams("uname", uname)
                .addParams("pwd", pwd)
                .build()
                .execute(new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
                    @Override
                    public void onNext(LoginInfoBean data) {
                        results.add(data);
                    }

                    @Override
                    public void onError(int retCode, String msg, String url, String parameters) {
                        // Failures are recorded as the bare Integer code, so await returns e.g.
                        // 555 for comparison.
                        results.add(retCode);
                    }
                });
    }

    private Object await(int count) throws InterruptedException {
        // Polls for at most 15 seconds, idling the main looper every 20 ms so callbacks posted
        // there run. The count must then match exactly, and the count-th entry, counted from 1, is
        // returned.
        long end = System.currentTimeMillis() + 15000;
        while (results.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(results.toString(), count, results.size());
        return results.get(count - 1);
    }

    @Test
    public void signedEncryptedPostV2ReachesServerAndAnswersTheBean() throws Exception {
        login("ann", "p w&d");

        LoginInfoBean bean = (LoginInfoBean) await(1);
        assertEquals(0, bean.getErrorCode());
        assertEquals(7, bean.getData().getUid());
        assertEquals("ann", bean.getData().getUname());
        assertEquals(requestId, bean.getRequestId());
        // The password with a space and & reaches the handler unchanged, along with the common
        // parameters.
        assertEquals("p w&d", seen.get("pwd"));
        assertEquals("1001", seen.get("appid"));
        assertEquals("android", seen.get("os"));
        assertEquals(requestId, seen.get("request_id"));
        // the body went out wrapped as EncryptInterceptor does, not as a form
        String body = server.lastBody(LOGIN);
        // Decrypting the text after character 48 with the first 16 characters through nativeAes
        // recovers the form, while the raw body holds no plain uname= pair.
        assertTrue(SecurityUtils.nativeAes(body.substring(48), body.substring(0, 16), 1).contains("uname=ann"));
        assertFalse(body.contains("uname="));
    }

    @Test
    public void serverErrorCodeReachesOnNextAndBusinessListener() throws Exception {
        login("ann", "wrong");

        // A refused login still ends in onNext with the code inside the bean. The business
        // listener fires first, so the bean is the second entry.
        LoginInfoBean bean = (LoginInfoBean) await(2);
        assertEquals(30050001, bean.getErrorCode());
        assertEquals("密码错误", bean.getErrorMessage());
        assertEquals("business 30050001 密码错误", results.get(0));
    }

    @Test
    public void plainPostReachesOnNextWhenRetIsOneAndOnErrorOtherwise() throws Exception {
        server.old("/sdk.php", params -> {
            if (!"domain".equals(params.get("do"))) {
                throw new StandInServer.Refusal(-3, "unknown do");
            }
            return "{\"lists\":[{\"api_sdk\":\"" + params.get("site") + "\"}]}";
        });
        Callback<BackupDomainBean> callback = new Callback<BackupDomainBean>(BackupDomainBean.class) {
            @Override
            public void onNext(BackupDomainBean data) {
                results.add(data.getLists().get(0).getApi_sdk());
            }

            @Override
            public void onError(int errorCode, String msg) {
                results.add(errorCode + " " + msg);
            }
        };
        // Old-style posts go to sdk.php with a do value, and the handler echoes site back in
        // lists.
        TwHttpUtils.getInstance().post().url(BaseService.BASE_URL).addDo("domain").addParams("site", "s1").build().execute(callback);
        assertEquals("s1", await(1));

        // No url call is made here, yet the refusal comes from the sdk.php handler and reaches
        // onError as "-3 unknown do".
        TwHttpUtils.getInstance().postBASE_URL().addDo("other").build().execute(callback);
        assertEquals("-3 unknown do", await(2));

        // values go URL-encoded, so the server reads each one as it was given
        TwHttpUtils.getInstance().post().url(BaseService.BASE_URL).addDo("domain").addParams("site", "a b&c=d+e").build().execute(callback);
        // Space, &, = and + all survive encoding, so the echoed site equals the input.
        assertEquals("a b&c=d+e", await(3));
    }

    @Test
    public void noNetworkFailsWith555WithoutARequest() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the login must fail with 555 through onError and the server must
        // never see it.
        shadowOf(manager).setActiveNetworkInfo(null);

        login("ann", "pwd");

        assertEquals(555, await(1));
        assertEquals(0, server.hits(LOGIN));
    }

    @Test
    public void backupDomainTakesOverFromUnreachableOrParkedHost() throws Exception {
        String port = server.baseUrl().replaceAll("\\D+$", "").replaceAll("^.*:", "");
        BackupDomainBean.ListsBean lists = new BackupDomainBean.ListsBean();
        // The backup list points back at the same server under its original base URL.
        lists.setApi_sdk(server.baseUrl());
        BackupDomainUrlBean backup = new BackupDomainUrlBean();
        backup.setLists(Collections.singletonList(lists));
        BaseService.setBackupDomainUrlBean(app, backup);

        // nothing listens on the IPv6 loopback: the request goes again to the backup domain
        BaseService.HOST_SDKAPI = "http://[::1]:" + port + "/";
        login("ann", "pwd");
        assertEquals("ann", ((LoginInfoBean) await(1)).getData().getUname());
        // The unreachable host never reached the handler, so only the backup's request counted.
        assertEquals(1, server.hits(LOGIN));

        // the primary host answers with another request_id: the backup domain answers instead
        server.park("localhost");
        BaseService.HOST_SDKAPI = "http://localhost:" + port + "/";
        login("bob", "pwd");
        LoginInfoBean bean = (LoginInfoBean) await(2);
        assertEquals("bob", bean.getData().getUname());
        assertEquals(requestId, bean.getRequestId());
        // 3 = 1 from the first login plus 2 for the second, where both the parked host and the
        // backup were asked.
        assertEquals(3, server.hits(LOGIN));
    }
}
