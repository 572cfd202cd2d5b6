package in.ubee.api.ads.mraid;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

import in.ubee.api.ads.views.AdWebView;
import in.ubee.private_.MraidScript;

/**
 * The web view of an MRAID ad: its markup loads with the SDK's asset folder as base URL, so the
 * ad's script tag for mraid.js finds assets/inlocomedia/mraid.js. An ad's markup always runs with
 * JavaScript, which MRAID needs.
 */
public class MraidWebView extends AdWebView {

    public MraidWebView(Context context) {
        super(context);
    }

    /**
     * Loads markup that belongs to no ad, such as the second part of a two-part expand.
     */
    @UiThread
    public void loadContent(@NonNull String html, boolean allowJS) {
        loadHtmlWithBase(MraidScript.getBaseUrl(), html, allowJS);
    }

    @Override
    protected void loadHtml(@NonNull String html, boolean allowJS) {
        loadHtmlWithBase(MraidScript.getBaseUrl(), html, true);
    }
}
