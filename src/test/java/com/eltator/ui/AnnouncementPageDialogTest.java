/*
 * Shows the announcement dialog on a bare activity and checks two things: its WebView loads the
 * address passed as the fragment tag, and it is sized from the aspect_ratio argument.
 */
package com.eltator.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.eltator.gamesdk.utils.TwUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementPageDialogTest {

    @Test
    public void loadsTheTagAddressAtTheGivenRatio() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnnouncementPageDialog dialog = new AnnouncementPageDialog();
        Bundle args = new Bundle();
        args.putFloat("aspect_ratio", 2);
        dialog.setArguments(args);
        // The tag is also the page address; the WebView's last loaded URL must be exactly this
        // string.
        dialog.show(activity.getFragmentManager(), "http://127.0.0.1/notice.html");
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();

        WebView web = dialog.getView().findViewById(TwUtils.addRInfo(activity, "id", "eltator_web_announcement"));
        assertEquals("http://127.0.0.1/notice.html", shadowOf(web).getLastLoadedUrl());
        // At ratio 2 the height is half the width, so a width of 800 gives 400; the int division
        // drops any odd pixel.
        assertEquals(web.getLayoutParams().width / 2, web.getLayoutParams().height);
    }
}
