package in.ubee.private_;

import android.content.Context;

import in.ubee.api.ads.AdRequest;
import in.ubee.api.ads.AdType;
import in.ubee.models.exceptions.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request of one page of the ad feed: an ad request with the feed token of the page before
 * (none for the first page) and the most ads the page may hold. AdLoader sends it to the feed
 * endpoint.
 */
public class PageRequestConfig extends AdRequestConfig {

    private final String feedToken;
    private final int maxItems;

    public PageRequestConfig(AdType adType, AdRequest request, int timeoutSeconds, String feedToken, int maxItems) {
        super(adType, request, timeoutSeconds);
        this.feedToken = feedToken;
        this.maxItems = maxItems;
    }

    @Override
    public JSONObject toJson(Context context) throws JSONException, InvalidMappingException {
        JSONObject json = super.toJson(context);
        if (feedToken != null) {
            json.put("feed_token", feedToken);
        }
        json.put("max_items", maxItems);
        return json;
    }
}
