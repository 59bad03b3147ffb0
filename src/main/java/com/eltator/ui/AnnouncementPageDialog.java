package com.eltator.ui;

import android.view.View;

/**
 * The announcement page: as AnnouncementImageDialog, its web view sized to the width-to-height ratio of
 * the argument "aspect_ratio" (when above 0) at 80 % of the screen's width.
 */
public class AnnouncementPageDialog extends AnnouncementImageDialog {

    @Override
    public void initView(View view) {
        super.initView(view);
        // A missing argument or a ratio of 0 or below leaves the layout's own size.
        float ratio = getArguments() == null ? 0 : getArguments().getFloat("aspect_ratio");
        if (ratio > 0) {
            View web = view.findViewById(com.eltator.gamesdk.utils.TwUtils.addRInfo(mContext, "id", "eltator_web_announcement"));
            // A 1080-pixel-wide screen with ratio 1.5 gives 864 by 576 pixels.
            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
            web.getLayoutParams().width = width;
            web.getLayoutParams().height = (int) (width / ratio);
        }
    }
}
