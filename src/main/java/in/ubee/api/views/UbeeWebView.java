/*
 * A WebView that fetches a URL's HTML itself with a network request and then loads it as data,
 * guarding every load with a timeout and sending WebView events through an internal client to a
 * delegate the caller sets. loadUrl and loadDataWithBaseURL both start the shared timeoutTimer
 * first. loadDataInternal then hands content to the real WebView only while that timer has not
 * fired and the network is available. Timeouts, request failures, a missing network and WebView
 * errors all reach notifyError, which cancels the timer and reports onReceivedError to the
 * delegate on the UI thread. On API 19, the first instance created in a process also attaches a
 * hidden 1x1 WebView to the window.
 */
package in.ubee.api.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.ubee.api.exception.AdvertisementRequestException;
import in.ubee.private_.AuthorizationException;
import in.ubee.private_.DelayedTask;
import in.ubee.private_.LogTags;
import in.ubee.private_.NetworkException;
import in.ubee.private_.NetworkUtils2;
import in.ubee.private_.RequestFactory;
import in.ubee.private_.ResultCallback;
import in.ubee.private_.ThreadUtils;
import in.ubee.private_.RequestTimeoutException;
import in.ubee.resources.exception.UbeeException;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Internal usage class.
 *
 * A WebView that manages the html content loading or a URL loading, fetching a URL through a
 * network request before its content is loaded into the view.
 *
 * IMPORTANT: on API 19 devices it also attaches a hidden WebView to the window.
 */
public class UbeeWebView extends WebView {

    public static final String LOG_TAG = LogTags.tag(UbeeWebView.class);

    /**
     * Identify if a hidden WebView was initialized to be used.
     */
    protected static boolean webViewInitialized = false;


    /**
     * Load timeout in seconds, read by startTimeout each time a load begins; init sets it to 0
     * until setLoadTimeout changes it.
     */
    private int loadTimeout;
    /**
     * Shared by startTimeout, loadDataInternal, onPageFinished and notifyError: its state decides
     * whether late fetched HTML or a late page finish is still accepted after a timeout. It can be
     * replaced through setTimeoutTimer.
     */
    protected DelayedTask timeoutTimer;
    /**
     * The caller's client, recorded by setWebViewClient; every forwarding callback checks it for
     * null, so the view works without one.
     */
    protected WebViewClient clientDelegate;
    /**
     * Lets only the first onPageFinished after each loadDataInternal reach the delegate; it is
     * reset to false just before content is handed to the WebView.
     */
    protected boolean pageLoaded;


    public UbeeWebView(Context context) {
        super(context);
        // init must run in every constructor so that the internal client and the timer exist
        // before any load starts.
        init();
    }

    public UbeeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UbeeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    /**
     * Retrieve a matching network code or -1 if unknown.
     */
    private static int errorCodeOf(UbeeException exception) {
        // The checks run in this order and the first matching type wins; for example, a
        // RequestTimeoutException maps to ERROR_TIMEOUT, and any type not listed falls through to
        // ERROR_UNKNOWN.
        if (exception instanceof RequestTimeoutException) {
            return WebViewClient.ERROR_TIMEOUT;
        } else if (exception instanceof AdvertisementRequestException) {
            return WebViewClient.ERROR_BAD_URL;
        } else if (exception instanceof NetworkException) {
            return WebViewClient.ERROR_CONNECT;
        } else if (exception instanceof AuthorizationException) {
            return WebViewClient.ERROR_AUTHENTICATION;
        } else {
            return WebViewClient.ERROR_UNKNOWN;
        }
    }

