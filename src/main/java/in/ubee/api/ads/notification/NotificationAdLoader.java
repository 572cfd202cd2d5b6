/*
 * Loads everything a notification ad needs and reports it through onNotificationReady once all
 * pending loads are done. parseResponse builds the ad from the JSON response and checks whether it
 * has anything to show. It then sets a countdown to the number of pending loads: a web view
 * preload of the markup or html page, the big picture and the large icon. Each successful load
 * stores its result in a field and counts down. loadCounter's onComplete then posts to the main
 * thread and, unless the loader has been stopped, wraps the ad and both bitmaps into a
 * NotificationContent. Failures go to notifyError or handleThrowable instead.
 */
package in.ubee.api.ads.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.ubee.api.Config;
import in.ubee.api.ads.AdError;
import in.ubee.api.ads.core.AdLoader;
import in.ubee.api.ads.views.AdWebView;
import in.ubee.api.models.WebAdvertisement;
import in.ubee.api.profile.UrlIntentChecker;
import in.ubee.api.views.UbeeWebView;
import in.ubee.private_.AdRequestConfig;
import in.ubee.private_.AdResponseParser;
import in.ubee.private_.CountdownTrigger;
import in.ubee.private_.ErrorReporter;
import in.ubee.private_.LogTags;
import in.ubee.private_.Logger;
import in.ubee.private_.RequestFactory;
import in.ubee.private_.ResultCallback;
import in.ubee.private_.SdkRequirements;
import in.ubee.resources.exception.UbeeException;

import org.json.JSONObject;

public abstract class NotificationAdLoader extends AdLoader {

    private static final String LOG_TAG = LogTags.tag(NotificationAdLoader.class);

    /**
     * Written by the download callbacks below and read only in loadCounter's completion. Each
     * bitmap stays null when the ad has no URL for it, which NotificationAdManager treats as no
     * image.
     */
    private Bitmap largeIcon;
    private Bitmap bigPicture;
    private WebAdvertisement ad;

    /**
     * The ready callback is posted through postToMain and skipped once the loader is stopped, so a
     * download that finishes after stopping reports nothing.
     */
    private CountdownTrigger loadCounter = new CountdownTrigger() {
        @Override
        protected void onComplete() {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    if (!isStopped()) {
                        onNotificationReady(new NotificationContent(ad, largeIcon, bigPicture));
                    }
                }
            });
        }
    };

    public NotificationAdLoader(@NonNull Context context, @NonNull AdRequestConfig config) {
        super(context, config);
    }

    @Override
    protected void parseResponse(JSONObject object, long requestTimestamp) throws Throwable {
        int loadCount = 0;

        // The cast assumes the parser returns a WebAdvertisement for this request's ad type; any
        // other type throws ClassCastException out of parseResponse.
        ad = (WebAdvertisement) AdResponseParser.createAd(object, getRequest().getAdType());
        ad.setTimestamp(requestTimestamp);

        final boolean canHandleUrl = UrlIntentChecker.hasActivityFor(getContext(), ad.getFirstClickUrl());
        final boolean hasMarkup = SdkRequirements.hasText(ad.getMarkup());
        final boolean validUrl = URLUtil.isValidUrl(ad.getHtml());

        // Any one of these is enough: inline markup, a valid html URL, or a click URL that some
        // installed activity can open.
        if (hasMarkup || validUrl || canHandleUrl) {
            // One pending step per content that must finish loading before the notification is ready
            if (!canHandleUrl) {
                loadCount += 1;
            }
            if (ad.getIconUrl() != null) {
                loadCount += 1;
            }
            if (ad.getImageUrl() != null) {
                loadCount += 1;
            }
            // The count is set before any load is started, so no countDown can arrive ahead of it.
            // Example: no activity for the click URL, an icon URL and no image URL give 1 + 1 + 0
            // = 2. With an activity for the click URL, the page preload is skipped and only the
            // images count.
            loadCounter.setCount(loadCount);

            if (!canHandleUrl) {
                // A WebView must be created and used on the main thread, hence the post; this step
                // counts down once the page finishes loading.
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            UbeeWebView webView = new UbeeWebView(getContext());
                            webView.setLoadTimeout(7);
                            webView.setWebViewClient(new WebViewClient() {

                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    super.onPageFinished(view, url);
                                    loadCounter.countDown();
                                }

                                @Override
                                public void onReceivedError(@NonNull WebView view, int errorCode, String description, String failingUrl) {
                                    super.onReceivedError(view, errorCode, description, failingUrl);
                                    // A page error fails the whole request with the error code
                                    // mapped to an AdError, and the countdown is not decremented.
                                    notifyError(AdWebView.toAdError(errorCode));
                                }
                            });

                            if (hasMarkup) {
                                webView.loadData(ad.getMarkup(), "text/html", "UTF-8");
                            } else {
                                webView.loadUrl(ad.getHtml());
                            }
                        } catch (Throwable error) {
                            ErrorReporter.reportError(LOG_TAG, error, Config.Feature.ADS, true);
                            notifyError(AdError.INTERNAL_ERROR);
                        }
                    }
                });
            }

            if (ad.getImageUrl() != null) {
                RequestFactory.requestImage(getContext(), ad.getImageUrl(), new ResultCallback<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap result) {
                        bigPicture = result;
                        loadCounter.countDown();
                    }

                    @Override
                    public void onError(UbeeException error) {
                        // A failed download goes to handleThrowable and does not count down.
                        handleThrowable(error);
                    }
                });
            }

            if (ad.getIconUrl() != null) {
                RequestFactory.requestImage(getContext(), ad.getIconUrl(), new ResultCallback<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap result) {
                        largeIcon = result;
                        loadCounter.countDown();
                    }

                    @Override
                    public void onError(UbeeException error) {
                        handleThrowable(error);
                    }
                });
            }

        } else {
            if (ad.getFirstClickUrl() != null) {
                Logger.warn("No listener for the url " + ad.getFirstClickUrl());
            } else {
                Logger.warn("The notification does not have any displayable content");
            }
            // With nothing displayable, the request fails as invalid and no countdown is set.
            notifyError(AdError.REQUEST_INVALID);
        }
    }

    /**
     * Called from loadCounter's completion through postToMain with the finished content;
     * subclasses decide what to do with it.
     */
    public abstract void onNotificationReady(NotificationContent notification);
}
