package com.eltator.gamesdk.deeplink.floatlink;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * The float a deeplink brings up over the game (ControlCenter.handleDeeplink): a "返回" tab at the screen's edge
 * that sends the game to the back, so the player returns to the app that opened the link. It stays until
 * destroyLinkFloat.
 */
public class TwDeeplinkFloat {

    /**
     * Made lazily without a lock; this, like the view work below, belongs on the UI thread.
     */
    private static TwDeeplinkFloat instance;
    private View floatView;

    public static TwDeeplinkFloat getInstance() {
        if (instance == null) {
            instance = new TwDeeplinkFloat();
        }
        return instance;
    }

    public void createFloat(final Activity activity) {
        // Removing any earlier float first keeps at most one on screen, even when another activity
        // calls this.
        destroyLinkFloat();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Not attached here; addView below attaches it with its own params.
        floatView = activity.getLayoutInflater().inflate(TwUtils.addRInfo(activity, "layout", "eltator_float_deeplink"), content, false);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true lets the task go back even when this activity is not its root.
                activity.moveTaskToBack(true);
            }
        });
        // content is a FrameLayout, so this gravity puts the tab at the start edge, vertically
        // centred.
        content.addView(floatView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        LogUtil.i("twDeeplink float shown");
    }

    public void destroyLinkFloat() {
        // The float may already be detached if its activity went away. The reference is dropped
        // either way.
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
    }
}
