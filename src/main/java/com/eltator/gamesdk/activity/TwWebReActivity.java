package com.eltator.gamesdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.hardy.boom.Boom;
import com.eltator.gamesdk.eventbus.event.TwGetEventNotify;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;
import com.eltator.ui.LoadingDialogHelper;

public class TwWebReActivity extends Activity {

    /**
     * Intent extra key that onCreate reads for the URL to load.
     */
    private final String payUrlKey = "pay_url";
    private final String bgKey = "bg";
    private final String alipayScheme = "alipay";
    private final String unionpayScheme = "upmp";
    /**
     * Matched with a case-sensitive startsWith, unlike alipaysScheme.
     */
    private final String weixinScheme = "weixin:";
    /**
     * isAlipayUrl matches this over its full length, ignoring case.
     */
    private final String alipaysScheme = "alipays://";
    /**
     * Payload of the TwGetEventNotify posted when the user backs out.
     */
    private final String closeAction = "close";
    private WebView webView;
    private RelativeLayout rootLayout;
    private String payUrl;
    /**
     * Created and shown in onCreate, read through getLoadingDialog, and cancelled in onDestroy if
     * still showing.
     */
    private Dialog loadingDialog;


    /**
     * Posts the cancel 1500 ms ahead on the WebView's queue, so it runs on the UI thread and the
     * dialog stays up briefly after a load.
     */
    private void dismissLoadingDelayed() {
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                getLoadingDialog(TwWebReActivity.this).cancel();
            }
        }, 1500);
    }

    /**
     * Finishes 1500 ms after the external intent has been started, not at once; the WebView's
     * queue carries the delay.
     */
    private void finishDelayed() {
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                TwWebReActivity.this.finish();
            }
        }, 1500);
    }


    /**
     * Attaches an onclick handler to the first <a> element that calls
     * window.imagelistner.openImage, which ImageBridge maps to finish(). The script reads objs[0]
     * directly, so the hook attaches only when the page has at least one link.
     */
    private void injectImageClickHook() {
        webView.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"a\");" +
                "objs[0].onclick=function(){" +
                "window.imagelistner.openImage(this.src); " +
                " }})()");
    }


    @Override
    public void onBackPressed() {
        // This method and onKeyDown both clear the WebView background, finish, and post the close
        // event.
        super.onBackPressed();
        webView.setBackground(null);
        finish();
        EventBus.getDefault().post(new TwGetEventNotify(closeAction));
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure during setup is reported as a toast and an event, and the activity closes.
        try {
            // requestWindowFeature must run before setContentView, and Android throws otherwise;
            // the catch below would then close the activity.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The layout and both view ids come from TwUtils.addRInfo, called with a resource type
            // and a name rather than generated R constants.
            setContentView(TwUtils.addRInfo(this, "layout", "eltator_web_recharge"));
            // Shown non-cancelable; onPageFinished makes it cancelable later.
            loadingDialog = LoadingDialogHelper.showLoadingDialog(this, "请稍等", false);
            // No default is applied when the extra is missing; the value is passed to loadUrl and
            // logged as is.
            payUrl = getIntent().getStringExtra(payUrlKey);

            webView = findViewById(TwUtils.addRInfo(this, "id", "eltator_web_recharge"));
            rootLayout = findViewById(TwUtils.addRInfo(this, "id", "eltator_web_recharge_layout"));
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webView.getSettings().setDomStorageEnabled(true);
            // Exposes ImageBridge to page scripts as window.imagelistner, the name the injected
            // click hook calls.
            webView.addJavascriptInterface(new ImageBridge(this), "imagelistner");
            webView.setWebViewClient(new PayWebViewClient());
            webView.setWebChromeClient(new WebChromeClient());
            // setMixedContentMode exists from API 21; compatibility mode lets HTTPS pages load
            // some HTTP content.
            if (Build.VERSION.SDK_INT >= 21) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            webView.loadUrl(payUrl);
            Boom.endEvent("pay", false, "当前线程:" + Thread.currentThread().getName() + "  收到原始链接:" + payUrl);
            ToastUtils.toastShow(this, "正在拉起支付...");
        } catch (Exception e) {
            Boom.endEvent("pay", false, "web支付异常:" + e.getMessage());
            ToastUtils.toastShow(this, "web支付异常:" + e.getMessage());
            e.printStackTrace();
            finish();
        }
    }


    /**
     * JavaScript bridge whose one callable method closes the activity, whatever argument it gets;
     * the constructor does not keep the context.
     */
    public class ImageBridge {
        public ImageBridge(Context context) {

        }

        @JavascriptInterface
        public void openImage(String img) {
            finish();
        }
    }

    public class PayWebViewClient extends WebViewClient {
        private boolean isAlipayUrl(String url) {
            if (url != null && url.regionMatches(true, 0, alipaysScheme, 0, alipaysScheme.length())) {
                return true;
            }
            Log.i("pay", "return fasle ");
            return false;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Boom.endEvent("pay", false, "onPageFinished=" + url);
            // The dialog becomes cancelable only after the first page finishes, so the user cannot
            // dismiss it while the initial load is in progress; a finished page closes it 1.5 s later.
            if (getLoadingDialog(TwWebReActivity.this) != null) {
                getLoadingDialog(TwWebReActivity.this).setCancelable(true);
                dismissLoadingDelayed();
            }
            // Runs after every finished page, so each new page gets its own hook.
            injectImageClickHook();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            try {
                Log.i("eltator", "onPageStarted-url : " + url);
                Boom.endEvent("pay", false, "onPageStarted = :" + url);
                // Repeats the routing of shouldOverrideUrlLoading so that any URL reaching
                // onPageStarted is also handed off, including the first one passed to loadUrl. A
                // null url passes isAlipayUrl as false, throws in startsWith and is swallowed by
                // the catch.
                if (isAlipayUrl(url)) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    TwWebReActivity.this.startActivity(intent);
                    finishDelayed();
                } else if (url.startsWith(weixinScheme)) {
                    TwWebReActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url)));
                    finishDelayed();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // This overload takes a WebResourceRequest, which exists from API 23, and it also
            // receives errors for subresources, not only the main page.
            String host = request.getUrl().getHost();
            String path = request.getUrl().getPath();
            // The report holds the IPv4 and IPv6 values stored in TwBaseInfo, together with the
            // error code and its description.
            Boom.endEvent("pay", false, "onReceivedError:host = " + host + " path = " + path
                    + "\n玩家IP: ipv4=" + TwBaseInfo.IPV4 + " ipv6=" + TwBaseInfo.IPV6+ "\n" +
                            "错误码:"+error.getErrorCode()+" "+ error.getDescription().toString());
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("eltator", "shouldOverrideUrlLoading-url : " + url);
            try {
                Boom.endEvent("pay", false, "拦截:" + url);
                if (isAlipayUrl(url)) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    TwWebReActivity.this.startActivity(intent);
                    finishDelayed();
                } else if (url.startsWith(weixinScheme)) {
                    TwWebReActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url)));
                    finishDelayed();
                } else {
                    dismissLoadingDelayed();
                    return super.shouldOverrideUrlLoading(view, url);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.toastShow(TwWebReActivity.this, "支付拉起异常:" + e.getMessage());
            }
            return true;
        }
    }

    /**
     * Returns true for every key code, not only KEYCODE_BACK, so no key-down reaches the default
     * Activity handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            webView.setBackground(null);
            finish();
            EventBus.getDefault().post(new TwGetEventNotify(closeAction));
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        Boom.endEvent("pay", false, "TwWebReActivity  onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Boom.endEvent("pay", false, "TwWebReActivity  onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Boom.endEvent("pay", false, "TwWebReActivity  onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Boom.endEvent("pay", false, "TwWebReActivity  onRestart");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Boom.endEvent("pay", false, "TwWebReActivity  onDestroy");
        // Cancels only while showing, which leaves alone a dialog the delayed cancel has already
        // dismissed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    /**
     * Static accessor used by the inner classes and posted runnables; it returns the field as is,
     * which is null before onCreate assigns it.
     */
    public static Dialog getLoadingDialog(TwWebReActivity twWebReActivity) {
        return twWebReActivity.loadingDialog;
    }

}
