package com.dorlebex.sdk.api.players.web_player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView with JavaScript on that keeps the links it follows inside itself.
 */
public class DorlebexWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public DorlebexWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
    }
}
