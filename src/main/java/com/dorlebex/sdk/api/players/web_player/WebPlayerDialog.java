/*
 * Shows a feed item's URL in a DorlebexWebView that fills a dialog; openDialog builds and shows
 * it, and dismiss, which back also reaches, destroys the WebView.
 */
package com.dorlebex.sdk.api.players.web_player;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

import com.dorlebex.sdk.api.structure.FeedItem;

/**
 * The in-app web player: an item's page (a web game, a web site or a promoted app's page) in a
 * dialog, full-screen when asked; back closes it.
 */
public class WebPlayerDialog extends Dialog {

    private final FeedItem item;
    private final WebPlayerMode mode;
    private final boolean fullscreen;
    private DorlebexWebView webView;

    public WebPlayerDialog(Context context, FeedItem item, String zone, String placement, WebPlayerMode mode,
                           boolean fullscreen) {
        super(context, fullscreen ? android.R.style.Theme_Black_NoTitleBar_Fullscreen : android.R.style.Theme_Dialog);
        this.item = item;
        this.mode = mode;
        this.fullscreen = fullscreen;
    }

    public WebPlayerMode getMode() {
        return mode;
    }

    public void openDialog() {
        // Must come before setContentView, as window features cannot be requested once content has
        // been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        webView = new DorlebexWebView(getContext());
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(item.getUrl());
        show();
        // A dialog theme sizes the window to its content; setting the layout after show makes the
        // non-fullscreen dialog fill the screen.
        if (!fullscreen && getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void dismiss() {
        // Null when openDialog was never called, so dismissing an unopened dialog skips this.
        if (webView != null) {
            webView.destroy();
        }
        super.dismiss();
    }
}
