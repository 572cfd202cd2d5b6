package in.ubee.private_;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import in.ubee.api.ads.AdActivity;
import in.ubee.api.profile.UrlIntentChecker;

/**
 * The SDK's fallback for ad URLs that no app on the device opens: a market:// link without a store
 * app opens the store's web page instead, in a browser or else in the in-app web view.
 */
public final class InternalUrlHandler {

    private static final String STORE_WEB_URL = "https://play.google.com/store/apps/";

    private InternalUrlHandler() {
    }

    public static boolean canHandle(Context context, String url) {
        return url != null && url.startsWith("market://") && !UrlIntentChecker.hasActivityFor(context, url);
    }

    public static void handle(Context context, String url) {
        // market://details?id=x becomes https://play.google.com/store/apps/details?id=x
        String webUrl = STORE_WEB_URL + url.substring("market://".length());
        if (UrlIntentChecker.hasActivityFor(context, webUrl)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            AdActivity.startActivityToShowAdContentInWebView(context, webUrl);
        }
    }
}
