package com.dorlebex.sdk.api.general.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server config: its version, the tracking switch, the SDK asset files and the widget styles.
 */
public class AppConfig {

    private final JSONObject configJson;

    public AppConfig(JSONObject configJson) {
        try {
            this.configJson = new JSONObject(configJson.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public JSONObject getConfigJson() {
        return configJson;
    }

    public int getVersion() {
        return configJson.optInt("version", -1);
    }

    public void setVersion(int version) {
        try {
            configJson.put("version", version);
        } catch (JSONException ignored) {
        }
    }

    public boolean isTrackingEnabled() {
        return configJson.optBoolean("trackingEnabled");
    }

    /**
     * Takes the server's settings but keeps this config's version: the version moves on only once
     * the server's assets have been downloaded.
     */
    public void update(AppConfig server) {
        int version = getVersion();
        try {
            JSONObject json = server.getConfigJson();
            for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                configJson.put(key, json.get(key));
            }
        } catch (JSONException ignored) {
        }
        setVersion(version);
    }
}
