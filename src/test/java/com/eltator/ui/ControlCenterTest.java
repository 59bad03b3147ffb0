package com.eltator.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltator.gamesdk.status.TwBaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ControlCenterTest {

    @Test
    public void deeplinkShowsTheFloatAndLaterRemovesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // ControlCenter adds its view through gContext, so it must be this activity.
        TwBaseInfo.gContext = activity;
        ViewGroup content = activity.findViewById(android.R.id.content);

        // Two deeplinks arrive, type 2 and then type 1, yet only one view may end up in the
        // content.
        ControlCenter.getInstance().handleDeeplink(new Intent(Intent.ACTION_VIEW, Uri.parse("eltator://game?os=1&type=2")));
        ControlCenter.getInstance().handleDeeplink(new Intent(Intent.ACTION_VIEW, Uri.parse("eltator://game?os=1&type=1")));
        // The view is added after a delay; one second of looper time covers it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, content.getChildCount());
        assertEquals("返回", ((TextView) content.getChildAt(0)).getText().toString());

        // After thirty minutes of looper time the view has been removed again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertEquals(0, content.getChildCount());
    }
}
