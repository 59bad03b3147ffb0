package com.eltator.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * An announcement: the address it is shown under (its fragment tag) in a web view, with a close button.
 */
public class AnnouncementImageDialog extends BaseDialogFragment {

    @Override
    public String getLayoutId() {
        return "eltator_dialog_announcement";
    }

    @Override
    public void initView(View view) {
        WebView webView = view.findViewById(TwUtils.addRInfo(mContext, "id", "eltator_web_announcement"));
        // A plain WebViewClient keeps link navigation inside this web view instead of handing it
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        // The fragment tag is the page address, so the caller must show this dialog with the URL
        // as its tag.
        webView.loadUrl(getTag());
        view.findViewById(TwUtils.addRInfo(mContext, "id", "eltator_btn_announcement_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