    private void init() {
        // The static flag lets the hidden-WebView setup run only for the first UbeeWebView built
        // in the process, whatever the API level; initHiddenWebView itself acts only on API 19.
        if (!UbeeWebView.webViewInitialized) {
            initHiddenWebView(getContext());
            UbeeWebView.webViewInitialized = true;
        }

        // Each instance gets its own timer, and the load timeout starts at 0 seconds.
        this.timeoutTimer = new DelayedTask();
        this.loadTimeout = 0;

        // Installed through super so this internal client stays in place; the overridden
        // setWebViewClient only records a delegate. Most callbacks just forward to the delegate
        // when one is set, while errors and page completion are handled here first.
        super.setWebViewClient(new WebViewClient() {
            @Override
            @TargetApi(12)
            public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
                if (UbeeWebView.this.clientDelegate != null) {
                    UbeeWebView.this.clientDelegate.onReceivedLoginRequest(view, realm, account, args);
                }
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                if (UbeeWebView.this.clientDelegate != null) {
                    UbeeWebView.this.clientDelegate.onFormResubmission(view, dontResend, resend);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (UbeeWebView.this.clientDelegate != null) {
                    UbeeWebView.this.clientDelegate.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, final String description,
                                        final String failingUrl) {
                // The WebView's own errors take the same route as fetch and timeout errors, so the
                // timer is cancelled and the delegate is told from one place.
                UbeeWebView.this.notifyError(errorCode, description, failingUrl);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                if (UbeeWebView.this.clientDelegate != null) {
                    UbeeWebView.this.clientDelegate.onLoadResource(view, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only the first finish after a load is acted on; later calls are ignored until
                // loadDataInternal clears pageLoaded again.
                if (!pageLoaded) {
                    pageLoaded = true;
                    // The delegate gets onPageFinished only if cancelIfNotRan reports that the
                    // timeout had not fired yet, so a page that completes after a timeout error is
                    // not also announced as finished.
                    if (UbeeWebView.this.timeoutTimer.cancelIfNotRan() &&
                            UbeeWebView.this.clientDelegate != null) {
                        UbeeWebView.this.clientDelegate.onPageFinished(view, url);
                    }
                }
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
                                                  String realm) {
                if (UbeeWebView.this.clientDelegate != null) {
                    UbeeWebView.this.clientDelegate.onReceivedHttpAuthRequest(view, handler, host, realm);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (UbeeWebView.this.clientDelegate != null) {
                    UbeeWebView.this.clientDelegate.onReceivedSslError(view, handler, error);
                } else {
                    super.onReceivedSslError(view, handler, error);
                }
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                if (UbeeWebView.this.clientDelegate != null) {
                    UbeeWebView.this.clientDelegate.onScaleChanged(view, oldScale, newScale);
                }
            }

            @Override
            public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
                if (UbeeWebView.this.clientDelegate != null) {
                    UbeeWebView.this.clientDelegate.onTooManyRedirects(view, cancelMsg, continueMsg);
                }
            }

            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                if (UbeeWebView.this.clientDelegate != null) {
                    UbeeWebView.this.clientDelegate.onUnhandledKeyEvent(view, event);
                }
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                // When no delegate is set, the WebViewClient default result is returned; the other
                // override hooks below follow the same pattern.
                return UbeeWebView.this.clientDelegate != null ?
                        UbeeWebView.this.clientDelegate.shouldOverrideKeyEvent(view, event) :
                        super.shouldOverrideKeyEvent(view, event);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return UbeeWebView.this.clientDelegate != null ?
                        UbeeWebView.this.clientDelegate.shouldOverrideUrlLoading(view, url) :
                        super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            @TargetApi(11)
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return UbeeWebView.this.clientDelegate != null ?
                        UbeeWebView.this.clientDelegate.shouldInterceptRequest(view, url) :
                        super.shouldInterceptRequest(view, url);
            }

            @Override
            @TargetApi(21)
            public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
                if (UbeeWebView.this.clientDelegate != null) {
                    UbeeWebView.this.clientDelegate.onReceivedClientCertRequest(view, request);
                }
            }

            // This is the API 21 request-object variant of shouldInterceptRequest; it forwards the
            // same way as the URL-string overload above.
            @Override
            @TargetApi(21)
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return UbeeWebView.this.clientDelegate != null ?
                        UbeeWebView.this.clientDelegate.shouldInterceptRequest(view, request) :
                        super.shouldInterceptRequest(view, request);
            }

            @Override
            @TargetApi(21)
            public void onUnhandledInputEvent(WebView view, InputEvent event) {
                if (UbeeWebView.this.clientDelegate != null) {
                    UbeeWebView.this.clientDelegate.onUnhandledInputEvent(view, event);
                }
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        // Delegates to the header overload with no extra headers, so a plain loadUrl also goes
        // through the network fetch and the timeout.
        loadUrl(url, null);
    }

    @Override
    public void loadUrl(final String url, Map<String, String> additionalHttpHeaders) {
        // The timer starts before the request, so the timeout covers both the fetch and the
        // rendering of the page.
        startTimeout(url);

        // The page text is fetched outside the WebView; the WebView itself never navigates to the
        // URL.
        RequestFactory.requestText(getContext(), url, additionalHttpHeaders, new ResultCallback<String>() {
            @Override
            public void onSuccess(final String html) {
                // Content has to be loaded into the WebView on the UI thread, so the fetched HTML
                // is posted there.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fetched URL becomes the base URL, so relative links and resources in
                        // the HTML resolve against it; loadDataInternal drops the content if the
                        // timeout has already fired.
                        UbeeWebView.this.loadDataInternal(url, html, "text/html", "UTF-8", null);
                    }
                });
            }

            @Override
            public void onError(UbeeException exception) {
                // The exception type becomes a WebViewClient code through errorCodeOf; for
                // example, a NetworkException is reported as ERROR_CONNECT, with url as the
                // failing URL.
                UbeeWebView.this.notifyError(UbeeWebView.errorCodeOf(exception), exception.getMessage(), url);
            }
        });
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        // Routed through loadDataWithBaseURL with null base and history URLs, so raw data loads
        // get the timeout too.
        loadDataWithBaseURL(null, data, mimeType, encoding, null);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
                                    String historyUrl) {
        // baseUrl, which may be null, is also the failing URL that a timeout error will report.
        startTimeout(baseUrl);

        loadDataInternal(baseUrl, data, mimeType, encoding, historyUrl);
    }

