/*
 * Shows an ad's HTML markup in a web view and reports each load's outcome both to an attached
 * AdWebViewClient and to AnalyticsTracker. loadAd stores the ad and validates it on the UI thread.
 * loadHtmlWithBase then wraps the markup on a background thread and hands it back to the UI
 * thread, which loads it through the superclass. An internal WebViewClient forwards URL requests,
 * page completion and errors. Successes and failures share the ad field, the load timer and the
 * analytics switch to record a duration. The inherited public load and client-setting methods
 * throw, so content enters only through loadAd or the protected loadHtml helpers.
 */
package in.ubee.api.ads.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.ubee.api.ads.AdError;
import in.ubee.api.ads.AdType;
import in.ubee.api.ads.core.AdWebViewClient;
import in.ubee.api.models.Advertisement;
import in.ubee.api.models.MraidCommand;
import in.ubee.api.views.UbeeWebView;
import in.ubee.private_.AnalyticsTracker;
import in.ubee.private_.ErrorReporter;
import in.ubee.private_.HtmlUtil;
import in.ubee.private_.LoadTimer;
import in.ubee.private_.LogTags;
import in.ubee.private_.NetworkException;
import in.ubee.private_.Preconditions;
import in.ubee.private_.SdkRequirements;
import in.ubee.private_.ThreadUtils;
import in.ubee.private_.ViewUtils;
import in.ubee.resources.exception.UbeeException;

import java.util.Map;

/**
 * WebView that loads the HTML content of an ad and reports the load result
 * to its <code>AdWebViewClient</code> and to analytics.
 */
public class AdWebView extends UbeeWebView {
    public static final String LOG_TAG = LogTags.tag(AdWebView.class);
    /**
     * Set by loadAd before validation, so failure analytics can still carry this ad's timestamp.
     */
    private Advertisement ad;
    /**
     * elapsedRealtime of the last ACTION_UP; isRecentlyTouched treats zero as no touch yet.
     */
    private long lastTouchTime;
    /**
     * Set by onPause and checked by onResume to decide whether to restart video playback.
     */
    private boolean paused;

    protected AdWebViewClient listener;
    /**
     * Replaced before each load and again at page start; while null, durations read as zero.
     */
    private LoadTimer loadTimer;
    /**
     * True by default; when false, neither successes nor errors are sent to AnalyticsTracker.
     */
    private boolean registerAnalyticsEnabled;
    /**
     * Whether the last loaded markup contained a video tag; it chooses the layer type and drives
     * playback on resume.
     */
    private boolean hasVideo;

    /**
     * Maps a WebViewClient error code to an AdError; for example ERROR_FAILED_SSL_HANDSHAKE
     * becomes NETWORK_NOT_AVAILABLE, while an unlisted code such as ERROR_HOST_LOOKUP becomes
     * INTERNAL_ERROR.
     */
    public static AdError toAdError(final int webviewError) {
        final AdError adError;

        switch (webviewError) {
            case WebViewClient.ERROR_TIMEOUT:
                adError = AdError.TIMEOUT;
                break;

            case WebViewClient.ERROR_CONNECT:
            case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
                adError = AdError.NETWORK_NOT_AVAILABLE;
                break;

            case WebViewClient.ERROR_AUTHENTICATION:
                adError = AdError.UNAUTHORIZED;
                break;

            default:
                adError = AdError.INTERNAL_ERROR;
        }
        return adError;
    }

    /**
     * Chooses the load timeout by ad type: 10 by default or when the ad or its type is null, 15
     * for full-screen and 25 for notifications. Full-screen is checked first, so a type reporting
     * both gets 15.
     */
    private static int getLoadTimeout(final Advertisement ad) {
        int timeout = 10;

        if (ad != null && ad.getAdType() != null) {
            final AdType type = ad.getAdType();

            if (type.isFullScreen()) {
                timeout = 15;
            } else if (type.isNotification()) {
                timeout = 25;
            }
        }
        return timeout;
    }

