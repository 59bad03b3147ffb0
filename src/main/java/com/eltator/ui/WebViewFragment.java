package com.eltator.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * A page inside a dialog: the title of the argument "title" with a back arrow, and a web view with the
 * argument "url", or the HTML of "html_content" when there is no url.
 */
public class WebViewFragment extends AbsFragmentController<AbsViewModel> {

    @Override
    protected AbsViewModel provide() {
        // No view model: this page reads only its arguments.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_web_view"), container, false);
        // Arguments must be set before the view is made. A null bundle throws on the next line.
        Bundle args = getArguments();
        new TitleBar(root).setTitle(args.getString("title")).setBackVisible(true);
        root.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_include_tittle_bar_img_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops the fragment back stack, returning to the previous page inside the
                // same dialog.
                getFragmentManager().popBackStack();
            }
        });
        WebView webView = root.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_web_view"));
        // A plain WebViewClient keeps followed links inside this web view instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        if (TextUtils.isEmpty(args.getString("url"))) {
            // No base URL is used. A missing html_content shows an empty page.
            webView.loadDataWithBaseURL(null, args.getString("html_content", ""), "text/html", "utf-8", null);
        } else {
            webView.loadUrl(args.getString("url"));
        }
        return root;
    }
}
