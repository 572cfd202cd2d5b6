/*
 * Loader for one feed page: it turns the JSON response into an AdList of the request's ad type and
 * passes delivery to onAdListLoaded through postToMain.
 */
package in.ubee.api.ads.feed;

import android.content.Context;

import in.ubee.api.ads.core.AdLoader;
import in.ubee.api.models.AdList;
import in.ubee.private_.AdRequestConfig;

import org.json.JSONObject;

public abstract class AdPageLoader extends AdLoader {

    public AdPageLoader(Context context, AdRequestConfig config) {
        super(context, config);
    }

    @Override
    protected void parseResponse(JSONObject result, long expireTimestamp) throws Throwable {
        handleResponse(result);

        final AdList adList = new AdList(result, getRequest().getAdType());

        postToMain(new Runnable() {
            @Override
            public void run() {
                // A loader stopped in the meantime, as loadFeed does, drops the page instead of
                // delivering it.
                if (!isStopped()) {
                    onAdListLoaded(adList);
                }
            }
        });
    }

    public abstract void onAdListLoaded(AdList adList);
}
