/*
 * Parsed once from an item's JSON by fromJson and then only read: every field has a getter and
 * there are no setters. Absent strings become empty, colours fall back to black text on white, an
 * unknown type becomes NONE and absent flags become false, so a sparse item still yields a usable
 * object.
 */
package com.dorlebex.sdk.api.structure;

import android.graphics.Color;

import com.dorlebex.sdk.api.general.enums.FeedItemType;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One item of a feed, as the server sends it.
 */
public class FeedItem implements Serializable {

    private String id;
    private String title;
    private String category;
    private String advertiserId;
    private String mainImageUrl;
    private String secondaryImageUrl;
    private int textColor;
    private int backgroundColor;
    private FeedItemType contentType;
    private String url;
    private String promotionCategory;
    private String promotionAction;
    private String extraData;
    private boolean promoted;
    private boolean trackable;

    public static FeedItem fromJson(JSONObject json) {
        FeedItem item = new FeedItem();
        item.id = json.optString("id");
        item.title = json.optString("title");
        item.category = json.optString("category");
        item.advertiserId = json.optString("advertiserId");
        item.mainImageUrl = json.optString("mainImageUrl");
        item.secondaryImageUrl = json.optString("secondaryImageUrl");
        // A value such as "#RRGGBB", "#AARRGGBB" or a colour name that Color knows is parsed;
        // anything else, a missing key included, keeps the default.
        item.textColor = parseColor(json.optString("textColor"), Color.BLACK);
        item.backgroundColor = parseColor(json.optString("backgroundColor"), Color.WHITE);
        try {
            // valueOf is exact and case-sensitive: a type that matches no constant, or the empty
            // string from a missing key, throws and becomes NONE.
            item.contentType = FeedItemType.valueOf(json.optString("type"));
        } catch (IllegalArgumentException e) {
            item.contentType = FeedItemType.NONE;
        }
        item.url = json.optString("url");
        item.promotionCategory = json.optString("promotionCategory");
        item.promotionAction = json.optString("promotionAction");
        item.extraData = json.optString("extraData");
        // optBoolean is false when the key is absent.
        item.promoted = json.optBoolean("promoted");
        item.trackable = json.optBoolean("trackable");
        return item;
    }

    private static int parseColor(String color, int defaultColor) {
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            return defaultColor;
        }
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getAdvertiserId() {
        return advertiserId;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public String getSecondaryImageUrl() {
        return secondaryImageUrl;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public FeedItemType getContentType() {
        return contentType;
    }

    public String getUrl() {
        return url;
    }

    public String getPromotionCategory() {
        return promotionCategory;
    }

    public String getPromotionAction() {
        return promotionAction;
    }

    public String getExtraData() {
        return extraData;
    }

    public boolean isPromoted() {
        return promoted;
    }

    public boolean isTrackable() {
        return trackable;
    }

    @Override
    public String toString() {
        // Debug text: an item of type NONE with id 7, title Quiz, promoted and url u prints as
        // NONE 7 "Quiz" promoted u.
        return contentType + " " + id + " \"" + title + "\"" + (promoted ? " promoted" : "") + " " + url;
    }
}
