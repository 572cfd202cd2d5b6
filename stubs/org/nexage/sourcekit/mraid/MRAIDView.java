// Stand-in for the MRAID kit (org.nexage.sourcekit.mraid), which no registry serves: a WebView that
// loads the ad's HTML at the base URL with a small window.mraid, tells its listener when the page
// has loaded or the ad calls mraid.close(), and hands mraid.open() and followed links to the
// native feature listener as browser requests.
package org.nexage.sourcekit.mraid;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

public class MRAIDView extends RelativeLayout {
    private static final String MRAID_JS = "<script>window.mraid = {"
            + "getState: function() { return 'default'; },"
            + "isViewable: function() { return true; },"
            + "addEventListener: function(e, f) { if (e == 'ready') setTimeout(f, 0); },"
            + "removeEventListener: function() {},"
            + "open: function(u) { location.href = 'mraid://open?url=' + encodeURIComponent(u); },"
            + "close: function() { location.href = 'mraid://close'; }};</script>";

    private final WebView webView;

    public MRAIDView(Context context, String baseUrl, String data, String[] supportedNativeFeatures,
            final MRAIDViewListener listener, final MRAIDNativeFeatureListener nativeFeatureListener) {
        super(context);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) listener.mraidViewLoaded(MRAIDView.this);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (!"mraid".equals(uri.getScheme())) {
                    nativeFeatureListener.mraidNativeFeatureOpenBrowser(url);
                } else if ("open".equals(uri.getHost())) {
                    nativeFeatureListener.mraidNativeFeatureOpenBrowser(uri.getQueryParameter("url"));
                } else if ("close".equals(uri.getHost()) && listener != null) {
                    listener.mraidViewClose(MRAIDView.this);
                }
                return true;
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webView.loadDataWithBaseURL(baseUrl, MRAID_JS + data, "text/html", "UTF-8", null);
    }

    public void destroy() {
        webView.destroy();
    }
}
