package com.dorlebex.sdk.api.ui_views;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps the privacy page's links inside the bar's web view, each page shown from its top. */
class PolicyWebViewClient extends WebViewClient {

    final DorlebexBottomBar bar;

    PolicyWebViewClient(DorlebexBottomBar bar) {
        this.bar = bar;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        view.scrollTo(0, 0);
    }
}
