package com.eltator.ui;

import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;

/**
 * The title bar of the SDK's dialogs (layout eltator_include_tittle_bar), found by id under the view
 * it is given: the back arrow on the left, the title, a tip text that takes the title's place, the
 * menu on the right and a line below. The back arrow shows while going back is possible
 * (setCloseEnabled / setBackVisible), the title while the bar is in its normal state
 * (setBackEnabled), the tip while setTipEnabled.
 */
public class TitleBar {

    private final View backView;
    private final TextView titleView;
    private final TextView tipView;
    private final View menuView;
    private final View lineView;

    /**
     * Each view is looked up by resource name under root. A layout lacking one leaves that field
     * null, and its setters then fail.
     */
    public TitleBar(View root) {
        backView = root.findViewById(TwUtils.addRInfo(root.getContext(), "id", "eltator_include_tittle_bar_img_back"));
        titleView = root.findViewById(TwUtils.addRInfo(root.getContext(), "id", "eltator_include_tittle_bar_tv_title"));
        tipView = root.findViewById(TwUtils.addRInfo(root.getContext(), "id", "eltator_include_tittle_bar_tv_tip"));
        menuView = root.findViewById(TwUtils.addRInfo(root.getContext(), "id", "eltator_include_tittle_bar_img_meun"));
        lineView = root.findViewById(TwUtils.addRInfo(root.getContext(), "id", "eltator_include_tittle_bar_line"));
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden view gives up its space to the others.
     */
    private static void show(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public TitleBar setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    /**
     * Despite its name, this shows or hides the title, not the back arrow.
     */
    public TitleBar setBackEnabled(boolean enabled) {
        show(titleView, enabled);
        return this;
    }

    /**
     * setBackVisible and setCloseEnabled both toggle the back arrow, and the last call wins.
     */
    public TitleBar setBackVisible(boolean visible) {
        show(backView, visible);
        return this;
    }

    public TitleBar setCloseEnabled(boolean enabled) {
        show(backView, enabled);
        return this;
    }

    public TitleBar setTipEnabled(boolean enabled) {
        show(tipView, enabled);
        return this;
    }

    public TitleBar setTipText(String text) {
        tipView.setText(text);
        return this;
    }

    public TitleBar setTipClickListener(View.OnClickListener listener) {
        tipView.setOnClickListener(listener);
        return this;
    }

    /**
     * setMenuEnabled and setRightVisible both toggle the menu, and the last call wins.
     */
    public TitleBar setMenuEnabled(boolean enabled) {
        show(menuView, enabled);
        return this;
    }

    public TitleBar setRightVisible(boolean visible) {
        show(menuView, visible);
        return this;
    }

    public TitleBar setLineVisible(boolean visible) {
        show(lineView, visible);
        return this;
    }
}
