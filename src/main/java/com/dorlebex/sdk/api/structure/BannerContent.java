/*
 * Holds a parsed feed answer: fromJson copies the ids, style and theme strings and builds one
 * FeedItem per entry of "items", while the widget type and style id are set afterwards by the code
 * that shows it. It is Serializable, as FeedItem is, so the whole answer with its item list can be
 * serialized.
 */
package com.dorlebex.sdk.api.structure;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A feed answer: its items and the ids that events about them carry.
 */
public class BannerContent implements Serializable {

    private final ArrayList<FeedItem> items = new ArrayList<>();
    private String requestId;
    private String sessionId;
    private String transactionId;
    private String style;
    private String theme;
    private String appKey;
    private String placementId;

    public static BannerContent fromJson(JSONObject json) {
        BannerContent content = new BannerContent();
        // optString gives an empty string, not null, for a missing key, so these getters return ""
        // for absent fields.
        content.requestId = json.optString("requestId");
        content.sessionId = json.optString("sessionId");
        content.transactionId = json.optString("transactionId");
        content.style = json.optString("style");
        content.theme = json.optString("theme");
        JSONArray items = json.optJSONArray("items");
        // A missing or non-array "items" leaves the list empty, so hasContent returns false.
        for (int i = 0; items != null && i < items.length(); i++) {
            content.items.add(FeedItem.fromJson(items.optJSONObject(i)));
        }
        return content;
    }

    public ArrayList<FeedItem> getItems() {
        // Returns the live list, not a copy.
        return items;
    }

    public boolean hasContent() {
        return !items.isEmpty();
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getStyle() {
        return style;
    }

    public String getTheme() {
        return theme;
    }

    /** The widget type the content was loaded for. */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /** The style id of the widget that shows it. */
    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }
}
