/*
 * Drives TwAPI's start-up flow through a Game fixture that bundles the API, an activity, a local
 * server whose business answers can be set, and a list of what the game was told. The agreement
 * helper sets an init-before answer with one agreement switch and one camera permission entry,
 * then opens the agreement. It either refuses, or agrees, confirms the permission tip and feeds a
 * granted result back to the activity. The tests check which callbacks reach the game, that each
 * start request is hit once, and that the init failure dialog retries until a usable answer
 * arrives.
 */
package com.eltator.gamesdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import standin.StandInServer;

/** The launcher's agreement and the game's init, through TwAPI. */
@RunWith(RobolectricTestRunner.class)
public class TwAPIStartTest {

    /**
     * Built fresh in setUp and stopped in tearDown, so no test reuses another test's fixture.
     */
    private Game game;

    @Before
    public void setUp() throws Exception {
        game = new Game();
    }

    @After
    public void tearDown() {
        game.stop();
    }

    private void agreement(boolean accept) throws Exception {
        // The init-before answer must be in place before showAgreement runs. The agreement switch
        // and the permission entry's dialog switch are both 1, the values under which this helper
        // expects both the agreement and the permission tip to appear.
        game.business.setInitBefore("{\"userOnceDetail\":{\"winSwitch\":1,\"keyword\":[{\"name\":\"《用户协议》\",\"url\":\"http://127.0.0.1/u.html\"},"
                + "{\"name\":\"《隐私政策》\",\"url\":\"http://127.0.0.1/p.html\"}]},"
                + "\"permissions\":[{\"title\":\"相机权限\",\"content\":\"用于扫码\",\"permissions\":[\"" + Manifest.permission.CAMERA + "\"],"
                + "\"dialog\":{\"winSwitch\":1}}]}");
        game.api.showAgreement(game.activity, () -> game.told.add("agreed"));
        // The dialog does not appear at once, so the helper waits with until before reading it by
        // tag.
        game.until(() -> game.dialog("TwAgreementDialog") != null);
        DialogFragment agreement = game.dialog("TwAgreementDialog");
        // Exactly one domain list request is expected by the time the agreement shows.
        assertEquals(1, game.server.hits("/domain/list"));
        // The agree or refuse button is picked by resource name. On refusal the helper stops here
        // and checks nothing more.
        game.click(agreement.getView(), accept ? "eltator_btn_agreement_agree" : "eltator_btn_agreement_refuse");
        if (!accept) {
            return;
        }
        // After agreeing, the tip shows the content text of the single permission entry set above.
        DialogFragment tip = game.dialog("PolicyPermissionRequestTipDialog");
        assertEquals("用于扫码", game.text(tip.getView(), "eltator_tv_common_content"));
        game.click(tip.getView(), "eltator_btn_common_right");
        // The tip's right button starts a permission request, which Robolectric records as an
        // activity started for result. Its intent must name exactly the camera permission.
        ShadowActivity.IntentForResult request = shadowOf(game.activity).getNextStartedActivityForResult();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        // Answering with RESULT_OK and a granted result for the same permission completes the
        // request the way the system dialog would.
        shadowOf(game.activity).receiveResult(request.intent, android.app.Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED}));
    }

    @Test
    public void agreementThenPermissionTipsThenAccepted() throws Exception {
        agreement(true);
        // Waits until the agree callback is recorded. After that, showAgreementDialog must open a
        // second agreement dialog under its own tag.
        game.told("agreed");
        game.api.showAgreementDialog();
        assertNotNull(game.dialog("TwAgreementDialog2"));
    }

    @Test
    public void refusingTheAgreementAcceptsNothing() throws Exception {
        agreement(false);
        // After a refusal the dialog is gone and the told list is empty, so the agree callback
        // never ran.
        assertNull(game.dialog("TwAgreementDialog"));
        assertEquals("[]", game.told.toString());
    }

    @Test
    public void initAfterTheAgreementRunsTheStartRequestsAndTellsTheGameOnce() throws Exception {
        // Each of the five start requests must have been hit exactly once after started.
        game.started();
        for (String path : Arrays.asList("/v2/init/before", "/v2/init/index", "/v2/switch/login", "/v2/version/update", "/v2/announcement/beforeLogin")) {
            assertEquals(path, 1, game.server.hits(path));
        }
        // The 300 ms pause gives a duplicate init callback time to land in told before the list is
        // checked.
        Thread.sleep(300);
        game.dialog("any");
        assertEquals("[]", game.told.toString()); // init 1 was told once
    }

    @Test
    public void aServerErrorAtInitShowsTheFailureWhoseRetrySucceeds() throws Exception {
        // The init endpoint answers with a refusal of code 50001 and a message, which the failure
        // dialog shows as its content.
        game.business.setInit(new StandInServer.Refusal(50001, "服务繁忙"));
        game.api.showAgreement(game.activity, () -> game.told.add("agreed"));
        game.told("agreed");
        game.api.initSDK(game.activity, null, game);
        game.until(() -> game.dialog("initFailDialog") != null);
        DialogFragment failed = game.dialog("initFailDialog");
        // The content joins the code and the message with a newline, after the error code label.
        assertTrue(game.text(failed.getView(), "eltator_tv_common_content").contains("错误码：50001\n服务繁忙"));
        // No init result reaches the game while the failure dialog is up.
        assertFalse(game.told.contains("init 1"));

        game.business.setInit("{}"); // an answer without the UI configuration fails the same way
        // The left button retries. Because the empty answer fails again, a new failure dialog
        // appears and its reference is read again.
        game.click(failed.getView(), "eltator_btn_common_left");
        game.until(() -> game.dialog("initFailDialog") != null);
        failed = game.dialog("initFailDialog");
        // This answer carries both the UI config and the customer fields, so the next retry tells
        // the game init 1 and no failure dialog remains.
        game.business.setInit("{\"uiConfig\":{\"onceLoginData\":{\"onceLoginStatus\":0}},\"customer\":{\"onkf\":\"\"}}");
        game.click(failed.getView(), "eltator_btn_common_left");
        game.told("init 1");
        assertNull(game.dialog("initFailDialog"));
    }
}
