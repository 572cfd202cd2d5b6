/*
 * Builds the JSON of one transaction field by field: each setter puts one key into a single
 * JSONObject, and toJson hands out that same object, so later setters still change it.
 */
package com.dorlebex.sdk.api.structure;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An opened promoted app, queued in CacheDatabase and sent to the server for attribution.
 */
public class ContentTransaction {

    private final JSONObject json = new JSONObject();

    /**
     * Android's JSONObject.put removes the key for a null value and throws only for a null key or
     * a non-finite number, so these setters' literal keys and string or int values never reach the
     * catch.
     */
    private void set(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    public void setItemId(String itemId) {
        set("itemId", itemId);
    }

    public void setContentType(String contentType) {
        set("contentType", contentType);
    }

    public void setAdvertiserId(String advertiserId) {
        set("advertiserId", advertiserId);
    }

    public void setPosition(int position) {
        set("position", position);
    }

    public void setExtraData(String extraData) {
        set("extraData", extraData);
    }

    public void setTimestamp(String timestamp) {
        set("timestamp", timestamp);
    }

    public void setZoneId(String zoneId) {
        set("zoneId", zoneId);
    }

    public void setPlacement(String placement) {
        set("placement", placement);
    }

    public JSONObject toJson() {
        return json;
    }
}
