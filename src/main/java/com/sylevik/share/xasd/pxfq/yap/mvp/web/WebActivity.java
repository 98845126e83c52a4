package com.sylevik.share.xasd.pxfq.yap.mvp.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.base.BaseActivity2;
import appres.LayoutRes;
import appres.ViewIdRes;

import com.sylevik.share.xasd.pxfq.yap.model.TranOdr;

/**
 * The channels' payment page: a WebView on the order's jump url. http(s) links stay in the page,
 * other schemes (upi:, intent:, the wallet apps') go to the apps for request 10005. The page's
 * return to the order's return or callback url, back, or an app's result ends it with RESULT_OK;
 * the screen that opened it then asks the server for the order's status.
 */
public class WebActivity extends BaseActivity2 {

    public WebView webView;
    public TranOdr tranOdr;

    public static void start(Activity activity, TranOdr odr, String url, int requestCode) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("tranOdr", odr);
        intent.putExtra("url", url);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activityWeb;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tranOdr = getIntent().getParcelableExtra("tranOdr");
        webView = findViewById(ViewIdRes.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideLoading();
            }
        });
        showLoading();
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * Where the page goes: true when the page is left for an app or the payment is over.
     */
    public boolean openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        if (tranOdr != null && (startsWith(url, tranOdr.getReturnUrl()) || startsWith(url, tranOdr.getCallbackUrl()))) {
            setResult(RESULT_OK);
            finish();
            return true;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            webView.loadUrl(url);
            return true;
        }
        try {
            Intent intent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivityForResult(intent, 10005);
        } catch (ActivityNotFoundException | java.net.URISyntaxException e) {
            e.printStackTrace();
        }
        return true;
    }

    private static boolean startsWith(String url, String prefix) {
        return !TextUtils.isEmpty(prefix) && url.startsWith(prefix);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
