/*
 * Shows a web advertisement as a fragment's content and locks the host activity to sensor portrait
 * while attached. newInstance stores the ad in the arguments under "Ad". Both createContentView
 * and getAdvertisement read it back from there, so a fragment built any other way has no ad. The
 * content view is a web view that loads the ad's inline markup or its html URL. It sends link taps
 * to an outside activity when one exists and dismisses the ad when a load error is reported.
 */
package in.ubee.api.ads.notification;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.ubee.api.models.Advertisement;
import in.ubee.api.models.WebAdvertisement;
import in.ubee.api.profile.UrlIntentChecker;
import in.ubee.api.views.UbeeWebView;
import in.ubee.private_.AdFragment2;
import in.ubee.private_.IntentFactory;
import in.ubee.private_.LogTags;
import in.ubee.private_.Logger;
import in.ubee.private_.SdkRequirements;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NotificationAdFragment extends AdFragment2 {

    @NonNull
    public static final String FRAGMENT_TAG = LogTags.tag(NotificationAdFragment.class);

    @NonNull
    public static NotificationAdFragment newInstance(@NonNull WebAdvertisement advertisement) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Ad", advertisement);

        NotificationAdFragment fragment = new NotificationAdFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Changes the requested orientation of the whole host activity, not just this fragment's
        // view.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    @Nullable
    @Override
    public View createContentView() {
        WebAdvertisement advertisement = (WebAdvertisement) getArguments().get("Ad");
        // Returns no view when the arguments hold nothing under "Ad"; the arguments bundle itself
        // must exist, as newInstance guarantees.
        if (advertisement == null) {
            return null;
        }
        UbeeWebView webView = new UbeeWebView(getActivity());
        webView.setLoadTimeout(0);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.warn("Notification ad display content error: " + errorCode + ", " + description);
                // Any reported load error closes the ad instead of leaving a broken page on
                // screen.
                dismissAd();
            }

            @Override
            public boolean shouldOverrideUrlLoading(@NonNull WebView view, String url) {
                // If an installed activity can open the URL, the URL is opened there and true is
                // returned so the web view does not load it. Otherwise false lets the web view
                // follow the link itself.
                boolean handledByActivity = UrlIntentChecker.hasActivityFor(view.getContext(), url);
                if (handledByActivity) {
                    view.getContext().startActivity(IntentFactory.viewUrlIntent(view.getContext(), url));
                } else {
                    Logger.info("Notification content error: No activity found to handle the url " + url);
                }
                return handledByActivity;
            }
        });
        // Inline markup takes priority over the html URL, as in NotificationAdLoader's preload.
        if (SdkRequirements.hasText(advertisement.getMarkup())) {
            webView.loadData(advertisement.getMarkup(), "text/html", "UTF-8");
        } else {
            webView.loadUrl(advertisement.getHtml());
        }
        return webView;
    }

    @Override
    public Advertisement getAdvertisement() {
        return (Advertisement) getArguments().get("Ad");
    }
}
