package in.ubee.private_;

import android.content.Context;

import in.ubee.api.ads.AdRequest;
import in.ubee.api.ads.AdType;
import in.ubee.models.exceptions.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request of one page of the ad feed: an ad request with the token of the page to continue
 * from (none for the first page) and the most ads a page may hold.
 */
public class PageRequestConfig extends AdRequestConfig {

    private final String nextPageToken;
    private final int maxItems;

    public PageRequestConfig(AdType adType, AdRequest request, int timeoutSeconds, String nextPageToken, int maxItems) {
        super(adType, request, timeoutSeconds);
        this.nextPageToken = nextPageToken;
        this.maxItems = maxItems;
    }

    @Override
    public JSONObject toJson(Context context) throws JSONException, InvalidMappingException {
        JSONObject json = super.toJson(context);
        if (nextPageToken != null) {
            json.put("feed_token", nextPageToken);
        }
        json.put("max_items", maxItems);
        return json;
    }
}
