/*
 * Exercises UpdateDialog through its argument bundle. The UpdateType value decides whether the
 * dialog can be cancelled and whether its cancel button shows. The DOWNLOAD_TYPE value decides
 * whether the OK button starts TwDownLoadService inside the app or opens the download URL in a
 * browser. show builds the bundle, shows the dialog, then flushes fragment transactions and the
 * main looper; click presses a button found by resource name and flushes the looper again.
 */
package com.eltator.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.eltator.gamesdk.service.TwDownLoadService;
import com.eltator.gamesdk.utils.TwUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private UpdateDialog show(String updateType, String downloadType) {
        Bundle args = new Bundle();
        args.putString("UpdateTip", "修复若干问题");
        args.putString("downloadPath", "http://127.0.0.1/game.apk");
        args.putString("versionName", "1.2.0");
        args.putString("UpdateType", updateType);
        args.putString(UpdateDialog.DOWNLOAD_TYPE, downloadType);
        UpdateDialog dialog = new UpdateDialog();
        dialog.setArguments(args);
        dialog.show(activity.getFragmentManager(), "versionUpdateDialog");
        // Without this the fragment's view would not exist yet and getView would return null.
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private void click(UpdateDialog dialog, String id) {
        dialog.getView().findViewById(TwUtils.addRInfo(activity, "id", id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void forcedUpdateStaysAndDownloadsInTheApp() {
        UpdateDialog dialog = show("1", "1");
        // UpdateType "1" makes the dialog non-cancellable and hides its cancel button.
        assertFalse(dialog.isCancelable());
        assertEquals(View.GONE, dialog.getView().findViewById(TwUtils.addRInfo(activity, "id", "eltator_btn_update_cancel")).getVisibility());

        click(dialog, "eltator_btn_update_ok");
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(TwDownLoadService.class.getName(), service.getComponent().getClassName());
        // The service gets the download URL under the downloadTaskId extra.
        assertEquals("http://127.0.0.1/game.apk", service.getStringExtra("downloadTaskId"));
        // Starting the in-app download leaves the forced dialog showing.
        assertTrue(dialog.isVisible());

        // a second start watches the downloads with one observer, not two
        Robolectric.buildService(TwDownLoadService.class, service).create().startCommand(0, 1).startCommand(0, 2);
        assertEquals(1, shadowOf(activity.getContentResolver()).getContentObservers(Uri.parse("content://downloads/my_downloads")).size());
    }

    @Test
    public void optionalUpdateOpensTheBrowserAndCloses() {
        // UpdateType "0" with download type "2" gives a cancellable dialog whose OK button takes
        // the browser path.
        UpdateDialog dialog = show("0", "2");
        assertTrue(dialog.isCancelable());
        click(dialog, "eltator_btn_update_ok");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/game.apk", browser.getDataString());
        // The browser path starts no service and removes the dialog.
        assertNull(shadowOf(activity).getNextStartedService());
        assertFalse(dialog.isAdded());
    }
}
