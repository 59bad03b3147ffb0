package com.eltator.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * The float button shown over the game after a login; a tap opens the personal centre. init puts a new
 * one on the activity and shows it, show shows it again, reset hides it until the next login, destroy
 * takes it off.
 */
public class LoginStateManager {

    private static LoginStateManager instance;

    private View floatView;

    public static synchronized LoginStateManager getInstance() {
        if (instance == null) {
            instance = new LoginStateManager();
        }
        return instance;
    }

    public void init(final Activity activity) {
        // Removes any earlier button first, so repeated logins never stack two buttons on the
        // content view.
        destroy();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Inflated against content only for its layout params. It is added below, once its click
        // listener is set.
        floatView = LayoutInflater.from(activity).inflate(TwUtils.addRInfo(activity, "layout", "eltator_view_float"), content, false);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TwConnectSDK.getInstance().showPersonalCenter(activity);
            }
        });
        content.addView(floatView);
    }

    public void show() {
        if (floatView != null) {
            floatView.setVisibility(View.VISIBLE);
        }
    }

    public void reset() {
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }

    public void destroy() {
        // A button its activity has already dropped has no parent. The field is cleared either
        // way.
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
    }
}