    @SuppressLint("NewApi")
    public AdWebView(final Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        getSettings().setAppCachePath(context.getCacheDir().getAbsolutePath());
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        getSettings().setAppCacheEnabled(true);
        getSettings().setAllowFileAccess(false);
        getSettings().setUseWideViewPort(true);
        getSettings().setSupportZoom(false);
        setHorizontalScrollBarEnabled(false);
        setHorizontalScrollbarOverlay(false);
        setVerticalScrollBarEnabled(false);
        setVerticalScrollbarOverlay(false);
        registerAnalyticsEnabled = true;

        // Installed through super because this class's own setWebViewClient throws; it routes page
        // events to the listener and to analytics.
        super.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // With a listener, the override decision also receives whether the user tapped
                // within the last second; without one, WebViewClient's default applies.
                return (listener != null)
                        ? listener.shouldOverrideUrl(AdWebView.this, url, isRecentlyTouched())
                        : super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                // Restarts timing at page start, so the duration recorded on finish or error
                // counts from here rather than from the load call.
                loadTimer = new LoadTimer();
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                // The listener is notified before init records the success analytics.
                if (listener != null) {
                    listener.onPageLoaded(AdWebView.this);
                }
                init();
            }

            @Override
            public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
                notifyError(toAdError(errorCode), description, failingUrl);
            }
        });
    }

    /**
     * Loads the HTML content of the ad into the webview.<br>
     * This must be called on the ui thread.
     *
     * @param ad The ad to be loaded.
     * @return <code>false</code> if the ad could not be validated for loading.
     */
    @UiThread
    public boolean loadAd(final MraidCommand ad) {
        // Stored before validation so a failed check can still attach analytics to this ad.
        this.ad = ad;
        final boolean validRender = validateAd(ad);

        if (validRender) {
            // Loading continues asynchronously; true here only means validation passed, and later
            // failures arrive through onLoadError.
            loadHtml(ad.getMarkup(), ad.isUsesJs());
        }
        return validRender;
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void loadHtml(@NonNull final String html, final boolean allowJS) {
        loadHtmlWithBase(null, html, allowJS);
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void loadHtmlWithBase(@Nullable final String baseUrl, @NonNull final String html, final boolean allowJS) {
        // JavaScript is set on each load, so a later load without JS turns it off again.
        getSettings().setJavaScriptEnabled(allowJS);
        setLoadTimeout(getLoadTimeout(getAd()));

        hasVideo = HtmlUtil.containsVideoTag(html);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Video markup gets a hardware layer and anything else a software layer; the API level
            // check guards setLayerType, which exists from Honeycomb.
            setLayerType(hasVideo ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
        }

        // Wrapping runs off the UI thread; a failure at either stage is reported through
        // handleLoadError with the original, unwrapped html.
        ThreadUtils.runInBackground(new Runnable() {

            @Override
            public void run() {
                try {
                    final String unifiedHtml = HtmlUtil.wrapInHtml(html);
                    // The web view may only be touched on the main thread.
                    ThreadUtils.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                loadTimer = new LoadTimer();

                                // Calls the superclass directly because this class overrides
                                // loadDataWithBaseURL to throw. The timer is reset just before the
                                // load, so the measured duration leaves out the time spent in
                                // wrapInHtml.
                                AdWebView.super.loadDataWithBaseURL(baseUrl, unifiedHtml, "text/html", "UTF-8", null);
                            } catch (final Throwable e) {
                                handleLoadError(e, html);
                            }
                        }
                    });
                } catch (final Throwable e) {
                    handleLoadError(e, html);
                }
            }
        });
    }

    /**
     * Checks, in order, that the call is on the UI thread, that an ad was given and that it has a
     * type; only the first failing check is reported.
     */
    private boolean validateAd(final Advertisement ad) {
        boolean validRender = false;

        if (!Preconditions.isOnUiThread()) {
            notifyError(AdError.INTERNAL_ERROR, "LoadAd must be called on the MainThread", null);
        } else if (ad == null) {
            notifyError(AdError.INTERNAL_ERROR, "Missing Ad on AdWebView", null);
        } else if (ad.getAdType() == null) {
            notifyError(AdError.INTERNAL_ERROR, "Missing AdType on AdWebView", null);
        } else {
            validRender = true;
        }
        return validRender;
    }

    /**
     * Unhandled errors also go to ErrorReporter and map to INTERNAL_ERROR; other errors map to
     * NETWORK_NOT_AVAILABLE for a NetworkException and to INTERNAL_ERROR otherwise.
     */
    private void handleLoadError(final Throwable throwable, final String html) {
        if (UbeeException.isUnhandledError(throwable)) {
            ErrorReporter.reportError("AdWebView", throwable);

            notifyError(AdError.INTERNAL_ERROR, UbeeException.getFormattedMessage(throwable), html);
        } else {
            final AdError adError = (throwable instanceof NetworkException)
                    ? AdError.NETWORK_NOT_AVAILABLE
                    : AdError.INTERNAL_ERROR;
            notifyError(adError, UbeeException.getFormattedMessage(throwable), html);
        }
    }

    /**
     * Analytics are recorded on the calling thread, which can be the background task in
     * loadHtmlWithBase, while the listener callback is posted to the UI thread.
     */
    private void notifyError(final AdError adError, final String message, @Nullable final String html) {
        trackError(adError, message);

        if (listener != null) {
            ThreadUtils.postToUiThread(new Runnable() {

                @Override
                public void run() {
                    listener.onLoadError(AdWebView.this, adError, message, html);
                }
            });
        }
    }

    public void setAdWebViewClient(final AdWebViewClient listener) {
        this.listener = listener;
    }

    public Advertisement getAd() {
        return ad;
    }

    /**
     * Records a successful load with the ad's timestamp and elapsed load time, unless there is no
     * ad or analytics are off.
     */
    private void init() {
        if ((ad != null) && registerAnalyticsEnabled) {
            AnalyticsTracker.getInstance(getContext()).recordWebview(ad.getTimestamp(),
                    getLoadingDuration());
        }
    }

    private void trackError(final AdError error, final String message) {
        if ((ad != null) && registerAnalyticsEnabled) {
            AnalyticsTracker.getInstance(getContext())
                    .recordWebviewError(ad.getTimestamp(), error, message, getLoadingDuration());
        }
    }

    /**
     * Zero when no timer has started yet, for example when the first loadAd fails validation.
     */
    private long getLoadingDuration() {
        return (loadTimer != null) ? loadTimer.getElapsedTime() : 0;
    }

    public void setRegisterAnalyticsEnabled(final boolean registerAnalyticsEnabled) {
        this.registerAnalyticsEnabled = registerAnalyticsEnabled;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Store the time of the last touch; shouldOverrideUrlLoading
            // checks if the request comes from a recent touch event.
            lastTouchTime = SystemClock.elapsedRealtime();
        }
        return super.onTouchEvent(event);
    }

    private boolean isRecentlyTouched() {
        // True only within 1000 ms of the last ACTION_UP: a tap at 5000 and a URL request at 5800
        // gives 800, so true; a request at 6200 gives 1200, so false.
        return lastTouchTime != 0 && ((SystemClock.elapsedRealtime() - lastTouchTime) < 1000);
    }

    @Override
    public void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts only the first video element, and only after a pause on markup that had a video
        // tag.
        if (paused && hasVideo) {
            evaluateScript("document.getElementsByTagName('video')[0].play();");
        }
    }

    /**
     * Destroys the <code>AdWebView</code>.
     */
    @Override
    public void destroy() {
        // Detaches from the parent and drops child views before the WebView itself is destroyed.
        ViewUtils.removeFromParent(this);
        removeAllViews();
        super.destroy();
    }

    /**
     * Throws IllegalAccessError; the internal client is set in the constructor, and callers attach
     * through setAdWebViewClient instead.
     */
    @Override
    public void setWebViewClient(final WebViewClient client) {
        /* Methods not available. */
        throwUnavailable("setWebViewClient", "setAdWebViewClient");
    }

    /**
     * This and the other load overrides below are final and throw, so content goes through the
     * class's own path, which calls the superclass directly.
     */
    @Override
    public final void loadData(final String data, final String mimeType, final String encoding) {
        throwUnavailable("loadData", "loadHtmlContent");
    }

    @Override
    public final void loadDataWithBaseURL(final String baseUrl, final String data, final String mimeType, final String encoding,
            final String historyUrl) {
        throwUnavailable("loadDataWithBaseURL", "loadHtmlContent");
    }

    @Override
    public final void loadUrl(final String url) {
        throwUnavailable("loadUrl", "loadHtmlContent");
    }

    @Override
    public final void loadUrl(final String url, final Map<String, String> additionalHttpHeaders) {
        throwUnavailable("loadUrl", "loadHtmlContent");
    }

    /**
     * IllegalAccessError is an Error rather than an Exception, so handlers that catch Exception
     * will not catch it.
     */
    private void throwUnavailable(final String method, final String alternative) {
        throw new IllegalAccessError(method + "() method is not available in AdWebView. Use " + alternative + "() instead.");
    }
}