    /**
     * Internal method that load some data (html content) on a webview.
     */
    private void loadDataInternal(String baseUrl, String data, String mimeType, String encoding,
                                  String historyUrl) {
        // The load is skipped when the timer has already run, meaning a timeout error was reported
        // for this load.
        if (!this.timeoutTimer.hasRun()) {
            // With no network, the delegate gets ERROR_CONNECT instead of the content being
            // loaded.
            if (!NetworkUtils2.isNetworkAvailable(getContext())) {
                this.notifyError(WebViewClient.ERROR_CONNECT, "Network unavailable", baseUrl);
            } else {
                // Reset before the load so that the coming onPageFinished counts as the first one
                // for this content.
                this.pageLoaded = false;
                // super is needed here, because this class's loadDataWithBaseURL would start the
                // timeout again.
                super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            }
        }
    }

    /**
     * @return webview load timeout
     */
    public int getLoadTimeout() {
        return this.loadTimeout;
    }

    /**
     * Define a new a timeout for web content loading.
     *
     * @param timeoutInSeconds Timeout time in seconds
     *                         The default timeout is of 0 (zero) seconds
     */
    public void setLoadTimeout(int timeoutInSeconds) {
        // The value is not checked, and it is read only when the next load starts, so a change
        // does not affect a timeout already scheduled.
        this.loadTimeout = timeoutInSeconds;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Records the client instead of replacing the internal one: the client from init keeps
        // receiving callbacks and forwards them here, and passing null removes the delegate.
        this.clientDelegate = client;
    }

    /**
     * Evaluate some javascript on the loaded page.
     *
     * @param script Js content
     *
     * @return true if the script was dispatched, false if JavaScript is disabled in the settings
     */
    public boolean evaluateScript(@NonNull String script) {
        WebSettings settings = getSettings();

        // Nothing is dispatched while JavaScript is disabled, since the script could not run.
        if (!settings.getJavaScriptEnabled()) {
            return false;
        } else {
            // evaluateJavascript exists from API 19; older versions run the script through a
            // javascript: URL instead.
            if (Build.VERSION.SDK_INT >= 19) {
                evaluateJavascript(script, null);
            } else {
                // super.loadUrl is required here, because this class's loadUrl would fetch the
                // string over the network and start a timeout.
                super.loadUrl("javascript:" + script);
            }
            return true;
        }
    }

    /**
     * Internal usage. Set a timer to be used before a content time out, about loading a webcontent.
     */
    protected void setTimeoutTimer(@NonNull DelayedTask timer) {
        // Every later load, page finish and error uses the new timer.
        this.timeoutTimer = timer;
    }

    private void startTimeout(final String url) {
        // A timeout still pending from an earlier load is cancelled so that it cannot report an
        // error against this one.
        if (this.timeoutTimer.isScheduled()) {
            this.timeoutTimer.cancel();
        }
        // Reset before scheduling, so the state that loadDataInternal and onPageFinished check
        // reflects only this load.
        this.timeoutTimer.reset();
        this.timeoutTimer.schedule(new Runnable() {
            @Override
            public void run() {
                // The url captured here is the one reported as failing, for example the address
                // passed to loadUrl.
                UbeeWebView.this.notifyError(WebViewClient.ERROR_TIMEOUT, "Request timeout", url);
            }
        }, getLoadTimeout(), TimeUnit.SECONDS);
    }

    @SuppressWarnings("deprecation")
    private void notifyError(final int errorCode, final String description, final String failingUrl) {
        // The timer is cancelled first so that a timeout cannot fire after another error has
        // already been reported.
        this.timeoutTimer.cancel();

        // notifyError is called from request callbacks and from the timer as well as from WebView
        // callbacks, so the view work is posted to the UI thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            @SuppressWarnings("deprecation")
            public void run() {
                try {
                    // Any failure while stopping is ignored, so the delegate still hears about the
                    // error.
                    UbeeWebView.this.stopLoading();
                } catch (Throwable t) {
                }
                // With no delegate, the error is not reported anywhere.
                if (UbeeWebView.this.clientDelegate != null) {
                    UbeeWebView.this.clientDelegate.onReceivedError(UbeeWebView.this, errorCode, description, failingUrl);
                }
            }
        });
    }

    /**
     * Internal WebView creation: on API 19 devices a hidden 1x1 WebView is attached to the window.
     */
    private void initHiddenWebView(@NonNull Context context) {
        // On every other API level this returns without creating anything.
        if (Build.VERSION.SDK_INT != 19)
            return;

        //Create a hidden view and a substitute WebView.
        WebView substituteWebView = new WebView(context.getApplicationContext());
        // The transparent background keeps the 1x1 view invisible, and an empty HTML document is
        // loaded into it.
        substituteWebView.setBackgroundColor(0);
        substituteWebView.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null);
        //set params for the WindowManager and attach substituteWebView view to the window
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = 1;
        params.height = 1;
        // A toast-type window that cannot take focus or touches, with hardware acceleration
        // requested.
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        params.format = PixelFormat.TRANSPARENT;
        // The window is pinned to the top-start corner.
        params.gravity = Gravity.TOP | Gravity.START;

        // The hidden WebView is built on the application context, but the window manager comes
        // from the context that was passed in.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The view stays attached; nothing here removes it from the window.
        windowManager.addView(substituteWebView, params);
    }


}
