/*
 * Checks BusinessRepository's configuration loads, reports and failure paths against a local
 * backend. The backend's Business object holds the JSON each endpoint answers with and records the
 * reports it receives. One Recorder implements every callback interface and appends what arrives
 * to a shared list, and await returns the next entry, so each call must be awaited in order. setUp
 * installs both common-parameter listeners, newer and older, and tearDown stops the backend.
 */
package com.eltator.gamesdk.data.source.business;

import static org.junit.Assert.*;

import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.BackupDomainUrlBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckBindPhoneBean;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.SwitchPlatformBean;
import com.eltator.gamesdk.net.model.VersionUpdateBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.Backend;
import standin.Business;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BusinessRepositoryTest {

    private Backend backend;
    private Business business;
    /**
     * Recorder fills this list in arrival order.
     */
    private final List<Object> results = new ArrayList<>();
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() throws Exception {
        backend = Backend.of(RuntimeEnvironment.getApplication());
        business = backend.business;
        // The newer and older request paths each get their common parameters from their own
        // listener. Both add the same des_data value, so stored reports can be checked whichever
        // path sent them.
        TwHttpUtils.getInstance().setOnCommonParamsListener(hasToken -> common(false));
        TwHttpUtils.getInstance().setOnOldCommonParamsListener(hasToken -> common(true));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Common parameters as TWSDK's listeners hand them out, with the des_data that the reports carry. */
    private static Map<String, String> common(boolean old) {
        Map<String, String> params = Backend.params(old);
        // des_data is fixed to env so that the stored simulator report can be compared below.
        params.put("des_data", "env");
        return params;
    }

    private <T> T await() throws InterruptedException {
        // The position requested is one past the current size, so await waits for the first answer
        // not yet read. The unchecked return type lets callers assign the expected bean type
        // directly, and a mismatch throws ClassCastException at that assignment.
        return Backend.answer(results, results.size() + 1);
    }

    @Test
    public void configurationReachesItsCallbacksAsBeans() throws Exception {
        BusinessRepository repository = BusinessRepository.provide();
        // Every endpoint's answer is set before any load, so each load below reads its own
        // endpoint's JSON.
        business.setInitBefore("{\"userOnceDetail\":{\"winSwitch\":1},\"gameAgreementTips\":{\"title\":\"用户协议\"}}");
        business.setInit("{\"uiConfig\":{\"userPrivacyUrl\":\"http://privacy\"},\"customer\":{\"onkf\":\"kf1\"}}");
        business.setLoginSwitch("{\"platform\":2}");
        business.setUpdate("{\"sdkVersionName\":\"2.0\",\"updateType\":\"1\"}");
        business.setAnnouncementBeforeLogin("{\"bfItem\":{\"show\":1,\"type\":1,\"url\":\"http://bf\"}}");
        business.setAnnouncementAfterLogin("{\"onKf\":\"kf2\",\"afItem\":{\"show\":1,\"type\":2,\"url\":\"http://af\"}}");
        business.setDomains("{\"lists\":[{\"api_sdk\":\"http://backup/\"}]}");
        business.setBindPhoneCheck("{\"playero\":\"dialog\",\"dataTips\":{\"msge\":\"请绑定手机\"}}");

        repository.loadInitBeforeData(recorder);
        InitBeforeBean initBefore = await();
        assertEquals(1, initBefore.getData().getUserOnceDetail().getWinSwitch());
        assertEquals("用户协议", initBefore.getData().getGameAgreementTips().getTitle());

        repository.loadInitData(recorder);
        InitBean init = await();
        assertEquals("http://privacy", init.getData().getUiConfig().getUserPrivacyUrl());
        assertEquals("kf1", init.getData().getCustomer().getOnkf());

        // The explicit type argument is needed because a chained call gives await no target type
        // to infer T from.
        repository.loadLoginSwitch("67", "site1", recorder);
        assertEquals(2, this.<SwitchPlatformBean>await().getData().getPlatform());

        repository.loadUpdateData(recorder);
        VersionUpdateBean update = await();
        assertEquals("2.0", update.getData().getSdkVersionName());
        assertEquals("1", update.getData().getUpdateType());

        repository.loadAnnouncementDialog("", "", recorder);
        // The before-login answer has only its bf item. The after-login answer carries its af item
        // and its own onKf value.
        AnnouncementBean before = await();
        assertEquals("http://bf", before.getData().getBfItem().getUrl());
        assertNull(before.getData().getAfItem());
        repository.loadAnnouncementDialogAfterLogin("ann", "s1", recorder);
        AnnouncementBean after = await();
        assertEquals("kf2", after.getData().getOnKf());
        assertEquals(2, after.getData().getAfItem().getType());

        repository.loadDomainData(recorder);
        // The domain bean exposes its lists directly rather than under getData.
        assertEquals("http://backup/", this.<BackupDomainUrlBean>await().getLists().get(0).getApi_sdk());

        repository.checkRequestBindPhone("67", "key", recorder);
        CheckBindPhoneBean bindPhone = await();
        assertEquals("dialog", bindPhone.getData().getPlayero());
        assertEquals("请绑定手机", bindPhone.getData().getDataTips().getMsge());

        // loadIPV4 delivers a plain string through the JSON callback, and the local server gives
        // the loopback address.
        repository.loadIPV4(recorder);
        assertEquals("127.0.0.1", await());
    }

    @Test
    public void reportsAreKeptWithTheValuesSent() throws Exception {
        TWUserExtraData role = new TWUserExtraData();
        // TYPE_ENTER_GAME is sent as data_type 3, as the stored report shows below.
        role.setDataType(TWUserExtraData.TYPE_ENTER_GAME);
        role.setRoleID("r1");
        role.setRoleName("勇者");
        role.setRoleLevel("10");
        role.setServerID("s1");
        role.setServerName("一区");
        BusinessRepository.provide().roleReport("7", "ann", role, recorder);
        assertEquals(0, this.<BaseDataV2>await().getErrorCode());
        // The backend keeps each role report's parameters as a map, and the first entry is this
        // report.
        Map<String, String> report = business.roleReports().get(0);
        assertEquals("7", report.get("uid"));
        assertEquals("ann", report.get("uname"));
        assertEquals("3", report.get("data_type"));
        assertEquals("r1", report.get("role_id"));
        assertEquals("勇者", report.get("role_name"));
        assertEquals("10", report.get("role_level"));
        assertEquals("一区", report.get("server_name"));

        // Install and simulator successes are recorded as fixed words, so their stored parameters
        // are checked instead of their beans.
        BusinessRepository.provide().reportInstall(recorder);
        assertEquals("install", await());
        assertEquals("1001", business.installReports().get(0).get("appid"));

        BusinessRepository.provide().reportSimulator(recorder);
        assertEquals("simulator", await());
        assertEquals("env", business.simulatorReports().get(0).get("des_data"));
        // There is still one role report, so the install and simulator reports went to their own
        // lists.
        assertEquals(1, business.roleReports().size());
    }

    @Test
    public void refusalsAndUnreachableLookupsReachOnDataNotAvailable() throws Exception {
        // The init endpoint answers with a refusal, and its code and message arrive through
        // onDataNotAvailable.
        business.setInit(new StandInServer.Refusal(30010001, "初始化失败"));
        BusinessRepository.provide().loadInitData(recorder);
        assertEquals("fail 30010001 初始化失败", await());

        // the older endpoint of the domain sets
        business.setDomains(new StandInServer.Refusal(-3, "无备用域名"));
        BusinessRepository.provide().loadDomainData(recorder);
        assertEquals("fail -3 无备用域名", await());

        // With the backend stopped, the IP lookup cannot connect and must still end in
        // onDataNotAvailable. The assertion message prints the whole results list if it fails.
        backend.stop();
        BusinessRepository.provide().loadIPV4(recorder);
        assertTrue(String.valueOf(results), this.<String>await().startsWith("fail "));
    }

    /** Keeps what reaches each callback: the bean, the text, or "fail code message". */
    private class Recorder implements Contract.GetInitBeforeDataCallBack, Contract.GetInitCallBack, Contract.GetDomainDataCallBack,
            Contract.GetLoginSwitchCallBack, Contract.GetUpdateDataCallBack, Contract.GetAnnouncementDialogCallback,
            Contract.GetDataCommonCallBack, Contract.GetInstallCallBack, Contract.GetSimulatorCallBack,
            Contract.GetDataJsonCallBack, Contract.GetBindPhoneCallBack {
        @Override
        public void onInitBeforeDataLoad(InitBeforeBean bean) {
            results.add(bean);
        }

        @Override
        public void onInitSuccess(InitBean bean) {
            results.add(bean);
        }

        @Override
        public void onLoadDomainDataSuccess(BackupDomainUrlBean bean) {
            results.add(bean);
        }

        @Override
        public void onLoginSwitch(SwitchPlatformBean bean) {
            results.add(bean);
        }

        @Override
        public void onUpdateDataSuccess(VersionUpdateBean bean) {
            results.add(bean);
        }

        @Override
        public void onAnnouncementDialogSuccess(AnnouncementBean bean) {
            results.add(bean);
        }

        @Override
        public void onSuccess(BaseDataV2 bean) {
            results.add(bean);
        }

        /**
         * Install and simulator successes are kept as distinct fixed words, so they can be told
         * apart from each other and from the other success callbacks.
         */
        @Override
        public void onInstallSuccess(BaseDataV2 bean) {
            results.add("install");
        }

        @Override
        public void onReportSuccess(BaseDataV2 bean) {
            results.add("simulator");
        }

        @Override
        public void onSuccess(String result) {
            results.add(result);
        }

        @Override
        public void onBindPhoneData(CheckBindPhoneBean bean) {
            results.add(bean);
        }

        @Override
        public void onDataNotAvailable(int code, String msg, String requestId) {
            results.add("fail " + code + " " + msg);
        }
    }
}
